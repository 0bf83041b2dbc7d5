package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of buyPackage: data is the Alipay order string, or the WeChat pay request as an object
 * (read back through WechatBackInForBean).
 */
public class BuyPackBean extends BaseSocketBean {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
