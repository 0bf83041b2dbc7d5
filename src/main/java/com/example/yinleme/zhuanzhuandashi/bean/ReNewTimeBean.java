/*
 * Adds a list of date strings to the base reply; the field is null until set, and the getter
 * returns the stored list itself.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Renewal dates of a package (getRenewTime).
 */
public class ReNewTimeBean extends BaseSocketBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
