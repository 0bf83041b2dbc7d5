/*
 * Pairs a File with a selected flag that starts false; the flag is private and reachable only
 * through isIscheck and setIscheck.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.io.File;

public class FileSelectBean {
    private File file;
    private boolean ischeck;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
