/*
 * Holds two strings, name and dec, with plain getters and setters and no other behaviour.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

public class FilesPaiXuBean {
    private String name;
    private String dec;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }
}
