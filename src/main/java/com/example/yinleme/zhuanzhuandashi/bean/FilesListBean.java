/*
 * Models the file-list reply in two levels: the outer data object holds a total and a list of
 * entries, and each entry is an mData record. total is a string kept apart from the list. The
 * inner list is null until set.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Converted files of the user (getFilesList).
 */
public class FilesListBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * total is stored separately from the list, so nothing here makes it equal the list's
         * size.
         */
        private String total;
        private List<mData> data;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<mData> getData() {
            return data;
        }

        public void setData(List<mData> data) {
            this.data = data;
        }

        /**
         * One file; createtime is in milliseconds, server "local" marks a file found on the device.
         */
        public static class mData {
            /**
             * createtime is a primitive long, so a missing value reads 0 rather than null; as
             * milliseconds, 86400000 is one day after the epoch.
             */
            private long createtime;
            /**
             * file_key shares its name and type with the field in DownFileInForBean.Data.
             */
            private String file_key;
            private String downloadurl;
            private String file_type;
            private String fileurl;
            private String new_file_name;
            /**
             * new_file_size is a boxed Long, so unlike createtime it can be null, and unboxing it
             * into a long throws when it is.
             */
            private Long new_file_size;
            private String server;
            /**
             * status is a string here, while FileInForBean keeps status as an int, so moving a
             * value between them needs parsing.
             */
            private String status;
            private String path;

            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }

            public String getFile_key() {
                return file_key;
            }

            public void setFile_key(String file_key) {
                this.file_key = file_key;
            }

            public String getDownloadurl() {
                return downloadurl;
            }

            public void setDownloadurl(String downloadurl) {
                this.downloadurl = downloadurl;
            }

            public String getFile_type() {
                return file_type;
            }

            public void setFile_type(String file_type) {
                this.file_type = file_type;
            }

            public String getFileurl() {
                return fileurl;
            }

            public void setFileurl(String fileurl) {
                this.fileurl = fileurl;
            }

            public String getNew_file_name() {
                return new_file_name;
            }

            public void setNew_file_name(String new_file_name) {
                this.new_file_name = new_file_name;
            }

            public Long getNew_file_size() {
                return new_file_size;
            }

            public void setNew_file_size(Long new_file_size) {
                this.new_file_size = new_file_size;
            }

            public String getServer() {
                return server;
            }

            public void setServer(String server) {
                this.server = server;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
