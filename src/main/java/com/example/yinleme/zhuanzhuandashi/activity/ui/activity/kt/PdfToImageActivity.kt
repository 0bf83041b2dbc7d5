/*
 * Shows a settings screen for one selected file and sends the file for server-side conversion. The
 * mode comes from the "title" intent extra: PDF, Word, PPT or Excel to images, PDF image
 * extraction, or PDF rotation. onCreate reads the file and mode, adjusts the layout, and fills a
 * three-column grid whose taps set pageType and rotateAngle, while radio groups set dataQuality,
 * mergeAll and dataFormat. The confirm button runs a chain of checks through
 * checkFileCountThenConvert, loadUserInfo and checkQuotaThenConvert, which update App-wide
 * counters and then either show a size, member or limit dialog or call uploadFile. uploadFile
 * fetches a service address and passes buildUploadBody's multipart form and getApiPath's endpoint
 * to FileConvertManager, so every setting must be chosen before the upload starts.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils

import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.ArrayList

import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil
import com.blankj.utilcode.util.EncryptUtils
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody

/**
 * PDF转图片
 */
class PdfToImageActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Labels for the page-range grid, matched by index with codeList, so row 0 maps to "all",
     * which is pageType's default.
     */
    private val titleList = listOf("转换每一页", "转换奇数页", "转换偶数页", "转换指定页")
    private val codeList = listOf("all", "odd", "even", "appoint")
    /**
     * Rotation labels matched by index with rotateCodes; the counterclockwise quarter turn is sent
     * as "270", which is the same as 270 degrees clockwise.
     */
    private val rotateNames = listOf("顺时针90度", "逆时针90度", "180度")
    private val rotateCodes = listOf("90", "270", "180")
    /**
     * Mode text from the intent; it chooses the layout, the grid choices, the form fields in
     * buildUploadBody and the endpoint in getApiPath.
     */
    private var title = ""
    /**
     * Sent only in the PDF modes of buildUploadBody.
     */
    private var password = ""
    /**
     * Code of the checked grid row; it starts as "all" to match row 0, which the grid checks by
     * default.
     */
    var pageType = "all"
    private var pageValue = ""
    /**
     * Set by the fangshi radio group to "0", "1" or "2"; only the to-image modes send it.
     */
    private var mergeAll = "0"
    /**
     * Set by the zhiliang radio group to "0", "50" or "100"; only the to-image modes send it.
     */
    private var dataQuality = "100"
    /**
     * Image format for PDF image extraction, set by the geshi group; the other modes send a fixed
     * format or an angle instead.
     */
    private var dataFormat = "jpg"
    /**
     * Updated together with pageType on every grid tap, so it holds a rotation code only in
     * rotation mode; it starts at "90" to match row 0.
     */
    var rotateAngle = "90"
    /**
     * Parsed from the JSON "data" extra; its path and size feed the header, the size limits and
     * the uploaded file part.
     */
    var fileInfo: FileInForBean? = null
    /**
     * Passed to ConvertRecordManager, the VIP dialog and FileConvertManager.
     */
    var type = ""

    override fun createPresenter(): ActivityBindPhoneBinding =
        ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_to_image)

        setupStatusBar()
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        fileInfo = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // These extras are read through string templates, so a missing extra becomes the text
        // "null" rather than null.
        title = "${intent.getStringExtra("title")}"
        type = "${intent.getStringExtra("type")}"
        password = "${intent.getStringExtra("password")}"
        // Image extraction hides the fangshi and zhiliang sections and shows the format section.
        // Rotation also hides the format section and the page edit box, and relabels the grid
        // heading because the grid then lists angles. Other titles keep the layout as inflated.
        if (title == "PDF图片获取") {
            findViewById<LinearLayout>(R.id.activity_pdf_to_image_fangshi_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_pdf_to_image_zhiliang_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_pdf_to_image_geshi_layout).visibility = View.VISIBLE
        } else if (title == "PDF旋转") {
            findViewById<LinearLayout>(R.id.activity_pdf_to_image_fangshi_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_pdf_to_image_zhiliang_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_pdf_to_image_geshi_layout).visibility = View.GONE
            findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).visibility = View.GONE
            findViewById<TextView>(R.id.activity_pdf_to_image_yema_title).text = "方向选择"
        }
        findViewById<TextView>(R.id.activity_pdf_to_image_name).text = fileInfo?.name
        findViewById<TextView>(R.id.activity_pdf_to_image_size).text =
            AppFileUtils.formatFileSize(fileInfo?.size!!)
        // The selected state is what lets a marquee-ellipsized TextView scroll a long name; it has
        // an effect only if the layout sets that mode.
        findViewById<TextView>(R.id.activity_pdf_to_image_name).isSelected = true
        ImageLoader2.load(
            ConvertToolCatalog.getInstance()
                .getFileIcon(this, AppFileUtils.getFileType(fileInfo?.path), 2),
            findViewById(R.id.activity_pdf_to_image_image), R.drawable.image_default
        )
        findViewById<TextView>(R.id.activity_pdf_to_image_title).text = title
        findViewById<ImageView>(R.id.activity_pdf_to_image_back).setOnClickListener {
            finish()
        }
        val mGridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.activity_pdf_to_image_rv)
            .addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))
        findViewById<RecyclerView>(R.id.activity_pdf_to_image_rv)
            .layoutManager = mGridLayoutManager
        // Builds one row per label with its matching code and checks only row 0, so the grid's
        // starting state matches the defaults of pageType and rotateAngle.
        val yemianList = ArrayList<GuGeTypeBean>()
        val names = if (title == "PDF旋转") rotateNames else titleList
        val codes = if (title == "PDF旋转") rotateCodes else codeList
        names.forEachIndexed { index, s ->
            val bean = GuGeTypeBean()
            bean.name = s
            bean.code = codes[index]
            if (index == 0) {
                bean.isCheck = true
            }
            yemianList.add(bean)
        }
        findViewById<RecyclerView>(R.id.activity_pdf_to_image_rv).adapter =
            object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
                R.layout.item_guge_list, yemianList
            ) {
                // Runs for each bound row. It syncs the radio button with isCheck and recomputes
                // the page-number box visibility, showing it for a checked "appoint" row and
                // otherwise clearing its text and hiding it.
                override fun convert(helper: BaseViewHolder?, bean: GuGeTypeBean?) {
                    helper?.setText(R.id.item_guge_list_text, bean?.name)
                    val rb = helper?.getView<RadioButton>(R.id.item_guge_list_check)
                    rb?.isChecked = bean?.isCheck!!
                    if (bean?.code == "appoint" && bean?.isCheck!!) {
                        findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).setText("")
                        findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).visibility =
                            View.GONE
                    }
                    // The isPressed check limits this listener to user touches. Setting isChecked
                    // during binding does not count, including on a recycled view that still
                    // carries an older listener.
                    rb?.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (buttonView.isPressed) {
                            if (isChecked) {
                                // Both fields take the same code, so in rotation mode pageType
                                // holds an angle and in page modes rotateAngle holds a page code.
                                // buildUploadBody reads only the field that fits the title.
                                pageType = bean?.code!!
                                rotateAngle = bean.code!!
                                // Makes the tapped row the only checked one; for example, tapping
                                // the third of four rows leaves the flags false, false, true,
                                // false.
                                yemianList.forEachIndexed { index, bean ->
                                    bean.isCheck = index == helper?.getLayoutPosition()
                                }
                                val recyclerView =
                                    findViewById<RecyclerView>(R.id.activity_pdf_to_image_rv)
                                // RecyclerView throws IllegalStateException if it is notified
                                // while computing layout, so in that case the refresh is posted to
                                // run after the layout pass.
                                if (recyclerView?.isComputingLayout!!) {
                                    recyclerView?.post { notifyDataSetChanged() }
                                } else {
                                    notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    // Taps anywhere on the row outside the radio button get the same selection
                    // handling as the button.
                    helper?.itemView?.setOnClickListener {
                        pageType = bean?.code!!
                        rotateAngle = bean.code!!
                        yemianList.forEachIndexed { index, bean ->
                            bean.isCheck = index == helper?.getLayoutPosition()
                        }
                        val recyclerView =
                            findViewById<RecyclerView>(R.id.activity_pdf_to_image_rv)
                        if (recyclerView?.isComputingLayout!!) {
                            recyclerView?.post { notifyDataSetChanged() }
                        } else {
                            notifyDataSetChanged()
                        }
                    }
                }
            }

        // Each button writes its own fixed code into dataQuality; an id outside the three leaves
        // the value unchanged.
        findViewById<RadioGroup>(R.id.activity_pdf_to_image_zhiliang)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.activity_pdf_to_image_dizhixiang -> dataQuality = "0"
                    R.id.activity_pdf_to_image_zhongzhiliang -> dataQuality = "50"
                    R.id.activity_pdf_to_image_gaozhiliang -> dataQuality = "100"
                }
            }
        // Each button writes its fixed code into mergeAll, which buildUploadBody sends only for
        // the to-image modes.
        findViewById<RadioGroup>(R.id.activity_pdf_to_image_fangshi)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.activity_pdf_to_image_yiye -> mergeAll = "0"
                    R.id.activity_pdf_to_image_hexiang -> mergeAll = "1"
                    R.id.activity_pdf_to_image_zongxiang -> mergeAll = "2"
                }
            }
        // dataFormat is read only by the image-extraction branch of buildUploadBody.
        findViewById<RadioGroup>(R.id.activity_pdf_to_image_geshi)
            .setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.activity_pdf_to_image_geshi_jpg -> dataFormat = "jpg"
                    R.id.activity_pdf_to_image_geshi_png -> dataFormat = "png"
                    R.id.activity_pdf_to_image_geshi_bmp -> dataFormat = "bmp"
                }
            }
        // Records the type once when the screen opens; the no-quota branch of the confirm handler
        // records it again.
        ConvertRecordManager.getInstance().record(this, type)
        // Confirm runs the first matching branch of four. With loginState 0 and the count check
        // enabled, the count is fetched again and the decision is remade. With a stored token, the
        // flow goes through loadUserInfo. With guest uses left (youkecishu below freeUsedCount and
        // loginState at most freeUsedCount minus 1), the file uploads directly. Otherwise a VIP or
        // member dialog is shown.
        findViewById<TextView>(R.id.activity_pdf_to_image_ok).setOnClickListener {
            if (App.loginState == 0 && AppConfig.shouldCheckFileCount()) {
                showLoadingDialog()
                checkFileCountThenConvert("2")
            } else if (app.token.length > 0) {
                showLoadingDialog()
                loadUserInfo()
            } else if (prefs.getInt("youkecishu", 0) < App.freeUsedCount &&
                App.loginState <= App.freeUsedCount - 1
            ) {
                // The cap is 100 × 1024 × 1024 = 104,857,600, compared with getFileSize's result;
                // for example, 104,857,601 shows the hint and no upload starts.
                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024).times(1024)) {
                    showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                } else {
                    showLoadingDialog()
                    uploadFile()
                }
            } else {
                ConvertRecordManager.getInstance()
                    .record(this, type)
                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024).times(1024)) {
                    showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                } else {
                    // Either config flag selects the VIP dialog for this type; with both flags
                    // off, the generic member dialog is shown.
                    if (AppConfig.isVipPageEnabled() || AppConfig.isPayPageEnabled()) {
                        showVipHintDialog(type)
                    } else {
                        showMemberHintDialog()
                    }
                }
            }
        }
        // The hint view also acts as a link: it opens CustomerServiceActivity only while its text
        // contains the customer-service phrase.
        findViewById<TextView>(R.id.activity_pdf_to_image_hint).setOnClickListener {
            if (findViewById<TextView>(R.id.activity_pdf_to_image_hint).text.toString()
                    .contains("联系客服")
            ) {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }
        }
        // Fetches the count early in mode "1", which only stores App.loginState; if the stored
        // value is non-zero, a later confirm skips the first branch.
        if (App.loginState == 0 && AppConfig.shouldCheckFileCount()) {
            checkFileCountThenConvert("1")
        }
    }

    /**
     * Resets FileConvertManager and deletes the download temp path; File.delete just returns false
     * if the path is absent or is a non-empty directory.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileConvertManager.getInstance().reset()
        File(FileDownloadUtils.getTempPath("")).delete()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Asks the server for a count and stores it in App.loginState when the reply code is 1. Mode
     * "2" then remakes the confirm decision with the new value and adds a page-limit prompt for
     * guests; any other mode stops after storing. onErrorReturn turns network errors into an empty
     * FileCountBean, so the chain still reaches doOnNext and that bean's code decides the outcome;
     * a code other than 1 only dismisses the loading dialog.
     */
    fun checkFileCountThenConvert(mType: String) {
        ApiClient.getApi().getFileCount(app.imei, "0", "1", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                dismissLoading()
                if (it != null) {
                    if (it.code == 1) {
                        App.loginState = it.data
                        if (mType == "2") {
                            if (app.token.length > 0) {
                                showLoadingDialog()
                                loadUserInfo()
                            } else if (prefs.getInt("youkecishu", 0) < App.freeUsedCount &&
                                App.loginState <= App.freeUsedCount - 1
                            ) {
                                //使用游客次数
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024)
                                        .times(1024)
                                ) {
                                    showConvertHint(
                                        "您的文件大小已超过100M,<br />请选择其他文件。",
                                        null,
                                        null
                                    )
                                } else if (AppConfig.isPageLimitEnabled(this)) {
                                    // With page limits on, the guest is told that only the first
                                    // App.sortMode pages convert. The first callback opens
                                    // OpenVipActivity and the second uploads anyway.
                                    showConvertHint(
                                        "非会员用户仅支持转换文档前" + App.sortMode + "页,<br />如需转换全部内容请开通会员。",
                                        {
                                            startActivity(
                                                Intent(
                                                    this,
                                                    OpenVipActivity::class.java
                                                )
                                            )
                                        },
                                        {
                                            showLoadingDialog()
                                            uploadFile()
                                        })
                                } else {
                                    showLoadingDialog()
                                    uploadFile()
                                }
                            } else {
                                ConvertRecordManager.getInstance()
                                    .record(this, type)
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024).times(
                                        1024
                                    )
                                ) {
                                    showConvertHint(
                                        "您的文件大小已超过100M,<br />请选择其他文件。",
                                        null,
                                        null
                                    )
                                } else {
                                    if (AppConfig.isVipPageEnabled() || AppConfig.isPayPageEnabled()) {
                                        showVipHintDialog(type)
                                    } else {
                                        showMemberHintDialog()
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
     * Compares a server count with App.maxBatchSize before uploading. For example, with a limit of
     * 5, a count of 4 uploads and a count of 5 shows the daily limit dialog. loadUserInfo calls
     * this only for members whose maxBatchSize is non-zero. A reply code other than 1 shows the
     * server message.
     */
    fun checkQuotaThenConvert() {
        ApiClient.getApi().getFileCount(app.imei, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                dismissLoading()
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data < App.maxBatchSize) {
                            showLoadingDialog()
                            uploadFile()
                        } else {
                            showDailyLimitDialog()
                        }
                    } else {
                        ToastUtil.show(it.msg)
                    }
                } else {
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
     * Fetches the account for app.token and decides how to continue. Errors whose text contains
     * "401" become a MyBean with code 401, so an expired login falls back to the guest quota
     * rules; other errors become a default MyBean that is handled by its code. On success the user
     * fields are copied into App globals and isVip is saved before the flow branches on
     * membership.
     */
    fun loadUserInfo() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                val mybean = MyBean()
                if (it.toString().contains("401")) {
                    mybean.code = 401
                }
                mybean
            }
            .doOnNext {
                dismissLoading()
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {
                            //获取到用户信息
                            App.vipLevel = it.data.isvip
                            App.trialFlag = it.data.vip_type
                            App.freeQuota = it.data.vip_times
                            App.syncFlag = it.data.free_times
                            // Fills App-wide state read by the later checks and by
                            // buildUploadBody; for example, user_id set through setMode is later
                            // sent as the userid form field.
                            App.getInstance().setMode(it.data.user_id)
                            App.wechatPayTag = it.data.nickname
                            App.selectedRenewFlag = it.data.have_singleday_package
                            App.payUrl = it.data.avatar
                            App.shareUrl = it.data.mobile
                            prefs.putString("isVip", App.vipLevel)
                            if (it.data.isvip == "1") {
                                //会员
                                if (it.data.vip != null) App.selectedExpireText = it.data.vip.name
                                // Package limits arrive as strings and are converted with toInt.
                                // They set the size limit that is later multiplied by 1024 × 1024,
                                // and the maxBatchSize read by checkQuotaThenConvert.
                                if (it.data.vip != null && it.data.vip.package_auth != null) {
                                    App.maxPageCount =
                                        it.data.vip.package_auth.file_maxsize.toInt()
                                    App.maxBatchSize =
                                        it.data.vip.package_auth.file_limit_num.toInt()
                                    App.convertCount =
                                        it.data.vip.package_auth.have_watermark.toInt()
                                    App.pendingCount =
                                        it.data.vip.package_auth.table_merge.toInt()
                                    App.failCount =
                                        it.data.vip.package_auth.batch_process.toInt()
                                }
                                // For trial flag "1" the expiry is in seconds, so it is multiplied
                                // by 1000 before formatting as yyyy-MM-dd; for example, 86,400
                                // becomes 86,400,000 ms, one day after the epoch.
                                if (it.data.vip != null && App.trialFlag == "1") {
                                    val exptime = TimeUtils.millis2String(
                                        it.data.vip.exptime.toLong() * 1000,
                                        SimpleDateFormat("yyyy-MM-dd")
                                    )
                                    App.orderNo = it.data.vip.exptime
                                    App.notMemberText = exptime + "到期"
                                } else {
                                    App.notMemberText =
                                        "会员：<font color=\"#FB4F4B\">剩余${App.freeQuota}次</font>"
                                }
                                // The member size limit is maxPageCount × 1024 × 1024; for
                                // example, 200 gives 209,715,200, and a larger file gets the size
                                // dialog instead of an upload.
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > App.maxPageCount.times(
                                        1024
                                    ).times(1024)
                                ) {
                                    showFileSizeDialog(
                                        FileSizeUtils.getFileSize(fileInfo?.path)
                                    )
                                } else {
                                    // A maxBatchSize of 0 skips the quota request and uploads at
                                    // once.
                                    if (App.maxBatchSize == 0) {
                                        showLoadingDialog()
                                        uploadFile()
                                    } else {
                                        showLoadingDialog()
                                        checkQuotaThenConvert()
                                    }
                                }
                            } else if (prefs.getInt("usercishu", 0) < App.dailyUsedCount &&
                                App.loginState <= App.freeUsedCount - 1
                            ) {
                                // Logged-in non-members may upload while usercishu is below
                                // dailyUsedCount and loginState is at most freeUsedCount minus 1,
                                // still within the 100 × 1024 × 1024 cap.
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024)
                                        .times(1024)
                                ) {
                                    showConvertHint(
                                        "您的文件大小已超过100M,<br />请选择其他文件。",
                                        null,
                                        null
                                    )
                                } else {
                                    showLoadingDialog()
                                    uploadFile()
                                }
                            } else {
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024)
                                        .times(1024)
                                ) {
                                    showConvertHint(
                                        "您的文件大小已超过100M,<br />请选择其他文件。",
                                        null,
                                        null
                                    )
                                } else {
                                    if (AppConfig.isVipPageEnabled() || AppConfig.isPayPageEnabled()) {
                                        showVipHintDialog(type)
                                    } else {
                                        showMemberHintDialog()
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else {
                        // A 401, whether from the server or from onErrorReturn, is handled with
                        // the same guest quota rules as the confirm button.
                        if (it.code == 401) {
                            if (prefs.getInt("youkecishu", 0) < App.freeUsedCount &&
                                App.loginState <= App.freeUsedCount - 1
                            ) {
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024)
                                        .times(1024)
                                ) {
                                    showConvertHint(
                                        "您的文件大小已超过100M,<br />请选择其他文件。",
                                        null,
                                        null
                                    )
                                } else {
                                    showLoadingDialog()
                                    uploadFile()
                                }
                            } else {
                                ConvertRecordManager.getInstance()
                                    .record(this, type)
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100.times(1024).times(
                                        1024
                                    )
                                ) {
                                    showConvertHint(
                                        "您的文件大小已超过100M,<br />请选择其他文件。",
                                        null,
                                        null
                                    )
                                } else {
                                    if (AppConfig.isVipPageEnabled() || AppConfig.isPayPageEnabled()) {
                                        showVipHintDialog(type)
                                    } else {
                                        showMemberHintDialog()
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show(it.msg)
                        }
                    }
                } else {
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
     * Hides the hint while a service address is fetched, and every failure path shows it again
     * with a toast. On success, buildUploadBody runs with the address bean before startConvert, so
     * the form, including the file part, reflects the settings at that moment.
     */
    fun uploadFile() {
        findViewById<TextView>(R.id.activity_pdf_to_image_hint).visibility = View.GONE
        ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ServiceAddressBean() }
            .doOnNext {
                dismissLoading()
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {
                            FileConvertManager.getInstance()
                                .startConvert(
                                    this,
                                    fileInfo,
                                    it,
                                    findViewById(R.id.activity_pdf_to_image_hint),
                                    title,
                                    buildUploadBody(it),
                                    getApiPath(),
                                    type,
                                    findViewById(R.id.activity_pdf_to_image_redown),
                                    false
                                )
                        } else {
                            findViewById<TextView>(R.id.activity_pdf_to_image_hint).visibility =
                                View.VISIBLE
                            ToastUtil.show("获取转换地址失败!")
                        }
                    } else {
                        findViewById<TextView>(R.id.activity_pdf_to_image_hint).visibility =
                            View.VISIBLE
                        ToastUtil.show(it.msg)
                    }
                } else {
                    findViewById<TextView>(R.id.activity_pdf_to_image_hint).visibility =
                        View.VISIBLE
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError {
                findViewById<TextView>(R.id.activity_pdf_to_image_hint).visibility = View.VISIBLE
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * Builds the multipart form in this order: shared identity fields, a random file_key, settings
     * chosen by title, and finally the file itself.
     */
    fun buildUploadBody(bean: ServiceAddressBean): MultipartBody {
        // random 20-digit source for the file key
        val random = SecureRandom()
        var temp = ""
        // Each of the 20 draws adds one digit from 0 to 9, giving a 20-character string such as
        // "04719..."; its MD5 hex string becomes file_key.
        for (i in 0 until 20) {
            temp += random.nextInt(10).toString()
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", app.getMode())
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(temp))
        // For non-members with page limits on, this page_value part is added first; the
        // PDF-to-image, office-to-image and extraction branches then add their own page_value part
        // after it.
        if (AppConfig.isPageLimitEnabled(this) && App.vipLevel == "0") {
            builder.addFormDataPart("page_value", "" + App.sortMode)
        }
        // There is no else branch, so an unknown title sends only the shared fields and the file,
        // and getApiPath then returns an empty path.
        when (title) {
            "PDF转图片" -> {
                // PDF to image sends png whatever dataFormat holds. The page range comes from
                // pageType, and the edit box text is sent only for "appoint".
                builder.addFormDataPart("data_format", "png")
                builder.addFormDataPart("page_type", pageType)
                if (pageType == "appoint") {
                    builder.addFormDataPart(
                        "page_value",
                        findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).text.toString()
                    )
                } else {
                    builder.addFormDataPart("page_value", "")
                }
                builder.addFormDataPart("merge_all", mergeAll)
                builder.addFormDataPart("data_quality", dataQuality)
                builder.addFormDataPart("password", password)
            }
            "PPT转图片", "Word转图片", "Excel转图片" -> {
                // The office modes send jpg, the same page fields, merge and quality, and no
                // password.
                builder.addFormDataPart("data_format", "jpg")
                builder.addFormDataPart("page_type", pageType)
                if (pageType == "appoint") {
                    builder.addFormDataPart(
                        "page_value",
                        findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).text.toString()
                    )
                } else {
                    builder.addFormDataPart("page_value", "")
                }
                builder.addFormDataPart("merge_all", mergeAll)
                builder.addFormDataPart("data_quality", dataQuality)
            }
            "PDF旋转" -> {
                // Rotation sends its angle code as data_format and sends no page, merge or quality
                // fields.
                builder.addFormDataPart("data_format", rotateAngle)
                builder.addFormDataPart("password", password)
            }
            "PDF图片获取" -> {
                // Extraction sends the chosen format and page range but no merge or quality
                // fields.
                builder.addFormDataPart("data_format", dataFormat)
                builder.addFormDataPart("page_type", pageType)
                if (pageType == "appoint") {
                    builder.addFormDataPart(
                        "page_value",
                        findViewById<EditText>(R.id.activity_pdf_to_image_yemaedit).text.toString()
                    )
                } else {
                    builder.addFormDataPart("page_value", "")
                }
                builder.addFormDataPart("password", password)
            }
        }
        val file = File(fileInfo?.path)
        // Sends the raw file as application/octet-stream under its own file name.
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, requestFile)
        return builder.build()
    }

    /**
     * Maps title to the endpoint path passed to FileConvertManager; titles outside the six modes
     * give an empty string.
     */
    fun getApiPath(): String {
        when (title) {
            "PDF转图片" -> {
                return "/doc/pdf2img"
            }
            "PPT转图片" -> {
                return "/doc/ppt2img"
            }
            "Word转图片" -> {
                return "/doc/word2img"
            }
            "PDF图片获取" -> {
                return "/pdf/extractimage"
            }
            "PDF旋转" -> {
                return "/pdf/pdfrotate"
            }
            "Excel转图片" -> {
                return "/doc/excel2img"
            }
        }
        return ""
    }
}
