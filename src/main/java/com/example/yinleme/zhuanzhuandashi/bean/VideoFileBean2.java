/*
 * Groups VideoFileBean entries under a label string and a long time value, so a long list can be
 * split into sections.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Videos of one day; data is the date label.
 */
public class VideoFileBean2 {
    private String data;
    /**
     * Numeric, so sections can be ordered by it, whereas the label is only text.
     */
    private long time;
    /**
     * Null until set; the getter returns the stored list, not a copy.
     */
    private List<VideoFileBean> list;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<VideoFileBean> getList() {
        return list;
    }

    public void setList(List<VideoFileBean> list) {
        this.list = list;
    }
}
