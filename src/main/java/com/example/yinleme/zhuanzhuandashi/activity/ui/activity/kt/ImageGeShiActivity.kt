/*
 * Lets the user choose a target image format for one file passed in as JSON through the launching
 * intent, then decides from login, trial and member state whether to upload it for conversion or
 * show a size, limit or upgrade dialog. onCreate reads the intent, trims the format buttons to
 * suit the conversion title and wires the start button. The start path runs through
 * checkAccountAndConvert, fetchUserInfo and checkFileCountLimit, and each of these may end in
 * submitConvert. submitConvert fetches a server address, builds the multipart body from it and
 * from outputFormat, and hands both to FileConvertManager. The network callbacks share state
 * through static App fields, while outputFormat, convertType and fileInfo are set on this screen.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_image_ge_shi.*
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.HashMap
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody
import unnamed.ActivityBindPhoneBinding
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ApiClient
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import com.blankj.utilcode.util.TimeUtils
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.LogUtils
import com.blankj.utilcode.util.EncryptUtils
import unnamed.ToastUtil

/**
 * Keeps the state for converting one file; converted, fileInfo, convertType, fileKey and
 * outputPath can be read from outside, but only this activity writes them.
 */
class ImageGeShiActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * The handler reads this flag to choose between opening the success screen and reporting a
     * failure.
     */
    var converted: Boolean = false
        private set
    var fileInfo: FileInForBean? = null
        private set
    var convertType: String = ""
        private set
    private var password: String = ""
    /**
     * Starts as the generic image endpoint and is replaced for the HEIC and OFD titles and by the
     * second radio group; submitConvert takes the request path from resolveApiPath.
     */
    private var apiPath: String = "/img/img2img"
    var fileTag: String = "imagegeshi"
        private set
    /**
     * Sent as data_format in the upload and checked by resolveApiPath; it defaults to jpg, is
     * forced to png for the JPG to PNG title, and otherwise follows the format radio group.
     */
    private var outputFormat: String = "jpg"
    var fileKey: String = ""
        private set
    /**
     * Passed as the "path" extra to the success screen.
     */
    var outputPath: String = ""
        private set

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that builds the activity,
     * normally the main thread, so the UI calls in handleMessage run there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages with what == 1 are acted on; all others are ignored.
            if (msg.what == 1) {
                dismissLoading()
                if (converted) {
                    val intent = Intent(this@ImageGeShiActivity, ConvertSuccessActivity::class.java)
                    intent.putExtra("path", outputPath)
                    intent.putExtra("title", convertType)
                    intent.putExtra("down", "")
                    intent.putExtra("filekey", fileKey)
                    intent.putExtra("type", fileTag)
                    startActivity(intent)
                    // The activity finishes after the success screen opens, so going back skips
                    // this screen.
                    finish()
                } else {
                    ToastUtil.show("转换失败!")
                    // On failure, status "2" is reported to the server for the current fileKey.
                    updateConvertStatus("2")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_ge_shi)
        with(findViewById<View>(R.id.layout_status_height).layoutParams) {
            height = AppFileUtils.getStatusBarHeight(this@ImageGeShiActivity)
        }

        // The "data" extra must hold FileInForBean JSON with a size, because the size is
        // dereferenced with !! two lines below.
        fileInfo = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // toString() on a missing extra gives the text "null", so none of the title comparisons
        // below match it.
        convertType = intent.getStringExtra("title").toString()
        password = intent.getStringExtra("password").toString()
        activity_image_geshi_name.text = fileInfo?.name
        activity_image_geshi_size.text = AppFileUtils.formatFileSize(fileInfo?.size!!)
        activity_image_geshi_name.setSelected(true);
        // For these five source types the file is not decoded as an image; an icon chosen by file
        // type is shown instead.
        if (convertType == "OFD转图片" || convertType == "TIF转图片" || convertType == "WEBP转图片" || convertType == "RAW转图片" || convertType == "HEIC转图片") {
            ImageLoader2.load(ConvertToolCatalog.getInstance().getFileIcon(this, AppFileUtils.getFileType(fileInfo?.path), 2), activity_image_geshi_image, R.drawable.image_default)
        } else {
            ImageLoader2.load(fileInfo?.path, activity_image_geshi_image, R.drawable.image_default)
        }
        LogUtils.log("mBean:" + Gson().toJson(fileInfo) + "---title:" + convertType)
        activity_image_geshi_title.text = convertType

        activity_image_geshi_back.setOnClickListener { finish() }

        // Restores a saved token into App when the in-memory one is empty, so the app.token checks
        // later treat a persisted login as logged in.
        if (App.getApp().token.isEmpty()) {
            if (prefs.getString("token").isNotEmpty()) {
                App.getApp().setToken(prefs.getString("token"))
            }
        }
        if (App.getApp().imei.isEmpty()) {
            App.getApp().imei = AppFileUtils.getImei()
        }
        // The generic conversion title adds the HEIC and WebP targets to the visible options.
        if (convertType == "图片格式转换") {
            activity_image_geshi_tif_heic.visibility = View.VISIBLE
            activity_image_geshi_tif_webp.visibility = View.VISIBLE
        }
        // The group listener is attached further down, so outputFormat is set by hand here instead
        // of through the checked change; png becomes the only offered target among the buttons
        // hidden here.
        if (convertType == "JPG转PNG") {
            outputFormat = "png";
            activity_image_geshi_RadioGroup.clearCheck()
            activity_image_geshi_tif_png.isChecked = true
            activity_image_geshi_tif_jpg.visibility = View.GONE
            activity_image_geshi_tif_jepg.visibility = View.GONE
            activity_image_geshi_tif_gif.visibility = View.GONE
            activity_image_geshi_tif_bmp.visibility = View.GONE
            activity_image_geshi_tif_wmf.visibility = View.GONE
            activity_image_geshi_tif_tif.visibility = View.GONE
            activity_image_geshi_tif_emf.visibility = View.GONE
            activity_image_geshi_tif_icon.visibility = View.GONE
        }
        // RAW keeps only the jpg, jpeg and png style targets plus whatever HEIC and WebP buttons
        // the layout shows.
        if (convertType == "RAW转图片") {
            activity_image_geshi_tif_gif.visibility = View.GONE
            activity_image_geshi_tif_bmp.visibility = View.GONE
            activity_image_geshi_tif_wmf.visibility = View.GONE
            activity_image_geshi_tif_tif.visibility = View.GONE
            activity_image_geshi_tif_emf.visibility = View.GONE
            activity_image_geshi_tif_icon.visibility = View.GONE
        }
        // HEIC sources cannot target HEIC, WebP or icon, and their endpoint switches to the HEIC
        // one, matching resolveApiPath.
        if (convertType == "HEIC转图片") {
            apiPath = "/img/heic2img";
            activity_image_geshi_tif_icon.visibility = View.GONE
            activity_image_geshi_tif_heic.visibility = View.GONE
            activity_image_geshi_tif_webp.visibility = View.GONE
        }
        if (convertType == "OFD转图片") {
            apiPath = "/ofd/ofd2img";
            activity_image_geshi_tif_jepg.visibility = View.GONE
            activity_image_geshi_tif_gif.visibility = View.GONE
            activity_image_geshi_tif_bmp.visibility = View.GONE
            activity_image_geshi_tif_wmf.visibility = View.GONE
            activity_image_geshi_tif_tif.visibility = View.GONE
            activity_image_geshi_tif_emf.visibility = View.GONE
            activity_image_geshi_tif_icon.visibility = View.GONE
        }
        if (convertType == "TIF转图片") {
            activity_image_geshi_tif_icon.visibility = View.GONE
        }
        // Maps the four buttons of the second group to endpoints; any other id leaves apiPath
        // unchanged.
        activity_image_geshi_geshi.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_image_geshi_bmp -> {
                    apiPath = "/img/img2bmp"
                }
                R.id.activity_image_geshi_icon -> {
                    apiPath = "/img/img2icon"
                }

                R.id.activity_image_geshi_jpg -> {
                    apiPath = "/img/img2jpg"
                }
                R.id.activity_image_geshi_png -> {
                    apiPath = "/img/img2png"
                }
            }
        }
        // Each target button writes its data_format string; "icon" also makes resolveApiPath pick
        // the icon endpoint for the generic title.
        activity_image_geshi_RadioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_image_geshi_tif_bmp -> {
                    outputFormat = "bmp"
                }
                R.id.activity_image_geshi_tif_emf -> {
                    outputFormat = "emf"
                }

                R.id.activity_image_geshi_tif_gif -> {
                    outputFormat = "gif"
                }
                R.id.activity_image_geshi_tif_heic -> {
                    outputFormat = "heic"
                }

                R.id.activity_image_geshi_tif_icon -> {
                    outputFormat = "icon"
                }

                R.id.activity_image_geshi_tif_jepg -> {
                    outputFormat = "jpeg"
                }
                R.id.activity_image_geshi_tif_jpg -> {
                    outputFormat = "jpg"
                }
                R.id.activity_image_geshi_tif_png -> {
                    outputFormat = "png"
                }
                R.id.activity_image_geshi_tif_tif -> {
                    outputFormat = "tif"
                }
                R.id.activity_image_geshi_tif_webp -> {
                    outputFormat = "webp"
                }
                R.id.activity_image_geshi_tif_wmf -> {
                    outputFormat = "wmf"
                }
            }
        }
        // Records fileTag with ConvertRecordManager once on entry; the paths below that show an
        // upgrade dialog record it again.
        ConvertRecordManager.getInstance().record(this, fileTag)
        // Sends an analytics event tagged with the chosen format, then takes one of three paths:
        // trial mode refreshes the server count first, a logged-in user goes to fetchUserInfo, and
        // a guest is checked against the local free count.
        activity_image_geshi_ok.setOnClickListener {
            var map = HashMap<String, String>()
            map["type"] = outputFormat
            map["piliang"] = "非批量"
            if (convertType == "HEIC转图片") {
                MobclickAgent.onEvent(this, "click_heictoimage_start", map)
            } else if (convertType == "RAW转图片") {
                MobclickAgent.onEvent(this, "click_rawtoimage_start", map)
            } else if (convertType == "JPG转PNG") {
                MobclickAgent.onEvent(this, "click_jpgtopng_start", map)
            } else if (convertType == "OFD转图片") {
                MobclickAgent.onEvent(this, "click_ofdtoimage_start", map)
            } else {
                MobclickAgent.onEvent(this, "click_tpgszh_start", map)
            }
            // checkAccountAndConvert with "2" first refreshes App.loginState from the server and
            // then carries on with the same decision that the other branches make here.
            if (App.loginState == 0 && AppConfig.isTrialEnabled()) {
                LogUtils.log("123dsfdsda")
                showLoadingDialog()
                checkAccountAndConvert("2")
            } else {
                if (app.token.isNotEmpty()) {
                    LogUtils.log("123dsda")
                    showLoadingDialog()
                    fetchUserInfo()
                } else {
                    // A guest may convert only while both the stored "youkecishu" count and
                    // App.loginState are below App.freeUsedCount; for example, with freeUsedCount
                    // 3, stored 2 and loginState 2 the check passes, but loginState 3 fails it.
                    if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                        // 100 * 1024 * 1024 is 104857600 bytes; TIF sources are exempt from this
                        // cap.
                        if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                            showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                            return@setOnClickListener
                        }
                        showLoadingDialog()
                        submitConvert()
                    } else {
                        ConvertRecordManager.getInstance().record(this, fileTag)
                        if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                            showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                            return@setOnClickListener
                        }
                        // When out of free uses, the dialog depends on the AppConfig switches: the
                        // VIP hint when either is on, otherwise the member hint.
                        if (AppConfig.isVipEnabled() || AppConfig.isMemberEnabled()) {
                            showVipHintDialog(
                                fileTag,
                            )
                        } else {
                            showMemberHintDialog()
                        }
                    }
                }
            }
        }
        // On open in trial mode, the count is fetched with "1", which only updates App.loginState
        // and starts nothing.
        if (App.loginState == 0 && AppConfig.isTrialEnabled()) {
            checkAccountAndConvert("1")
        }
        activity_image_geshi_hint.setOnClickListener {
            if (activity_image_geshi_hint.text.toString().contains("联系客服")) {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }
        }
    }

    /**
     * Ensures the token and imei are loaded, asks the server for the count tied to this imei and
     * stores it in App.loginState. Only when mType is "2" does it go on to convert or to show
     * dialogs. onErrorReturn turns network errors into an empty bean, so they reach doOnNext
     * rather than doOnError.
     */
    fun checkAccountAndConvert(mType: String) {
        var imei = ""
        if (App.getApp().token.isEmpty()) {
            if (prefs.getString("token").isNotEmpty()) {
                App.getApp().setToken(prefs.getString("token"))
            }
        }
        if (App.getApp().imei.isEmpty()) {
            App.getApp().imei = AppFileUtils.getImei()
        }
        imei = app.imei
        var get = ApiClient.getApi().getFileCount(imei, "0", "1", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        get.onErrorReturn {
            var errorBean = FileCountBean()
            return@onErrorReturn errorBean
        }.doOnNext {
            if (it != null) {
                LogUtils.log("很高的师傅:" + Gson().toJson(it))
                if (it.code == 1) {
                    // The count stored here is the loginState that the guest limit checks compare
                    // against freeUsedCount.
                    App.loginState = it.data
                    // "2"：点击开始转换后继续走转换流程
                    if (mType == "2") {
                        // A stored token sends the request through the member-aware fetchUserInfo;
                        // without one the guest rules below apply.
                        if (app.token.isNotEmpty()) {
                            LogUtils.log("很高的师傅")
                            fetchUserInfo()
                        } else {
                            LogUtils.log("很高的师傅111")
                            dismissLoading()
                            // This repeats the guest rule from the start button, now using the
                            // freshly fetched loginState.
                            if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                                    dismissLoading()
                                    showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                                } else {
                                    submitConvert()
                                }
                            } else {
                                ConvertRecordManager.getInstance().record(this, fileTag)
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                                    showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                                } else {
                                    if (AppConfig.isVipEnabled() || AppConfig.isMemberEnabled()) {
                                        showVipHintDialog(
                                            fileTag,
                                        )
                                    } else {
                                        showMemberHintDialog()
                                    }
                                }
                            }

                        }
                    }
                }
            } else {
                dismissLoading()
                ToastUtil.show(null)
            }
        }.doOnError { error ->
            dismissLoading()
            LogUtils.log("很高的师傅111:" + error.message)
        }.subscribe()
    }

    /**
     * Used only for members whose package sets a nonzero maxBatchSize. The server count is
     * compared with that limit; for example, with a limit of 5 a count of 4 converts and a count
     * of 5 opens the daily limit dialog. The loading dialog is dismissed on each response and
     * shown again just before submitting.
     */
    fun checkFileCountLimit() {
        var get = ApiClient.getApi().getFileCount(app.imei, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        get.onErrorReturn { FileCountBean() }.doOnNext {
            dismissLoading()
            if (it != null) {
                if (it.code == 1) {
                    if (it.data < App.maxBatchSize) {
                        showLoadingDialog()
                        submitConvert()
                    } else {
                        showDailyLimitDialog()
                    }
                } else {
                    ToastUtil.show(it.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }.doOnError {
            dismissLoading()
            ToastUtil.show("服务异常!")
        }.subscribe()
    }

    // 获取用户信息，按会员状态和剩余次数决定是否开始转换
    fun fetchUserInfo() {
        var get = ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // An error whose text contains "401" becomes a bean with code 401, which the else branch
        // below treats as a logged-out guest; other errors become an empty bean.
        get.onErrorReturn {
            var errorBean = MyBean()
            if (it.toString().contains("401")) {
                errorBean.code = 401
            }
            return@onErrorReturn errorBean
        }.doOnNext {
            if (it != null) {
                LogUtils.log("myBean.code：" + Gson().toJson(it.code))
                if (it.code == 1) {
                    if (it.data != null) {
                        // Copies the user record into static App fields that other screens and the
                        // checks below read; setMode stores user_id, which buildUploadBody later
                        // sends as userid.
                        App.vipLevel = it.data.isvip
                        App.trialFlag = it.data.vip_type
                        App.getApp().setMode(it.data.user_id)
                        App.freeQuota = it.data.vip_times
                        App.syncFlag = it.data.free_times
                        App.wechatPayTag =
                            it.data.nickname
                        App.payUrl = it.data.avatar
                        App.shareUrl = it.data.mobile
                        App.selectedRenewFlag =
                            it.data.have_singleday_package
                        // Saves the VIP level in prefs as well as in memory.
                        prefs.putString("isVip", App.vipLevel)
                        if (it.data.isvip == "1") {
                            // 会员用户
                            if (it.data.vip != null) {
                                App.selectedExpireText = it.data.vip.name
                            }
                            if (it.data.vip != null && it.data.vip.package_auth != null) {
                                // The package_auth values are numeric strings converted with
                                // toInt; file_maxsize becomes the member size cap in megabytes and
                                // file_limit_num becomes the batch count limit.
                                App.maxPageCount = it.data.vip.package_auth.file_maxsize.toInt()
                                App.maxBatchSize =it.data.vip.package_auth.file_limit_num.toInt()
                                App.convertCount =it.data.vip.package_auth.have_watermark.toInt()
                                App.pendingCount =it.data.vip.package_auth.table_merge.toInt()
                                App.failCount =it.data.vip.package_auth.batch_process.toInt()
                            }
                            if (it.data.vip != null && App.trialFlag == "1") {
                                // exptime is in seconds, so it is multiplied by 1000 to get the
                                // milliseconds TimeUtils expects.
                                var simpleDate = SimpleDateFormat("yyyy-MM-dd")
                                var date =
                                    TimeUtils.millis2String(
                                        it.data.vip.exptime.toLong() * 1000,
                                        simpleDate
                                    )
                                App.orderNo = it.data.vip.exptime
                                App.notMemberText = date + "到期"
                            } else {
                                App.notMemberText =
                                    "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota +
                                            "次</font>"
                            }
                            // The member size cap is App.maxPageCount megabytes; for example, 200
                            // gives 209715200 bytes, and TIF sources are exempt.
                            if (FileSizeUtils.getFileSize(fileInfo?.path) > App.maxPageCount * 1024 * 1024 && convertType != "TIF转图片") {
                                dismissLoading()
                                showFileSizeDialog(FileSizeUtils.getFileSize(fileInfo?.path))
                            } else {
                                // A batch limit of 0 skips the server count check and converts at
                                // once.
                                if (App.maxBatchSize == 0) {
                                    submitConvert()
                                } else {
                                    checkFileCountLimit()
                                }
                            }
                        } else {
                            // Logged-in non-members are checked against the stored "usercishu"
                            // count and App.dailyUsedCount, the same way guests are checked
                            // against freeUsedCount.
                            if (prefs.getInt("usercishu", 0) < App.dailyUsedCount && App.loginState <= App.dailyUsedCount - 1) {
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                                    dismissLoading()
                                    showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                                } else {
                                    submitConvert()
                                }
                            } else {
                                dismissLoading()
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                                    showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                                } else {
                                    if (AppConfig.isVipEnabled() || AppConfig.isMemberEnabled()) {
                                        showVipHintDialog(
                                            fileTag,
                                        )
                                    } else {
                                        showMemberHintDialog()
                                    }
                                }
                            }
                        }
                    } else {
                        dismissLoading()
                        ToastUtil.show("获取我的信息失败!")
                    }
                } else {
                    // A 401 response means the token was rejected, so the user is handled exactly
                    // like a guest using the "youkecishu" count.
                    if (it.code == 401) {
                        if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                            if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                                dismissLoading()
                                showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                            } else {
                                submitConvert()
                            }
                        } else {
                            dismissLoading()
                            ConvertRecordManager.getInstance().record(this, fileTag)
                            if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024 && convertType != "TIF转图片") {
                                showConvertHint("您的文件大小已超过${100}M,<br />请选择其他文件。", null, null)
                            } else {
                                if (AppConfig.isVipEnabled() || AppConfig.isMemberEnabled()) {
                                    dismissLoading()
                                    showVipHintDialog(
                                        fileTag,
                                    )
                                } else {
                                    dismissLoading()
                                    showMemberHintDialog()
                                }
                            }
                        }
                    } else {
                        dismissLoading()
                        ToastUtil.show(it.msg)
                    }
                }
            } else {
                dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
        }.doOnError {
            dismissLoading()
            ToastUtil.show("获取我的信息失败!")
        }.subscribe()
    }

    /**
     * Builds the multipart form: userid comes from app.mode, AppSecret and serverid come from the
     * address response, file_key is the MD5 of the random digits, data_format is outputFormat, and
     * the file itself is sent as an octet-stream part named after the file.
     */
    fun buildUploadBody(bean: ServiceAddressBean): MultipartBody {
        // 20 位随机数字，MD5 后作为 file_key
        var file_key = ""
        val random = SecureRandom()
        for (i in 0 until 20) {
            // Each nextInt(10) appends one digit from 0 to 9, so the string is 20 characters long
            // before it is hashed into 32 hex characters.
            file_key += random.nextInt(10)
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", app.mode)
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(file_key))
        builder.addFormDataPart("data_format", outputFormat)
        val file = File(fileInfo?.path)
        // OkHttp reads the file contents when the request body is written, not when the body is
        // created here.
        val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, fileBody)
        return builder.build()
    }

    /**
     * Hides the hint, fetches a conversion server address and hands the address, the built body
     * and the resolved path to the shared FileConvertManager, which also gets the hint and
     * redownload views. Each failure path shows the hint again and shows a toast.
     */
    fun submitConvert() {
        activity_image_geshi_hint.visibility = View.GONE
        var get = ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        get.onErrorReturn {
            var errorBean = ServiceAddressBean()
            return@onErrorReturn errorBean
        }.doOnNext {
            // Loading is dismissed before startConvert, so any progress UI after this point is up
            // to FileConvertManager.
            dismissLoading()
            if (it != null) {
                if (it.code == 1) {
                    if (it.data != null) {
                        var fileConvertManager = FileConvertManager.getInstance()
                        // buildUploadBody and resolveApiPath run as the arguments are evaluated,
                        // so the format selected at that moment is the one sent.
                        fileConvertManager.startConvert(
                            this,
                            fileInfo,
                            it,
                            activity_image_geshi_hint,
                            convertType,
                            buildUploadBody(it),
                            resolveApiPath(),
                            fileTag,
                            activity_image_geshi_redown,
                            false
                        )
                    } else {
                        activity_image_geshi_hint.visibility = View.VISIBLE
                        ToastUtil.show("获取转换地址失败!")
                    }
                } else {
                    activity_image_geshi_hint.visibility = View.VISIBLE
                    ToastUtil.show(it.msg)
                }
            } else {
                activity_image_geshi_hint.visibility = View.VISIBLE
                ToastUtil.show("服务异常!")
            }
        }.doOnError {
            activity_image_geshi_hint.visibility = View.VISIBLE
            dismissLoading()
            ToastUtil.show("服务异常!")
        }.subscribe()
    }

    // 按转换类型返回接口路径
    fun resolveApiPath(): String {
        return when (convertType) {
            "OFD转图片" -> "/ofd/ofd2img"
            "RAW转图片" -> "/img/img2img"
            "TIF转图片" -> "/img/img2img"
            "图片格式转换" -> {
                // The icon endpoint is used only for the generic title with the icon target; every
                // other title has a fixed path, and an unknown title yields an empty string.
                if (outputFormat == "icon") {
                    "/img/img2icon"
                } else {
                    "/img/img2img"
                }
            }

            "JPG转PNG" -> "/img/img2img"
            "HEIC转图片" -> "/img/heic2img"
            else -> ""
        }
    }

    /**
     * Reports a status for fileKey under the current token; the result is only logged, and errors
     * are turned into an empty bean.
     */
    fun updateConvertStatus(status: String) {
        var get =
            ApiClient.getApi().updateConvertStatus(app.token, fileKey, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        get.onErrorReturn { BaseSocketBean() }.doOnNext {
            LogUtils.log("更新成功!")
        }.doOnError {

        }.subscribe()

    }

    override fun onPause() {
        super.onPause()
        // MobclickAgent onPause and onResume are called as a pair so that the analytics library
        // can measure time spent on this page.
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the FileConvertManager singleton so the next conversion screen does not inherit
        // this one's job.
        FileConvertManager.getInstance().reset()
        // File.delete returns false without throwing when the path is missing or is a non-empty
        // directory.
        File(FileDownloadUtils.getTempPath("")).delete()
    }

}
