/*
 * Holds a display title and a path string, each behind a plain getter and setter; both start as
 * null and nothing here checks or links them.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * One level of a folder path.
 */
public class PathBean {
    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
