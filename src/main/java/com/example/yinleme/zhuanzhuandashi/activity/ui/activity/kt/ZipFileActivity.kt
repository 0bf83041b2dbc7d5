/*
 * Shows a grid of files passed in as JSON, lets the user name an archive, and packs those files
 * into a zip under App.downloadDir. The start button checks the name and then runs a quota check.
 * Guests go through fetchFileCount when App.loginState is 0. Users with a token go through
 * fetchUserInfo, which may in turn call checkVipFileLimit. Others are checked against a local pref
 * counter. Each path ends either in startZipping or in dismissing the loading dialog and showing a
 * hint dialog. startZipping reports the record, zips on a worker thread and posts message 1 to
 * handler, which opens ConvertSuccessActivity or reports failure. zipFileName, fileKey, fileSize
 * and saveSuccess are shared across these steps.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File
import java.text.SimpleDateFormat

import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import io.reactivex.schedulers.Schedulers
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil
import com.blankj.utilcode.util.EncryptUtils
import unnamed.FileSizeUtils
import unnamed.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil
import unnamed.ZipUtils

class ZipFileActivity : BaseActivity<ActivityBindPhoneBinding>() {

    /**
     * Written by the worker thread in startZipping and read by handler only after message 1
     * arrives.
     */
    var saveSuccess = false

    /**
     * 文件大小
     */
    private var fileSize = 0L

    /**
     * Raw JSON from the "data" extra, parsed into fileList in onCreate.
     */
    private var dataJson = ""
    /**
     * Full archive name ending in ".zip", set by the start click handler before any quota check
     * and joined to App.downloadDir to form the output path.
     */
    var zipFileName = ""
    var fileType = ""

    /**
     * Lowercase MD5 hex built in startZipping that identifies this conversion in addConvertRecord,
     * updateConvertStatus and the success intent; it is empty until startZipping runs.
     */
    var fileKey = ""

    /**
     * Files to pack, which is also the adapter's backing list, so deleting an item in the grid
     * removes it from the archive.
     */
    var fileList: MutableList<FileInForBean> = arrayListOf()

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * Reports the conversion with type "pdf2zip", source "local" and the first file's size; errors
     * become an empty BaseSocketBean and the response is ignored, so zipping goes on regardless.
     */
    private fun requestZip() {
        ApiClient.getApi().addConvertRecord(
            fileKey,
            zipFileName,
            "local",
            "pdf2zip",
            fileSize.toString(),
            app.channel,
            app.imei,
            AppFileUtils.getDeviceId(),
            AppUtils.getAppPackageName()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                BaseSocketBean()
            }
            .doOnNext {

            }
            .doOnError {

            }
            .subscribe()
    }

    /**
     * Stores the returned count in App.loginState, and only mType "2" acts on it. With a token it
     * defers to fetchUserInfo; otherwise it zips only while the "youkecishu" pref is below
     * App.freeUsedCount and loginState is at most freeUsedCount - 1. For example, with
     * freeUsedCount 3, a loginState of 2 passes and 3 does not.
     */
    private fun fetchFileCount(mType: String) {
        ApiClient.getApi().getFileCount(app.imei,"0","1","","0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // Network errors are turned into an empty FileCountBean, so failures flow into
                // doOnNext rather than doOnError.
                FileCountBean()
            }
            .doOnNext {

                if (it != null) {
                    if (it.code == 1) {
                        App.loginState = it.data

                        when (mType) {
                            "2" -> {
                                if (app.token.isNotEmpty()) {
                                    fetchUserInfo()
                                }else {
                                    if (prefs.getInt("youkecishu", 0) < App.freeUsedCount
                                        && App.loginState <= (App.freeUsedCount - 1)) {
                                        startZipping()
                                    } else {
                                        dismissLoading()
                                        // The denied attempt is recorded with ConvertRecordManager
                                        // before the VIP hint dialog is shown.
                                        ConvertRecordManager.getInstance().record(
                                            this@ZipFileActivity,
                                            fileType
                                        )
                                        showVipHintDialog(fileType)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            .doOnError {
                dismissLoading()
            }
            .subscribe()
    }

    /**
     * Used for members when App.maxBatchSize is nonzero: it asks for a count with different flags
     * and zips only if the returned data is below maxBatchSize. For example, with a limit of 5, a
     * data value of 4 zips and 5 shows the daily-limit dialog.
     */
    private fun checkVipFileLimit() {
        ApiClient.getApi().getFileCount(app.imei,"0","0","1","1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                FileCountBean()
            }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data < App.maxBatchSize){
                            startZipping()
                        }else {
                            dismissLoading()
                            showDailyLimitDialog()
                        }
                    }else {
                        dismissLoading()
                        ToastUtil.show(it.msg)
                    }
                }else {
                    dismissLoading()
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * Loads the token's profile into App globals and then decides whether zipping may start.
     * Members go to startZipping when maxBatchSize is 0, and to checkVipFileLimit otherwise.
     * Non-members and 401 responses fall back to local pref counters compared against
     * App.dailyUsedCount or App.freeUsedCount.
     */
    private fun fetchUserInfo() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // An error whose text contains "401" becomes a bean with code 401, so doOnNext
                // handles it in the token-failure branch instead of treating it as a generic
                // error.
                val bean = MyBean()
                if (it.toString().contains("401")) {
                    bean.code = 401
                }
                bean
            }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {

                        if (it.data != null) {
                            App.vipLevel = it.data.isvip
                            App.trialFlag = it.data.vip_type
                            //剩余次数
                            App.freeQuota = it.data.vip_times
                            App.syncFlag = it.data.free_times
                            App.getInstance().setMode(it.data.user_id)
                            App.wechatPayTag = it.data.nickname
                            App.payUrl = it.data.avatar
                            App.shareUrl = it.data.mobile

                            //单天不限次数会员
                            App.selectedRenewFlag = it.data.have_singleday_package
                            // 是否vip
                            prefs.putString("isVip", App.vipLevel)

                            // Only the string "1" counts as a member; any other isvip value takes
                            // the non-member branch.
                            if (it.data.isvip == "1") {//会员

                                //全局会员名称
                                if (it.data.vip != null) App.selectedExpireText = it.data.vip.name

                                //权益
                                if (it.data.vip != null && it.data.vip.package_auth != null) {
                                    // Limits are copied only when both vip and package_auth are
                                    // present; otherwise the earlier App values stay in effect for
                                    // the checks below.
                                    App.maxPageCount = it.data.vip.package_auth.file_maxsize.toInt()
                                    //vip限制同时上传文件数量
                                    App.maxBatchSize = it.data.vip.package_auth.file_limit_num.toInt()

                                    App.convertCount = it.data.vip.package_auth.have_watermark.toInt()

                                    App.pendingCount =
                                        it.data.vip.package_auth.table_merge.toInt()
                                    App.failCount =
                                        it.data.vip.package_auth.batch_process.toInt()
                                }

                                // When trialFlag is "1", exptime is read as seconds and multiplied
                                // by 1000 for millis, so 1700000000 is formatted as yyyy-MM-dd
                                // followed by 到期. Otherwise the text shows the remaining freeQuota
                                // as HTML.
                                if (it.data.vip != null && App.trialFlag == "1") {

                                    val sdf = SimpleDateFormat("yyyy-MM-dd")

                                    val time = "${TimeUtils.millis2String(it.data.vip.exptime.toLong() * 1000, sdf)}到期"
                                    App.orderNo = it.data.vip.exptime
                                    App.notMemberText = time
                                } else {
                                    App.notMemberText = "会员：<font color=\"#FB4F4B\">剩余${App.freeQuota}次</font>"
                                }

                                when{

                                    // A maxBatchSize of 0 skips the server-side file-limit check
                                    // entirely.
                                    App.maxBatchSize == 0 -> {
                                        startZipping()
                                    }

                                    else -> {
                                        checkVipFileLimit()
                                    }
                                }
                            } else {//非会员
                                // Logged-in non-members are gated by the "usercishu" pref against
                                // App.dailyUsedCount, while loginState must stay below
                                // freeUsedCount.
                                if (prefs.getInt("usercishu", 0) < App.dailyUsedCount
                                    && App.loginState <= (App.freeUsedCount - 1)) {
                                    startZipping()
                                } else {
                                    dismissLoading()
                                    // The member hint dialog appears only when AppConfig reports
                                    // neither VIP nor login; otherwise the VIP hint dialog is
                                    // shown.
                                    if (!AppConfig.isVip() && !AppConfig.isLogin()) { showMemberHintDialog() } else { showVipHintDialog(fileType) }
                                }
                            }
                        }else {
                            dismissLoading()
                            ToastUtil.show("获取我的信息失败!")
                        }

                    }else if (it.code == 401) {//401失败
                        // A 401 is gated the same way as a guest, using the "youkecishu" counter
                        // and freeUsedCount.
                        if (prefs.getInt("youkecishu", 0) < App.freeUsedCount
                            && App.loginState <= (App.freeUsedCount - 1)) {
                            startZipping()
                        } else {
                            dismissLoading()
                            ConvertRecordManager.getInstance().record(
                                this@ZipFileActivity,
                                fileType
                            )
                            if (!AppConfig.isVip() && !AppConfig.isLogin()) { showMemberHintDialog() } else { showVipHintDialog(fileType) }                }
                    }else {
                        dismissLoading()
                        ToastUtil.show(it.msg)
                    }
                }else {
                    dismissLoading()
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
            .subscribe()
    }

    /**
     * Collects every path, takes fileSize from the first file only, and builds a fresh fileKey
     * from the imei, the name, the current millis and a 10-character random code. It then reports
     * the record and zips off the main thread. The click handler prevents it from running with an
     * empty fileList.
     */
    private fun startZipping() {

        val pathList = arrayListOf<String>()
        fileList.forEachIndexed { index, fileInForBean ->

            if (index == 0) {
                fileSize = FileSizeUtils.getFileSize(fileInForBean.path)
            }

            pathList.add(fileInForBean.path)
        }

        fileKey = EncryptUtils.encryptMD5ToString(app.imei + zipFileName + System.currentTimeMillis() + AppFileUtils.getRandomCode(10)).lowercase()

        requestZip()

        // The zip runs on a plain thread, and its result returns through handler rather than
        // touching views from here.
        Thread {

            try {
                saveSuccess = ZipUtils.zipFiles(pathList, App.downloadDir + zipFileName)
            } catch (e: Exception) {

                // On an exception, any partial archive is deleted so a retry does not trip the
                // duplicate-name check.
                val file = File(App.downloadDir + zipFileName)
                if (file.exists()) { file.delete() }

                saveSuccess = false
                LogUtils.error("save===$e")
            }

            // handler reacts only to a what value of 1.
            val message = Message()
            message.what = 1
            handler.sendMessage(message)

        }.start()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread and can start activities and show toasts.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) { dismissLoading()
                if (saveSuccess) {
                    // On success, passes the path, title, fileKey and type to
                    // ConvertSuccessActivity and closes this screen; "down" is sent as an empty
                    // string.
                    startActivity(
                        Intent(
                            this@ZipFileActivity,
                            ConvertSuccessActivity::class.java
                        ).apply {
                            putExtra("path", App.downloadDir + zipFileName)
                            putExtra("title", title)
                            putExtra("down", "")
                            putExtra("filekey", fileKey)
                            putExtra("type", fileType)
                        }
                    )
                    finish()
                }else {
                    // Reports status "2" for the current fileKey; the user stays on this screen
                    // and can try again.
                    updateConvertStatus("2")
                    ToastUtil.show("保存失败!")
                }
            }
        }
    }

    /**
     * A fire-and-forget status update: errors become an empty bean and the response is never read.
     */
    private fun updateConvertStatus(status: String) {
        ApiClient.getApi().updateConvertStatus(app.token, fileKey, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                BaseSocketBean()
            }
            .doOnNext {

            }
            .doOnError {

            }
            .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_zip_file)

        setupStatusBar()

        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)

        // Calling toString() on a missing extra yields the text "null", not an empty string.
        dataJson = intent.getStringExtra("data").toString()
        fileType = intent.getStringExtra("type").toString()
        title = intent.getStringExtra("title").toString()

        findViewById<TextView>(R.id.activity_zip_file_title).text = title

        val mType = object : TypeToken<List<FileInForBean>>() {}.type
        // Gson builds an ArrayList for a List type, which is what makes the cast to MutableList
        // hold.
        fileList = Gson().fromJson<Any>(dataJson, mType) as MutableList<FileInForBean>

        findViewById<ImageView>(R.id.activity_zip_file_back).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.activity_zip_file_rv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.activity_zip_file_rv).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(10F)))
        findViewById<RecyclerView>(R.id.activity_zip_file_rv).adapter = object :
            BaseQuickAdapter<FileInForBean, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdf_merge, fileList) {
            override fun convert(holder: BaseViewHolder?, bean: FileInForBean?) {
                val itemImageView = holder?.getView<ImageView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_merge_image)
                val itemDelView = holder?.getView<ImageView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_merge_del)

                holder?.setText(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_merge_name, bean?.name)
                holder?.setText(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_merge_size, AppFileUtils.formatFileSize(bean?.size!!))
                // Positions are shown at least two digits wide, so position 0 shows "01" and
                // position 9 shows "10".
                holder?.setText(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_merge_pos, if (holder.layoutPosition + 1 > 9) "${holder.layoutPosition + 1}" else "0${holder.layoutPosition + 1}")

                itemDelView?.setOnClickListener {
                    // Removes the item by layoutPosition, and notifyDataSetChanged rebinds every
                    // row so the numbering stays consecutive.
                    fileList.removeAt(holder?.layoutPosition!!)
                    notifyDataSetChanged()
                }

                itemImageView?.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(this@ZipFileActivity, AppFileUtils.getFileType(bean?.name), 2))
            }
        }

        // Each time the screen opens it gets a fresh default name made of the current millis plus
        // ".zip".
        findViewById<EditText>(R.id.activity_zip_file_name).setText(System.currentTimeMillis().toString() + ".zip")

        findViewById<TextView>(R.id.activity_zip_file_start_zhuanhuan).setOnClickListener {

            if (fileList.size == 0) {
                ToastUtil.show("没有可打包的文件!")
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.activity_zip_file_name).text.toString().isNotEmpty()) {

                // A name containing ".zip" anywhere is used as it stands; otherwise ".zip" is
                // appended, so "report" becomes "report.zip".
                if (findViewById<EditText>(R.id.activity_zip_file_name).text.toString().contains(".zip")) {
                    zipFileName = findViewById<EditText>(R.id.activity_zip_file_name).text.toString()
                }else {
                    zipFileName = "${findViewById<EditText>(R.id.activity_zip_file_name).text}.zip"
                }

                val file = File(App.downloadDir + zipFileName)

                // A file with the same name already in App.downloadDir stops the click before any
                // quota check or server call.
                if (file.exists()) {
                    ToastUtil.show("存在重名文件请修改文件名!")
                    return@setOnClickListener
                }

                // When App.loginState is 0, the count is fetched first, and fetchFileCount("2")
                // continues the same decision with the returned value.
                if (App.loginState == 0) {
                    showLoadingDialog()
                    fetchFileCount("2")
                    return@setOnClickListener
                }

                if (app.token.isNotEmpty()) {
                    showLoadingDialog()
                    fetchUserInfo()
                }else {
                    // This is the guest path with no token. On denial, it records the attempt and
                    // shows the VIP hint without opening the loading dialog.
                    if (prefs.getInt("youkecishu", 0) < App.freeUsedCount
                        && App.loginState <= (App.dailyUsedCount - 1)) {
                        showLoadingDialog()
                        startZipping()
                    } else {
                        ConvertRecordManager.getInstance().record(this, fileType)
                        showVipHintDialog(fileType)
                    }
                }

            }else {
                ToastUtil.show("请输入文件名!")
            }

        }
    }
}
