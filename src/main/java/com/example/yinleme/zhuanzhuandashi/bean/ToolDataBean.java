/*
 * Groups a heading string, a checked flag and a list of nested ListBean entries, each holding only
 * a title, into a two-level heading-and-items shape.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

public class ToolDataBean {
    private String bigtitle;
    /**
     * Starts false; its getter is named isIsCheck, so callers must use that name rather than
     * isCheck.
     */
    private boolean isCheck;
    /**
     * Null until setList runs; the getter hands back the same list, so edits made through it
     * change this bean.
     */
    private List<ListBean> list;

    public String getBigtitle() {
        return bigtitle;
    }

    public void setBigtitle(String bigtitle) {
        this.bigtitle = bigtitle;
    }

    public boolean isIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
