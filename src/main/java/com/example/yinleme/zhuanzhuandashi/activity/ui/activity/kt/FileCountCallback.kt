/*
 * Handles the FileCountBean result for PdfToWordActivity and decides what follows. A null result,
 * or one whose code is not 1, only dismisses loading. On code 1 it stores data in App.loginState.
 * For type "2" it then fetches user info when a token exists. Otherwise it picks between a free
 * guest conversion and a quota-used path, each guarded by a file size check.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.TextView

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.google.gson.Gson

import unnamed.AppConfig
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.FileSizeUtils
import unnamed.LogUtils

class FileCountCallback(private val type: String, private val activity: PdfToWordActivity) : (FileCountBean?) -> Unit {
    override fun invoke(fileCountBean: FileCountBean?) {
        LogUtils.log("fileCountBean:" + Gson().toJson(fileCountBean))
        if (fileCountBean != null) {
            if (fileCountBean.code == 1) {
                App.loginState = fileCountBean.data
                // Only type "2" is handled. Any other type does nothing further, and loading is
                // left showing.
                when (type) {
                    "2" -> if (activity.app.token.isNotEmpty()) {
                        activity.requestUserInfo()
                    } else {
                        activity.dismissLoading()
                        // The guest may still convert for free only if both local and server
                        // counts are under App.freeUsedCount. With freeUsedCount 3, a saved count
                        // of 2 and loginState 2, the free path runs. With loginState 3 it does
                        // not.
                        if (activity.prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                            val fileInForBean = activity.fileBean
                            // 104857600 bytes is 100 × 1024 × 1024. Unzip and compress tools are
                            // exempt from this limit.
                            if (FileSizeUtils.getFileSize(fileInForBean?.path) > 104857600) {
                                if (activity.fileTitle != "解压文件" && !ConvertToolCatalog.getInstance().isCompressTool(activity.fileTitle)) {
                                    activity.dismissLoading()
                                    activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    return
                                }
                            }
                            // When pages are limited, the hint offers two choices: opening
                            // membership, or proceeding through StartTextClickListener.
                            if (AppConfig.shouldLimitPages(activity)) {
                                activity.dismissLoading()
                                val a1 = OpenVipClickListener(activity)
                                val b1 = StartTextClickListener(activity)
                                activity.showConvertHint("非会员用户仅支持转换文档前" + App.sortMode + "页," +
                                        "<br />如需转换全部内容请开通会员。", a1, b1)
                            } else {
                                // The start button's label decides between unzipping locally and
                                // requesting a service address for conversion.
                                if ((activity.findViewById<View>(R.id.activity_pdf_to_word_start_text) as TextView).text.toString() == "开始解压") {
                                    activity.startUnzip()
                                } else {
                                    activity.requestServiceAddress()
                                }
                            }
                        } else {
                            // On the quota-used path the attempt is recorded before the size
                            // check, so an oversized file is still recorded.
                            val lj = ConvertRecordManager.getInstance()
                            lj.record(activity, activity.type)
                            val fileInForBean = activity.fileBean
                            if (FileSizeUtils.getFileSize(fileInForBean?.path) > 104857600) {
                                if (activity.fileTitle != "解压文件" && !ConvertToolCatalog.getInstance().isCompressTool(activity.fileTitle)) {
                                    activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    return
                                }
                            }
                            // VIP or super VIP users get the VIP dialog. Everyone else gets the
                            // member dialog.
                            if (AppConfig.isVip() || AppConfig.isSuperVip()) {
                                activity.showVipHintDialog(activity.type)
                            } else {
                                activity.showMemberHintDialog()
                            }
                        }
                    }
                }
            } else {
                // Loading is dismissed on a non-1 code with no further feedback.
                activity.dismissLoading()
            }
        } else {
            activity.dismissLoading()
        }
    }
}
