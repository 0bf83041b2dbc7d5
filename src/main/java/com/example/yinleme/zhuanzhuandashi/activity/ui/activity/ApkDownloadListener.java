/*
 * Forwards FileDownloader events for the update APK to the views and dialog held by its
 * ApkInstallClickListener owner. connected sets the bar's maximum to the total byte count and
 * progress advances it by bytes received, so the bar fills in proportion. completed switches the
 * bar to a 0–100 scale, relabels the button with the text the owner checks before installing
 * directly, and starts the install. error dismisses the update dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

import unnamed.LogUtils;
import unnamed.ToastUtil;

public class ApkDownloadListener extends FileDownloadListener {
    public final ApkInstallClickListener owner;

    public ApkDownloadListener(ApkInstallClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        //开始

    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        //增加进度
        owner.progressBar.setProgress(soFarBytes);
        // Passes the raw byte counts and leaves the percent text to MainActivity.
        owner.activity.showProgressPercent(owner.percentView, soFarBytes, totalBytes);
    }

    @Override
    public void blockComplete(BaseDownloadTask task) {
    }

    @Override
    public void completed(BaseDownloadTask task) {
        //完成整个下载过程
        owner.progressBar.setMax(100);
        owner.progressBar.setProgress(100);
        // ApkInstallClickListener.onClick compares against this exact text, so a later tap
        // installs without downloading again.
        owner.installButton.setText("开始安装");
        owner.installButton.setEnabled(true);

        owner.progressLayout.setVisibility(View.GONE);
        owner.installButton.setVisibility(View.VISIBLE);
        //下载完毕后开始安装

        owner.activity.installApk(new File(owner.apkPath), owner.updateBean.getData().getMd5(), owner.activity.updateDialog);
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        //暂停
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        //下载出错
        ToastUtil.show("下载出错!");
        LogUtils.error("下载APK错误", e + "");
        owner.activity.updateDialog.dismiss();
    }

    @Override
    public void warn(BaseDownloadTask task) {
        //在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务。

    }

    @Override
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        //连接上
        owner.progressBar.setMax(totalBytes);
    }

    @Override
    public void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
    }
}
