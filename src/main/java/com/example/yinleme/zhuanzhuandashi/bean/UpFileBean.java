/*
 * Extends the base reply with a nested Data record that holds a single url string.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * An uploaded image (uploadFile).
 */
public class UpFileBean extends BaseSocketBean {
    /**
     * Null until set, so getData().getUrl() needs this filled first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
