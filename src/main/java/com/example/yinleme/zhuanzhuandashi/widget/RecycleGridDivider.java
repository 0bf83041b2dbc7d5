package com.example.yinleme.zhuanzhuandashi.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.utils.GridSpacingItemDecoration;

/**
 * Spacing between the cells of a grid list, with the column count read from its GridLayoutManager
 * (one column for any other layout manager).
 */
public class RecycleGridDivider extends GridSpacingItemDecoration {

    public RecycleGridDivider(int space) {
        spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        super.getItemOffsets(outRect, view, parent, state);
    }
}
