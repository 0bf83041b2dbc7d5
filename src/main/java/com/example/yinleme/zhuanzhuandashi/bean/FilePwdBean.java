/*
 * Pairs a File with a password flag and a selection flag; check is public, so it can be set
 * directly as well as through setCheck.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.io.File;

/**
 * A scanned file and whether it is password-protected.
 */
public class FilePwdBean {
    private File file;
    private boolean pwd;
    public boolean check;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isPwd() {
        return pwd;
    }

    public void setPwd(boolean pwd) {
        this.pwd = pwd;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
