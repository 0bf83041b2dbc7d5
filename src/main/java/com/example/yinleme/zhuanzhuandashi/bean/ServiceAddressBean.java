package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Where to send a conversion (getServiceAddress).
 */
public class ServiceAddressBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * url is the conversion server's base address; tool paths such as /pdf/compress are appended to it.
     */
    public static class Data {
        private String url;
        private String appSecret;
        private String serverid;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public String getServerid() {
            return serverid;
        }

        public void setServerid(String serverid) {
            this.serverid = serverid;
        }
    }
}
