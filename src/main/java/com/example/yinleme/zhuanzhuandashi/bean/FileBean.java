/*
 * Wraps a single File with no other state; the file is null until set.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.io.File;

public class FileBean {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
