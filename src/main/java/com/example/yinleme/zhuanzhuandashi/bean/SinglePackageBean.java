/*
 * Wraps the base reply around one nested Data record holding a package's id, name and price, all
 * three as strings.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The single-day package (getSinglePackage).
 */
public class SinglePackageBean extends BaseSocketBean {
    /**
     * Null until setData runs or a parser fills it, so a reader must check it before calling
     * getData().getPrice().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String id;
        private String name;
        /**
         * A string, not a number, so it is shown as given and has to be parsed before any
         * arithmetic.
         */
        private String price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
