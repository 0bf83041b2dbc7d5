/*
 * Decides whether a conversion of several files may run for the current user, then uploads them as
 * one multipart form. A tap on start takes one of three paths: a guest's server count is refreshed
 * through checkFileCount, a signed-in user's profile is fetched through loadUserInfo, or the local
 * free check in useFree runs directly. Profile data is written into static fields on App, which
 * onUserInfo, useFree and buildBody then read, so the count and profile requests must finish
 * before those decisions. Every path that passes ends in upload, which asks for a server address
 * first and only then builds the body and hands it to FileConvertManager.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.TimeUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.ConvertRecordManager
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.ToastUtil

/**
 * The quota ladder and upload of PdfToImageActivity, written once for the screens that send several
 * files or a split (ImageToPdfActivity, PdfSplitActivity, PdfMergeActivity, MergeFileActivity): a
 * guest's server count, then the account (member size cap and daily quota, or the free count), then
 * getServiceAddress and FileConvertManager. [files] are sent in order as repeated `file` parts after
 * the common fields and the screen's own [fields]; the size limits apply to their total.
 */
class ServerToolGate(
    private val activity: BaseActivity<*>,
    private val title: String,
    private val type: String,
    private val apiPath: String,
    private val hintView: TextView,
    private val redownView: TextView,
    private val files: () -> List<String>,
    private val fields: (MultipartBody.Builder) -> Unit
) {

    /**
     * The hint opens customer service only while its text contains the contact phrase; other hint
     * texts ignore taps.
     */
    init {
        hintView.setOnClickListener {
            if (hintView.text.toString().contains("联系客服")) {
                activity.startActivity(Intent(activity, CustomerServiceActivity::class.java))
            }
        }
        ConvertRecordManager.getInstance().record(activity, type)
        // A guest's count is read once on opening, so the first tap already decides on it.
        if (App.loginState == 0 && AppConfig.shouldCheckFileCount()) {
            checkFileCount("1")
        }
    }

    /** The start button: the same decisions as PdfToImageActivity's, ending in the upload or a hint. */
    fun start() {
        // The guest check comes first, so a guest always gets a fresh server count before any
        // free-use decision.
        if (App.loginState == 0 && AppConfig.shouldCheckFileCount()) {
            activity.showLoadingDialog()
            checkFileCount("2")
        } else if (activity.app.token.isNotEmpty()) {
            activity.showLoadingDialog()
            loadUserInfo()
        } else {
            useFree("youkecishu", App.freeUsedCount, false)
        }
    }

    /**
     * Calls files() again on each use, so the total reflects the current selection rather than a
     * cached one.
     */
    private fun totalSize(): Long = files().sumOf { FileSizeUtils.getFileSize(it) }

    /**
     * Uses a free conversion while the count saved under [key] and the server's count are below
     * [limit]; otherwise offers membership. Files over 100 MB in all are refused either way.
     */
    private fun useFree(key: String, limit: Int, pageHint: Boolean) {
        // Both counts must be below the limit: with limit 3, a saved count of 2 and a server count
        // of 2 is free, while a server count of 3 is refused even if the saved count is 0.
        val free = activity.prefs.getInt(key, 0) < limit && App.loginState <= limit - 1
        if (!free) {
            ConvertRecordManager.getInstance().record(activity, type)
        }
        // The 100 MB cap is 104857600 bytes and is tested before the free flag, so an oversized
        // batch gets the size hint even when the user has no free use left.
        if (totalSize() > 100L * 1024 * 1024) {
            activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
        } else if (!free) {
            if (AppConfig.isVipPageEnabled() || AppConfig.isPayPageEnabled()) {
                activity.showVipHintDialog(type)
            } else {
                activity.showMemberHintDialog()
            }
        } else if (pageHint && AppConfig.isPageLimitEnabled(activity)) {
            activity.showConvertHint(
                "非会员用户仅支持转换文档前" + App.sortMode + "页,<br />如需转换全部内容请开通会员。",
                { activity.startActivity(Intent(activity, OpenVipActivity::class.java)) },
                { upload() })
        } else {
            upload()
        }
    }

    /** mType "2" goes on to the decision after saving the server's count; "1" only saves it. */
    private fun checkFileCount(mType: String) {
        // On success the count is stored in App.loginState, the value that useFree later compares
        // against the limit.
        ApiClient.getApi().getFileCount(activity.app.imei, "0", "1", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                activity.dismissLoading()
                if (it.code == 1) {
                    App.loginState = it.data
                    // Only "2" continues to the decision, so the count fetched on opening never
                    // starts an upload by itself.
                    if (mType == "2") {
                        if (activity.app.token.isNotEmpty()) {
                            activity.showLoadingDialog()
                            loadUserInfo()
                        } else {
                            useFree("youkecishu", App.freeUsedCount, true)
                        }
                    }
                } else if (mType == "2") {
                    // A failed count read on opening stays silent, while a failed read after a tap
                    // shows a toast.
                    ToastUtil.show(it.msg ?: "服务异常!")
                }
            }
            .doOnError { activity.dismissLoading() }
            .subscribe()
    }

    /** A member with a daily cap uploads while the server's count for today is below it. */
    private fun checkQuota() {
        ApiClient.getApi().getFileCount(activity.app.imei, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                activity.dismissLoading()
                if (it.code != 1) {
                    ToastUtil.show(it.msg ?: "服务异常!")
                } else if (it.data < App.maxBatchSize) {
                    upload()
                } else {
                    activity.showDailyLimitDialog()
                }
            }
            .doOnError {
                activity.dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    private fun loadUserInfo() {
        ApiClient.getApi().getUserInfo(activity.app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BaseActivity.myBeanErrorBean(it) }
            .doOnNext {
                activity.dismissLoading()
                // Code 1 without data is treated as a failure, and 401 falls back to the guest
                // free check instead of an error.
                if (it.code == 1 && it.data != null) {
                    onUserInfo(it.data)
                } else if (it.code == 1) {
                    ToastUtil.show("获取我的信息失败!")
                } else if (it.code == 401) {
                    useFree("youkecishu", App.freeUsedCount, false)
                } else {
                    ToastUtil.show(it.msg ?: "获取我的信息失败!")
                }
            }
            .doOnError {
                activity.dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
            .subscribe()
    }

    /**
     * Copies the profile into App's static fields first, because useFree, the member checks below
     * and buildBody all read them later.
     */
    private fun onUserInfo(data: MyBean.Data) {
        App.vipLevel = data.isvip
        App.trialFlag = data.vip_type
        App.freeQuota = data.vip_times
        App.syncFlag = data.free_times
        App.getInstance().setMode(data.user_id)
        App.wechatPayTag = data.nickname
        App.selectedRenewFlag = data.have_singleday_package
        App.payUrl = data.avatar
        App.shareUrl = data.mobile
        activity.prefs.putString("isVip", App.vipLevel)
        // Non-members use the "usercishu" key and App.dailyUsedCount as the limit, and they skip
        // the page hint.
        if (data.isvip != "1") {
            useFree("usercishu", App.dailyUsedCount, false)
            return
        }
        val vip = data.vip
        if (vip != null) {
            App.selectedExpireText = vip.name
            // The member's limits are set only when the package data is present; otherwise the
            // values already held in App are used.
            vip.package_auth?.let {
                App.maxPageCount = it.file_maxsize.toInt()
                App.maxBatchSize = it.file_limit_num.toInt()
                App.convertCount = it.have_watermark.toInt()
                App.pendingCount = it.table_merge.toInt()
                App.failCount = it.batch_process.toInt()
            }
        }
        // exptime is multiplied by 1000 because it is given in seconds and millis2String expects
        // milliseconds.
        if (vip != null && App.trialFlag == "1") {
            App.orderNo = vip.exptime
            App.notMemberText = TimeUtils.millis2String(
                vip.exptime.toLong() * 1000, SimpleDateFormat("yyyy-MM-dd")
            ) + "到期"
        } else {
            App.notMemberText = "会员：<font color=\"#FB4F4B\">剩余${App.freeQuota}次</font>"
        }
        // A member's size cap is maxPageCount megabytes.
        if (totalSize() > App.maxPageCount * 1024L * 1024) {
            activity.showFileSizeDialog(totalSize())
        } else if (App.maxBatchSize == 0) {
            upload()
        } else {
            activity.showLoadingDialog()
            checkQuota()
        }
    }

    private fun upload() {
        activity.showLoadingDialog()
        // The hint stays hidden while the upload runs and is shown again on either failure branch.
        hintView.visibility = View.GONE
        ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ServiceAddressBean() }
            .doOnNext {
                activity.dismissLoading()
                if (it.code == 1 && it.data != null) {
                    // The body is built only after the address arrives, because it needs the
                    // appSecret and serverid from this response.
                    FileConvertManager.getInstance().startConvert(
                        activity, null, it, hintView, title, buildBody(it), apiPath, type, redownView, false
                    )
                } else {
                    hintView.visibility = View.VISIBLE
                    ToastUtil.show(if (it.code == 1) "获取转换地址失败!" else it.msg ?: "服务异常!")
                }
            }
            .doOnError {
                hintView.visibility = View.VISIBLE
                activity.dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * Builds a fresh body for each upload and does not keep any state from earlier uploads.
     */
    private fun buildBody(bean: ServiceAddressBean): MultipartBody {
        val random = SecureRandom()
        var temp = ""
        // Twenty random decimal digits are MD5-hashed below, so each upload sends a new
        // 32-character hex file_key.
        for (i in 0 until 20) {
            temp += random.nextInt(10).toString()
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", activity.app.getMode())
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(temp))
        // page_value is added only for page-limited non-members, matching the page hint shown in
        // useFree.
        if (AppConfig.isPageLimitEnabled(activity) && App.vipLevel == "0") {
            builder.addFormDataPart("page_value", "" + App.sortMode)
        }
        // The screen's own fields go after the common fields and before the files, so the part
        // order is fixed.
        fields(builder)
        // Every path becomes a separate part under the same name "file", in list order, with a
        // generic binary content type.
        for (path in files()) {
            val file = File(path)
            builder.addFormDataPart(
                "file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)
            )
        }
        return builder.build()
    }
}
