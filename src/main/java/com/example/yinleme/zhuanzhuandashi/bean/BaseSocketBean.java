package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Common reply of the account server: code 1 is success, 401 means the session has expired;
 * msg is the text shown on failure.
 */
public class BaseSocketBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
