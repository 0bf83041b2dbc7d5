/*
 * Holds the icon reply as a list of entries, each made of three strings: name, group and app_flag.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Home page tools (getIconList).
 */
public class IconListBean extends BaseSocketBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String name;
        /**
         * group is free text; entries that share a value are not gathered here, so any grouping
         * falls to the caller.
         */
        private String group;
        /**
         * app_flag is a string, not a boolean, so it is compared as text.
         */
        private String app_flag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getApp_flag() {
            return app_flag;
        }

        public void setApp_flag(String app_flag) {
            this.app_flag = app_flag;
        }
    }
}
