/*
 * Extends the base reply with one nested Data record that describes a release: an int version
 * code, a version name, change text, a download address and an MD5 string.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Latest app version (checkUpdate).
 */
public class UpDataBean extends BaseSocketBean {
    /**
     * Null until filled, so callers check it before reading any version field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The only numeric field, so two versions can be compared as numbers, for example 12 > 11,
         * where version_name is just a string.
         */
        private int version_code;
        private String version_name;
        private String content;
        private String downloadurl;
        /**
         * Held as a plain string; nothing in this class hashes a download or compares anything
         * against it.
         */
        private String md5;

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
