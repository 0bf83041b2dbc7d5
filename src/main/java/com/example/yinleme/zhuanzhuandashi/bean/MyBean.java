/*
 * Models the account reply as nested objects. data carries the user's identity and quota fields
 * plus a vip object, and vip carries the current package and a package_auth object with its
 * limits. Every leaf value, flags and counts included, is a string, so callers parse and compare
 * text. Each nested object is null until set, so reaching a limit means checking data, vip and
 * package_auth in turn.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Account of the logged-in user (getUserInfo).
 */
public class MyBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * isvip is a string flag, so its meaning depends on comparing text rather than on a
         * boolean.
         */
        private String isvip;
        private String vip_type;
        /**
         * vip_times and free_times are counts held as strings and must be parsed before any
         * arithmetic, for example "3" to 3.
         */
        private String vip_times;
        private String free_times;
        private String user_id;
        private String nickname;
        private String avatar;
        private String mobile;
        /**
         * have_singleday_package is likewise text rather than a boolean.
         */
        private String have_singleday_package;
        /**
         * vip is null when unset. Its fields describe the package itself and are separate from
         * isvip and vip_type above, which nothing here keeps in step.
         */
        private Vip vip;

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public String getVip_times() {
            return vip_times;
        }

        public void setVip_times(String vip_times) {
            this.vip_times = vip_times;
        }

        public String getFree_times() {
            return free_times;
        }

        public void setFree_times(String free_times) {
            this.free_times = free_times;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getHave_singleday_package() {
            return have_singleday_package;
        }

        public void setHave_singleday_package(String have_singleday_package) {
            this.have_singleday_package = have_singleday_package;
        }

        public Vip getVip() {
            return vip;
        }

        public void setVip(Vip vip) {
            this.vip = vip;
        }
    }

    /**
     * Current package; exptime is in epoch seconds.
     */
    public static class Vip {
        private String name;
        /**
         * The value is a string of seconds, so it must be parsed and multiplied by 1000 before it
         * is compared with a millisecond clock: "60" becomes 60000.
         */
        private String exptime;
        /**
         * package_id is a string, the same type as PackageListBean.Data's id.
         */
        private String package_id;
        private PackageAuth package_auth;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExptime() {
            return exptime;
        }

        public void setExptime(String exptime) {
            this.exptime = exptime;
        }

        public String getPackage_id() {
            return package_id;
        }

        public void setPackage_id(String package_id) {
            this.package_id = package_id;
        }

        public PackageAuth getPackage_auth() {
            return package_auth;
        }

        public void setPackage_auth(PackageAuth package_auth) {
            this.package_auth = package_auth;
        }
    }

    /**
     * Package limits, numbers sent as strings.
     */
    public static class PackageAuth {
        /**
         * file_maxsize and file_limit_num are numbers held as text. PackageListBean.Data repeats
         * the same five limit fields under the same names.
         */
        private String file_maxsize;
        private String file_limit_num;
        /**
         * have_watermark, table_merge and batch_process are flags held as strings, so their values
         * are compared as text.
         */
        private String have_watermark;
        private String table_merge;
        private String batch_process;

        public String getFile_maxsize() {
            return file_maxsize;
        }

        public void setFile_maxsize(String file_maxsize) {
            this.file_maxsize = file_maxsize;
        }

        public String getFile_limit_num() {
            return file_limit_num;
        }

        public void setFile_limit_num(String file_limit_num) {
            this.file_limit_num = file_limit_num;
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
    }
}
