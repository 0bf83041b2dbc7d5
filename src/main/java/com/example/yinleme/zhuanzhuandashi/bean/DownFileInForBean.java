/*
 * Wraps one converted file's record under data, beside the inherited code and msg. Every field of
 * Data is a string, including id and createtime, so callers parse any number themselves. Each
 * field is null until set.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A converted file on the server (renameFile, conversion polling).
 */
public class DownFileInForBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String id;
        private String fileurl;
        private String downloadurl;
        private String new_file_name;
        /**
         * file_key has the same name and type as the field in FilesListBean.mData.
         */
        private String file_key;
        /**
         * Unlike FilesListBean.mData, where createtime is a long, it is a string here, so moving
         * it between the two needs conversion.
         */
        private String createtime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getNew_file_name() {
            return new_file_name;
        }

        public void setNew_file_name(String new_file_name) {
            this.new_file_name = new_file_name;
        }

        public String getFile_key() {
            return file_key;
        }

        public void setFile_key(String file_key) {
            this.file_key = file_key;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
