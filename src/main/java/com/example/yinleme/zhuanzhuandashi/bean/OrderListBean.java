/*
 * Holds the order reply as a list of Data records. Each record gives an order's number, package
 * name, quantity, amount, pay channel, status and creation time, all as strings. The list is null
 * until set.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Orders of the logged-in user, newest first (getOrderList).
 */
public class OrderListBean extends BaseSocketBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One order; pay_type is "alipay" or "wechat", status "1" paid and "0" unpaid, createtime "yyyy-MM-dd HH:mm".
     */
    public static class Data {
        private String order_no;
        private String package_name;
        /**
         * num and amount are strings, so any arithmetic on them needs parsing first.
         */
        private String num;
        private String amount;
        private String pay_type;
        /**
         * Because status is a string, compare it with equals; == compares references and can miss
         * an equal value.
         */
        private String status;
        /**
         * The format runs from year down to minute with fixed widths, so sorting these strings as
         * text also sorts them by time, unlike FilesListBean.mData's millisecond long, which sorts
         * numerically.
         */
        private String createtime;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
