/*
 * Click handler for the update dialog's install button. It first requires read access to external
 * storage, then either installs the APK already at apkPath or starts a fresh download of it. The
 * button's label carries the state: only the exact text "开始安装", which ApkDownloadListener sets on
 * completion, means the file is ready. Any other label starts a download.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.yinleme.zhuanzhuandashi.bean.UpDataBean;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import unnamed.AppFileUtils;
import unnamed.ToastUtil;

public class ApkInstallClickListener implements View.OnClickListener {
    public final  MainActivity activity;
    public final  TextView installButton;
    public final String apkPath;
    public final UpDataBean updateBean;
    public final LinearLayout progressLayout;
    public final ProgressBar progressBar;
    public final TextView percentView;

        public ApkInstallClickListener(MainActivity activity, final TextView installButton,
                                       final String apkPath, final UpDataBean updateBean, final LinearLayout progressLayout, final ProgressBar progressBar, final TextView percentView) {
            this.activity = activity;
            this.installButton = installButton;
            this.apkPath = apkPath;
            this.updateBean = updateBean;
            this.progressLayout = progressLayout;
            this.progressBar = progressBar;
            this.percentView = percentView;
        }

        @Override
        public void onClick(View v) {
            // Without the permission it records "更新" in activity.item, requests the storage
            // permissions and returns, so the user must tap again after granting.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//判断读写权限是否开启
                activity.item = "更新";
                AppFileUtils.requestPermission(activity, activity.storagePermissions);//请求存储授权
                ToastUtil.show("请开启存储权限!");
                return;
            }
            if ("开始安装".equals(installButton.getText().toString())) {//直接安装
                activity.installApk(new File(apkPath), updateBean.getData().getMd5(), activity.updateDialog);
            } else {
                //加载进度
                progressLayout.setVisibility(View.VISIBLE);
                // The button is hidden and disabled while the progress row shows, so a second tap
                // cannot start a parallel download; ApkDownloadListener shows and enables it again
                // on completion.
                installButton.setVisibility(View.GONE);
                installButton.setEnabled(false);


                // setForceReDownload(true) fetches the file again even if one already exists at
                // apkPath. The "" + prefix turns a null URL into the text "null" instead of
                // throwing.
                FileDownloader.getImpl()
                        .create("" + updateBean.getData().getDownloadurl())
                        .setPath(apkPath)
                        .setForceReDownload(true)
                        .setListener(new ApkDownloadListener(this))
                        .start();

            }
        }


    }
