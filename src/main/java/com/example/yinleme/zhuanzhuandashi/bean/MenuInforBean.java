/*
 * Pairs a name and a type string with a Drawable. Unlike ImageTextBean's int, the image is held
 * here as an object rather than an id.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import android.graphics.drawable.Drawable;

public class MenuInforBean {
    private String name;
    private String type;
    private Drawable drawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
