/*
 * Listener for a zip download: on success it unzips into App.downloadDir, swaps the archive path
 * for the derived docx path, deletes the archive, then fills the bean with status 2, paths, key,
 * URL and size, refreshes its row and hands over to processNextFile. Errors from the download or
 * from unzipping report the bean, mark the record "2", stop polling and reset the item.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Build
import android.view.View
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import java.io.File
import unnamed.AppFileUtils
import unnamed.FileDownloadManager
import unnamed.FileSizeUtils
import unnamed.LogUtils

/**
 * 另一个文件下载回调：下载成功后解压、更新进度、通知列表并处理下一个文件。
 */
class UnzipDownloadCallback(
    startTime: Long,
    private val activity: PiLiangActivity,
    private val fileInForBean: FileInForBean,
    private val fileKey: String?,
    private val downUrl: String,
    private val view: View?
) : FileDownloadManager.Listener {

    /**
     * Passed through to AppFileUtils.unzip.
     */
    private val startTime: Long = startTime

    override fun onError(e: Throwable) {
        var msg = Gson().toJson(fileInForBean)
        activity.reportError(msg, "下载文件错误==$e")
        activity.updateUploadRecord("2", fileKey)
        LogUtils.log("tag", "6-1")
        activity.disposeQuietly(activity.pollDisposable)
        activity.resetItemState(view,fileInForBean)
    }

    override fun onSuccess(webpath: String) {
        var webpath = webpath
        try {
            val oldFile = File(webpath)
            // 解压
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppFileUtils.unzip(oldFile, App.downloadDir, startTime)
            }
            // 构造新文件名
            val zipFile = File(webpath)
            val destDir = App.downloadDir
            // replace changes every zip in the name, not only the extension, so zipped.zip becomes
            // docxped.docx.
            val newFileName = destDir + zipFile.getName().replace("zip", "docx")
            webpath = newFileName
            oldFile.delete()
        } catch (e: Exception) {
            LogUtils.log("data1==", "解压失败!")
            // Returning after onError keeps the success steps from running.
            onError(e)
            return
        }
        activity.disposeQuietly(activity.pollDisposable)
        activity.setProgress2(360)
        fileInForBean.progress = activity.getProgress()
        fileInForBean.status = 2
        fileInForBean.newFilePath = webpath
        fileInForBean.filekey = fileKey
        fileInForBean.downUrl = downUrl
        // 计算新文件大小
        fileInForBean.newSize = FileSizeUtils.getFileSize(webpath)
        // 通知适配器刷新
        activity.getAdapter()?.notifyItemChanged(fileInForBean.mindex)
        // 标记完成并继续处理下一个
        activity.uploading = false
        // The record update uses activity.fileKey, not this callback's fileKey.
        activity.updateUploadRecord("3", activity.fileKey)
        activity.processNextFile()
    }
}
