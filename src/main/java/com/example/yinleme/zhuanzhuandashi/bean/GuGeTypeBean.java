package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * An option of a tool (format, size, colour ...): name is shown, code is sent.
 */
public class GuGeTypeBean {
    private String name;
    private String code;
    public boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
