/*
 * Reacts to the end of one file's download in a batch run by writing the result into that file's
 * list bean and moving the activity's queue on. On error it reports the serialized download info,
 * sets the upload record to "2", stops polling and resets the row. On success it stops polling,
 * stores the output path, key, URL and size in the bean, refreshes the row and starts the next
 * file.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View

import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson

import unnamed.FileDownloadManager
import unnamed.FileSizeUtils
import unnamed.LogUtils

/**
 * 下载文件回调
 */
class FileDownloadCallback(
    private val activity: PiLiangActivity,
    private val bean: FileInForBean,
    private val downFileInForBean: DownFileInForBean,
    private val view: View
) : FileDownloadManager.Callback {
    override fun onError(e: Throwable) {
        val jsonStrdown = Gson().toJson(downFileInForBean)
        activity.reportError(jsonStrdown, "下载文件错误==" + e.toString())
        activity.updateUploadRecord("2", activity.fileKey)
        LogUtils.log("tag", "6")
        activity.disposeQuietly(activity.pollDisposable)
        activity.resetItemState(view, bean)
    }

    override fun onSuccess(filePath: String) {
        activity.disposeQuietly(activity.pollDisposable)
        activity.progress2 = 360
        bean.progress = activity.progress
        bean.status = 2
        bean.newFilePath = (filePath)
        bean.filekey = (downFileInForBean!!.data.file_key)
        bean.downUrl = (downFileInForBean!!.data.downloadurl)
        // newSize is filled before the row is refreshed because the adapter shows it for finished
        // items on compression pages.
        bean.newSize = (FileSizeUtils.getFileSize(filePath))
        activity.adapter?.notifyItemChanged(bean.mindex)
        activity.isUploading = false
        activity.updateUploadRecord("3", activity.fileKey)
        // 继续处理下一个
        activity.processNextFile()
    }
}
