/*
 * Describes one file entry: its path, name, long size, long modification time, an origin string
 * and a checked flag, each behind a plain getter and setter.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

public class VideoFileBean {
    private String path;
    private String fileName;
    /**
     * A long, so sizes beyond 2 GB fit; the unit is whatever the caller stores.
     */
    private long size;
    /**
     * A long timestamp; its getter and setter keep the field's spelling, getModfiedTime and
     * setModfiedTime.
     */
    private long modfiedTime;
    private String origin;
    /**
     * Starts false; only setCheck changes it.
     */
    private boolean check;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModfiedTime() {
        return modfiedTime;
    }

    public void setModfiedTime(long modfiedTime) {
        this.modfiedTime = modfiedTime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
