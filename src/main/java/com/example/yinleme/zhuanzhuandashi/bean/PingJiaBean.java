/*
 * Carries a reviewer's name, tag and text as strings plus an int picture id, each read and written
 * through a plain getter and setter with no checks.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A review; url is the drawable id of the reviewer's picture.
 */
public class PingJiaBean {
    private String name;
    private String tag;
    private String content;
    /**
     * Despite its name this is an int, and it stays 0 until setUrl runs; Android treats resource
     * id 0 as no resource.
     */
    private int url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUrl() {
        return url;
    }

    public void setUrl(int url) {
        this.url = url;
    }
}
