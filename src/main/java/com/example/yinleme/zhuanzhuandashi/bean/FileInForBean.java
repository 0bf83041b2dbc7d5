/*
 * Describes one local file as it moves through a tool. It holds the file's path, names, timestamp
 * and size, and then its upload and result state: status, progress, the converted file's path and
 * size, the keys and the download url. Three flags are public fields and also have getters and
 * setters, so they can be read or written either way. Every numeric field starts at 0 except the
 * page count.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A local file picked for a tool, passed between screens as JSON. status: -1 waiting, 2 done;
 * ispwd marks a password-protected file.
 */
public class FileInForBean {
    private String path;
    /**
     * name and fileName are separate fields; nothing here derives one from the other.
     */
    private String name;
    private String fileName;
    private long time;
    private long size;
    private String origin;
    /**
     * ispwd, isgundong and check are public, so direct writes bypass the setters; both routes
     * change the same field.
     */
    public boolean ispwd;
    public boolean isgundong;
    public boolean check;
    /**
     * status starts at 0, which is neither -1 nor 2, so a fresh bean counts as neither waiting nor
     * done until it is set.
     */
    private int status;
    /**
     * No range is enforced on progress here.
     */
    private int progress;
    /**
     * newFilePath and newSize are kept apart from path and size, so recording a result leaves the
     * source's values untouched.
     */
    private String newFilePath;
    private long newSize;
    /**
     * filekey and key are two separate strings; setting one leaves the other unchanged.
     */
    private String filekey;
    private String key;
    private String downUrl;
    private int mindex;
    /** Page count of a PDF; -1 until FileListActivity.loadPdfInfo has read it. */
    private int number = -1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isIspwd() {
        return ispwd;
    }

    public void setIspwd(boolean ispwd) {
        this.ispwd = ispwd;
    }

    public boolean isIsgundong() {
        return isgundong;
    }

    public void setIsgundong(boolean isgundong) {
        this.isgundong = isgundong;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public long getNewSize() {
        return newSize;
    }

    public void setNewSize(long newSize) {
        this.newSize = newSize;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getMindex() {
        return mindex;
    }

    public void setMindex(int mindex) {
        this.mindex = mindex;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
