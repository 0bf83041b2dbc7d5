/*
 * Handles a FileCountBean result. When its code is 1, it stores the bean's data in App.loginState,
 * and for type "2" it decides the activity's next step. A non-empty token hands control to
 * activity.loadUserInfo. Without a token, loading is dismissed and the guest path compares the
 * stored "youkecishu" count and loginState against App.freeUsedCount. Within that allowance, files
 * over 104857600 bytes are refused unless the tool is a compression tool, and other files convert
 * directly or after a page-limit hint. Past the allowance, the use is recorded, then a size hint
 * or a VIP or member dialog is shown.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import unnamed.AppConfig
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.FileSizeUtils
import unnamed.LogUtils

/**
 * 动作：文件计数回调处理
 * 模式：lambda函数对象，捕获Activity和type
 */
class FileCountHandler(
    private val type: String,
    private val activity: CadToImageActivity
) : (FileCountBean?) -> Unit {
    override fun invoke(bean: FileCountBean?) {
        bean?.let {
            // A null bean, or any code other than 1, leaves everything unchanged.
            if (it.code == 1) {
                App.loginState = it.data
                LogUtils.log(App.loginState)
                if (type == "2") {
                    val token = activity.app.token
                    if (token.isNotEmpty()) {
                        activity.loadUserInfo()
                    } else {
                        activity.dismissLoading()
                        // Both must hold. With freeUsedCount 3, a youkecishu of 2 and a loginState
                        // of 2 pass, but a loginState of 3 fails.
                        if (activity.prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount-1) {//游客试用次数未用完
                            // 100M
                            if (FileSizeUtils.getFileSize(activity.info?.path) > 104857600L && !ConvertToolCatalog.getInstance().isCompressTool(activity.title1)) {
                                activity.dismissLoading()
                                activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            } else {
                                if (AppConfig.isPageLimitHintEnabled(activity)) {
                                    // The first listener dismisses loading and opens
                                    // OpenVipActivity. The second converts anyway under the page
                                    // limit.
                                    activity.showConvertHint("非会员用户仅支持转换文档前"+App.sortMode+"页,<br />如需转换全部内容请开通会员。", View.OnClickListener {
                                        activity.dismissLoading()
                                        activity.startActivity(Intent(activity, OpenVipActivity::class.java))
                                    }, View.OnClickListener {
                                        activity.startConversion()
                                    })
                                } else {
                                    activity.startConversion()
                                }
                            }
                        } else {
                            // Recorded before the size check, so an oversized file still counts as
                            // a use.
                            ConvertRecordManager.getInstance().record(activity, activity.type)
                            if (FileSizeUtils.getFileSize(activity.info?.path) > 104857600L && !ConvertToolCatalog.getInstance().isCompressTool(activity.title1)) {
                                activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                            } else {
                                // Either flag alone selects the VIP dialog, which is given the
                                // activity's type.
                                if (AppConfig.isVipDialogEnabled() || AppConfig.isVipDialogAllowed()) {
                                    activity.showVipHintDialog(activity.type)
                                } else {
                                    activity.showMemberHintDialog()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
