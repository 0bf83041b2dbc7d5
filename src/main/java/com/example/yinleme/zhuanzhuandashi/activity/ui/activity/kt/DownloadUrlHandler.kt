/*
 * Reacts to the response that carries a download address for one item and starts the download
 * through FileDownloadManager. A response with code 1 and data picks a target path under
 * App.downloadDir: a non-empty fileurl keeps the name from the URL and reports to
 * FileDownloadCallback, while an empty one fetches downloadurl as a .zip named after the item and
 * reports to FileDownloadRetryCallback. Any other response is reported, its record is marked "2",
 * polling is stopped and the item row is reset.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import java.io.File
import unnamed.AppFileUtils
import unnamed.FileDownloadManager
import unnamed.LogUtils

class DownloadUrlHandler(
    private val fileInForBean: FileInForBean,
    private val activity: PiLiangActivity,
    private val view: View
) : (DownFileInForBean?) -> Unit {

    override fun invoke(it: DownFileInForBean?) {
        if (it != null) {
            if (it.code == 1 && it.data != null) {
                if (it.data.fileurl.isNotEmpty()) {
                    var fileName = AppFileUtils.getFileNameFromUrl(it.data.fileurl)
                    // substringBefore cuts at the first dot, so a name like a.b.pdf gives a.
                    var fileNameAfter = fileName.substringBefore(".")
                    var fileType = AppFileUtils.getFileType(fileName)
                    var filePath = App.downloadDir + fileName
                    val downLoadFile = File(filePath)
                    if (downLoadFile.exists()) {
                        // A clash adds id and createtime, so report.pdf with id 12 and createtime
                        // 1700 becomes report_12_1700.pdf; the new path is not checked again.
                        fileName =
                            fileNameAfter + "_" + it.data.id + "_" + it.data.createtime + "." + fileType
                        filePath =
                            App.downloadDir + fileName
                    }
                    FileDownloadManager.getInstance().setDownloadInfo(
                        filePath,
                        it.data.fileurl
                    )
                    FileDownloadManager.getInstance().startDownload(
                        FileDownloadCallback(
                            activity,
                            fileInForBean,
                            it,
                            view
                        )
                    )
                } else {
                    var zipFileName = fileInForBean.name
                    var newZipFileName = zipFileName.substringBefore(".")
                    // An item named scan.jpg gives scan.zip, or scan_12_1700.zip if that file
                    // already exists.
                    var fileName = newZipFileName + ".zip"
                    var filePath = App.downloadDir + fileName
                    val downLoadFile = File(filePath)
                    if (downLoadFile.exists()) {
                        fileName = newZipFileName + "_" + it.data.id + "_" + it.data.createtime + ".zip"
                        filePath = App.downloadDir + fileName
                    }
                    FileDownloadManager.getInstance().setDownloadInfo(
                        filePath,
                        it.data.downloadurl
                    )
                    FileDownloadManager.getInstance().startDownload(
                        FileDownloadRetryCallback(
                            activity,
                            fileInForBean,
                            it,
                            view
                        )
                    )
                }
            } else {
                // Reached when code is not 1 or data is null; the whole response is serialized
                // into the report.
                var msg = Gson().toJson(it)
                activity.reportError(msg, "获取下载地址错误==数据为空")
                activity.updateUploadRecord("2", activity.fileKey)
                LogUtils.log("tag", "7")
                activity.disposeQuietly(activity.pollDisposable)
                activity.resetItemState(view,fileInForBean)
            }
        } else {
            // With a null response Gson writes the text null, so the report holds no response
            // details.
            var msg = Gson().toJson(it)
            activity.reportError(msg, "获取下载地址错误==数据为空")
            activity.updateUploadRecord("2", activity.fileKey)
            LogUtils.log("tag", "8")
            activity.disposeQuietly(activity.pollDisposable)
            activity.resetItemState(view,fileInForBean)
        }
    }
}
