/*
 * Holds the package reply as a list of Data entries. Each entry has an id, a name, prices,
 * descriptive texts, an expiry, the five limits that MyBean.PackageAuth also carries, a recommend
 * flag, a renew flag and a list of included items. Almost every value is a string. isrenew is a
 * boxed Integer and include is a list, so both can be null, while ischeck is a primitive that
 * starts false.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Member packages on sale (getPackageList).
 */
public class PackageListBean extends BaseSocketBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One package; ischeck is the local selection, not sent by the server.
     */
    public static class Data {
        private String id;
        private String name;
        /**
         * money and market_price are strings and must be parsed before they are compared, since as
         * text "10" sorts before "9".
         */
        private String money;
        private String market_price;
        private String memo;
        /**
         * exptime_text and expdate are two separate strings; nothing here derives one from the
         * other.
         */
        private String exptime_text;
        private String expdate;
        /**
         * These five limit fields match MyBean.PackageAuth by name and type, so a package's limits
         * can be compared with the account's limits field by field.
         */
        private String file_limit_num;
        private String file_maxsize;
        private String have_watermark;
        private String table_merge;
        private String batch_process;
        /**
         * recommend is text, not a boolean.
         */
        private String recommend;
        /**
         * isrenew is an Integer, so it may be null; comparing it with an int unboxes it and throws
         * when it is null.
         */
        private Integer isrenew;
        /**
         * include is null until set rather than empty, so loop over it only after a null check.
         */
        private List<String> include;
        /**
         * ischeck is a primitive, so a new entry starts unselected; nothing here keeps only one
         * entry checked.
         */
        private boolean ischeck;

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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getExptime_text() {
            return exptime_text;
        }

        public void setExptime_text(String exptime_text) {
            this.exptime_text = exptime_text;
        }

        public String getExpdate() {
            return expdate;
        }

        public void setExpdate(String expdate) {
            this.expdate = expdate;
        }

        public String getFile_limit_num() {
            return file_limit_num;
        }

        public void setFile_limit_num(String file_limit_num) {
            this.file_limit_num = file_limit_num;
        }

        public String getFile_maxsize() {
            return file_maxsize;
        }

        public void setFile_maxsize(String file_maxsize) {
            this.file_maxsize = file_maxsize;
        }

        public String getHave_watermark() {
            return have_watermark;
        }

        public void setHave_watermark(String have_watermark) {
            this.have_watermark = have_watermark;
        }

        public String getTable_merge() {
            return table_merge;
        }

        public void setTable_merge(String table_merge) {
            this.table_merge = table_merge;
        }

        public String getBatch_process() {
            return batch_process;
        }

        public void setBatch_process(String batch_process) {
            this.batch_process = batch_process;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public Integer getIsrenew() {
            return isrenew;
        }

        public void setIsrenew(Integer isrenew) {
            this.isrenew = isrenew;
        }

        public List<String> getInclude() {
            return include;
        }

        public void setInclude(List<String> include) {
            this.include = include;
        }

        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }
}
