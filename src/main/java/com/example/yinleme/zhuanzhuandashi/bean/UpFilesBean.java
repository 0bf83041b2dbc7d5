package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of the batch screen's upload and check calls.
 */
public class UpFilesBean extends BaseSocketBean {
}
