/*
 * Pairs a title string with a checked flag; check starts false and only setCheck changes it, so
 * each instance keeps its own selection.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

public class TitleSelectBean {
    private String title;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
