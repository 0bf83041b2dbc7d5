/*
 * Extends the base reply with a list of nested Data records, each holding a single is_ad string.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Start-page switches (getVideoOpen).
 */
public class VideoOpenBean extends BaseSocketBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A string rather than a boolean, so any check on it has to compare text.
         */
        private String is_ad;

        public String getIs_ad() {
            return is_ad;
        }

        public void setIs_ad(String is_ad) {
            this.is_ad = is_ad;
        }
    }
}
