/*
 * Holds the count as a plain int under data, so an unset count reads 0.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A conversion count (getFileCount).
 */
public class FileCountBean extends BaseSocketBean {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
