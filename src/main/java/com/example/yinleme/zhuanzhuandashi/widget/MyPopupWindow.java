package com.example.yinleme.zhuanzhuandashi.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's drop-down menus: a PopupWindow showing {@code contentView}.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
