/*
 * Carries the config reply: the inherited code and msg, and a data object with two limits, each
 * wrapped in a Value that holds one int.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Server-side limits (getConfig).
 */
public class ConfigBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Each limit is an object, not a number: an unset Value is null, so getValue on it throws,
         * while a set Value's int defaults to 0.
         */
        private Value upload_limit_vip;
        private Value other_free_page;

        public Value getUpload_limit_vip() {
            return upload_limit_vip;
        }

        public void setUpload_limit_vip(Value upload_limit_vip) {
            this.upload_limit_vip = upload_limit_vip;
        }

        public Value getOther_free_page() {
            return other_free_page;
        }

        public void setOther_free_page(Value other_free_page) {
            this.other_free_page = other_free_page;
        }
    }

    public static class Value {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
