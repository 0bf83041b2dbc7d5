/*
 * Pairs a url string with a selected flag that starts false and is reachable only through
 * isIscheck and setIscheck.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

public class ImageToPdfBean {
    private String url;
    private boolean ischeck;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
