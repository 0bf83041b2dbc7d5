/*
 * Lets the user set up a text or image watermark for one PDF, then checks quotas and sends the job
 * for conversion. onCreate reads the file JSON, title, password and task type from the intent, and
 * wires the controls so that each one writes into a field: watermarkType, textColor, rotation,
 * fillOpacity, showMode or imagePath. The confirm button checks the input, then takes one of three
 * routes: checkQuota("2"), checkUserVipStatus, or a local guest check. checkQuota can hand off to
 * checkUserVipStatus, which can hand off to checkUploadCount, and every path that allows
 * conversion ends in uploadFile. uploadFile fetches a server address and passes the multipart form
 * from buildUploadBody to FileConvertManager. Picking an image goes through
 * requestStoragePermission, then the permission callback, then openGallery2, which stores the
 * chosen path through setImagePath.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.bean.TitleSelectBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.DensityUtil
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.SelectorImageEngine
import unnamed.ImageLoader2
import okhttp3.MediaType
import com.blankj.utilcode.util.EncryptUtils
import okhttp3.MultipartBody
import unnamed.PermissionHelper
import okhttp3.RequestBody
import unnamed.ToastUtil
import com.blankj.utilcode.util.TimeUtils

class PdfSignActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /** 从上级页面传入的文件信息（名称、大小、路径等）。 */
    private var fileInfo: FileInForBean? = null

    /** 平铺/重复模式：0 单次，1 铺满整页重复。 */
    private var showMode = 0

    /** 字体/字号/颜色共用的选择弹窗实例，避免重复创建。 */
    private var colorDialog: AlertDialog? = null

    /** 字号档位列表。 */
    private val fontSizeNames = listOf("6号","7号","8号","9号","10号","11号","12号","13号","14号","16号","18号","20号","28号","36号","48号","72号")
    /** 颜色档位名称列表，与 colorHexes 一一对应。 */
    private val colorNames = listOf("淡黄色","浅红色","轻橘色","青色","浅灰色","深灰色","淡蓝色","浅紫色","轻葱色")
    /** 颜色档位十六进制值，与 colorNames 一一对应。 */
    private val colorHexes = listOf("fff9c9","ffc9c9","ffe0c9","c9f7ff","cccccc","585858","d6ecff","efd6ff","d6fff0")

    /** 字体名称列表（用于弹窗选择）。 */
    private val fontNames = listOf("宋体", "黑体", "仿宋", "楷体", "思源黑体")
    /** 旋转角度档位名称列表（与 rotationCodes 一一对应）。 */
    private val rotationNames = listOf("不旋转","45°","90°","180°","270°")
    /** 旋转角度档位对应的后端传参值（与 rotationNames 一一对应）。 */
    private val rotationCodes = listOf("0","45","90","180","270")
    /** 旋转角度 RecyclerView 的数据源列表，onCreate 时填充，后续只改选中状态。 */
    private val angleItems = mutableListOf<GuGeTypeBean>()

    /** PDF 密码，来自上级页面。 */
    private var password = ""
    /** 任务类型标识，用于转换记录与会员提示。 */
    private var fileType = "pdfsign"
    /** 任务标题文案。 */
    private var watermarkTitle = "PDF添加水印"
    /** 水印版式：1 文字水印，2 图片水印。 */
    private var watermarkType = 1
    /** 选中图片水印的本地路径（图片水印模式使用）。 */
    private var imagePath = ""
    /** 文字水印颜色（十六进制，对应 colorHexes 中的值）。 */
    private var textColor = "ffc9c9"
    /** 水印旋转角度（0/45/90/180/270）。 */
    private var rotation = "45"
    /** 水印透明度（0-1 范围的字符串，传给后端）。 */
    private var fillOpacity = "1"

    /**
     * Supplies BaseActivity's type argument as a new ActivityBindPhoneBinding instance.
     */
    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    /** 文字水印颜色弹窗中预定义的颜色档位列表。 */
    fun getColorHexes(): List<String> = colorHexes

    /**
     * 根据当前水印类型返回对应的后端接口地址。
     *
     * @return 文字水印接口 `/pdf/addtextwater`，图片水印接口 `/pdf/addimagewater`。
     */
    fun getApiPath(): String = when (watermarkType) {
        // watermarkType starts at 1 and is changed only by the type RadioGroup in onCreate, so the
        // text endpoint is used until the image option is checked; any other value gives an empty
        // path.
        1 -> "/pdf/addtextwater"
        2 -> "/pdf/addimagewater"
        else -> ""
    }

    /**
     * 查询已用转换次数并记入 App；mType 为 "2" 时据此继续：
     * - 已登录：继续 [checkUserVipStatus] 校验会员信息。
     * - 未登录：根据游客剩余次数与文件大小决定上传或提示开通会员。
     */
    fun checkQuota(mType: String) {
        // onErrorReturn turns a network failure into an empty FileCountBean, so failures still
        // reach doOnNext and follow whatever code that bean defaults to; the doOnError at the end
        // therefore sees only exceptions thrown inside doOnNext.
        ApiClient.getApi().getFileCount(app.imei, "0", "1", "","0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                FileCountBean()
            }
            .doOnNext {
                if (it != null && it.code == 1) {
                    // The server's count is stored globally in App.loginState; the checks below
                    // compare it with App.freeUsedCount, and for integers "<= freeUsedCount - 1"
                    // is the same test as "< freeUsedCount".
                    App.loginState = it.data
                    // The conversion flow continues only when mType is "2", the value the confirm
                    // button passes; any other value just refreshes App.loginState.
                    if (mType == "2") {
                        if (app.token.isNotEmpty()) {
                            checkUserVipStatus()
                        } else {
                            // Guest path: the local counter "youkecishu" and the server count must
                            // both be below App.freeUsedCount. For example, with freeUsedCount 3,
                            // a local count of 2 and a server count of 2 may upload, while a
                            // server count of 3 falls to the membership prompt.
                            if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1){
                                // 1024 * 1024 * 100 is 104,857,600 bytes, the 100M limit named in
                                // the hint; it fits in Int.
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                                    showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                                } else {
                                    // When AppConfig.isPageLimited reports true, the user is
                                    // warned that only App.sortMode pages will be converted. The
                                    // first callback opens OpenVipActivity and the second
                                    // continues with uploadFile, which then sends page_value for
                                    // non-VIP users.
                                    if ((AppConfig.isPageLimited(this))){
                                        dismissLoading()
                                        showConvertHint("非会员用户仅支持转换文档前"+App.sortMode+"页,<br />如需转换全部内容请开通会员。"
                                            ,{
                                                startActivity(Intent(this, OpenVipActivity::class.java))
                                            },{
                                                uploadFile()
                                            }
                                        )
                                    } else{
                                        uploadFile()
                                    }
                                }
                            } else {
                                // Quota used up: the attempt is recorded with ConvertRecordManager
                                // before any dialog, and the size check runs first, so an
                                // oversized file gets the size hint rather than a membership
                                // offer.
                                dismissLoading()
                                ConvertRecordManager.getInstance().record(this, fileType)
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                                    showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                                } else {
                                    // Which membership dialog appears depends only on the two
                                    // AppConfig flags; neither route uploads.
                                    if (AppConfig.isDirectVipEnabled() || AppConfig.isVipChannel()) {
                                        showVipHintDialog(fileType)
                                    } else {
                                        showMemberHintDialog()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A code other than 1, or a null item, ends the flow with the generic service
                    // toast.
                    dismissLoading()
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError {
                // The loading dialog is closed when handling the result throws.
                dismissLoading()
            }.subscribe()
    }

    /**
     * 查询已用转换次数。
     *
     * 未达会员上限时调用 [uploadFile] 发起转换，否则弹出转换上限提示。
     */
    fun checkUploadCount() {
        // Uses different query flags from checkQuota and compares the result with
        // App.maxBatchSize, which checkUserVipStatus fills from the member package before calling
        // here.
        ApiClient.getApi().getFileCount(app.imei, "0", "0", "1","1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                FileCountBean()
            }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        // With maxBatchSize 10, a count of 9 starts the upload and a count of 10
                        // shows the daily limit dialog. checkUserVipStatus calls this method only
                        // when maxBatchSize is non-zero, because zero is treated as no limit.
                        if (it.data < App.maxBatchSize) {
                            uploadFile()
                        } else {
                            dismissLoading()
                            showDailyLimitDialog()
                        }
                    } else {
                        // Server-side refusals show the server's own message rather than the
                        // generic one.
                        dismissLoading()
                        ToastUtil.show(it.msg)
                    }
                } else {
                    dismissLoading()
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show("服务异常!")
            }.subscribe()
    }
    /**
     * 拉取当前会员信息，根据 VIP 状态分派转换流程：
     * - VIP 用户：根据文件大小/转换次数决定直接上传或限流提示。
     * - 免费用户：根据已用次数与文件大小决定上传或升级提示。
     * - 未登录（401）：按游客次数处理。
     */
    fun checkUserVipStatus() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // Failures become a MyBean. If the error text contains "401", the code is set to
                // 401 so doOnNext handles the user as a guest; other failures go to the branch
                // that matches MyBean's default code.
                val myBean = MyBean()
                if ((it.toString()).contains("401")) {
                    myBean.code = 401
                }
                myBean
            }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {
                            // Profile values are copied into App's static fields, and isvip is
                            // also saved in prefs as "isVip", so buildUploadBody and other readers
                            // see the same VIP state. The App field names differ from the profile
                            // keys, so follow the right-hand side when mapping them.
                            App.vipLevel  =it.data!!.isvip
                            App.trialFlag  = (it.data!!.vip_type)
                            App.freeQuota = (it.data!!.vip_times)
                            App.syncFlag = (it.data!!.free_times)
                            App.getInstance().setMode((it.data!!.user_id))
                            App.wechatPayTag = (it.data!!.nickname)
                            App.payUrl = (it.data!!.avatar)
                            App.shareUrl = (it.data!!.mobile)
                            App.selectedRenewFlag = (it.data!!.have_singleday_package)
                            prefs.putString("isVip",App.vipLevel)
                            if ((it.data!!.isvip) == "1"){
                                if (it.data!!.vip != null) App.selectedExpireText = (it.data!!.vip.name)
                                if (it.data!!.vip != null && it.data!!.vip.package_auth != null) {
                                    // The package limits are parsed with toInt. A non-numeric
                                    // value throws inside doOnNext and is routed to doOnError,
                                    // which shows the failure toast. file_maxsize becomes
                                    // App.maxPageCount, which the size check below treats as
                                    // megabytes.
                                    App.maxPageCount = (it.data!!.vip.package_auth.file_maxsize).toInt()
                                    App.maxBatchSize = (it.data!!.vip.package_auth.file_limit_num).toInt()
                                    App.convertCount = (it.data!!.vip.package_auth.have_watermark).toInt()
                                    App.pendingCount = (it.data!!.vip.package_auth.table_merge).toInt()
                                    App.failCount = (it.data!!.vip.package_auth.batch_process).toInt()
                                }
                                val dataBean = it.data!!.vip
                                // When trialFlag is "1", the footer text shows an expiry date:
                                // exptime is in seconds and is multiplied by 1000 for TimeUtils,
                                // so "86400" becomes 86,400,000 ms before formatting as
                                // yyyy-MM-dd. Otherwise the text shows the remaining freeQuota as
                                // HTML.
                                if (dataBean != null && App.trialFlag == "1") {
                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                    val date = TimeUtils.millis2String(dataBean.exptime.toLong() * 1000, sdf)
                                    App.orderNo = ((dataBean.exptime))
                                    App.notMemberText = (date + "到期")
                                } else {
                                    App.notMemberText = ("会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>")
                                }
                                // The VIP size limit is App.maxPageCount megabytes; for 50 that is
                                // 50 * 1024 * 1024 = 52,428,800 bytes. The product is computed in
                                // Int, which holds it only for values up to 2047.
                                if (FileSizeUtils.getFileSize(fileInfo?.path) > (App.maxPageCount) * 1024 * 1024) {
                                    dismissLoading()
                                    showFileSizeDialog(FileSizeUtils.getFileSize(fileInfo?.path))
                                } else {
                                    // A batch limit of zero skips the count query and uploads at
                                    // once.
                                    if (App.maxBatchSize ==0) {
                                        uploadFile()
                                    } else {
                                        checkUploadCount()
                                    }
                                }
                            } else {
                                // The logged-in non-VIP path mirrors the guest logic, but it
                                // checks the local "usercishu" counter against App.dailyUsedCount,
                                // while the server count is still compared with App.freeUsedCount.
                                if (prefs.getInt("usercishu", 0) < App.dailyUsedCount && App.loginState <= App.freeUsedCount - 1) {
                                    if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                                        dismissLoading()
                                        showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                                    } else {
                                        uploadFile()
                                    }
                                } else {
                                    dismissLoading()
                                    if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                                        showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                                    } else {
                                        if (AppConfig.isDirectVipEnabled() || AppConfig.isVipChannel()) {
                                            // getWatermarkType() returns fileType, the same task
                                            // type string the guest paths pass directly.
                                            showVipHintDialog(getWatermarkType())
                                        } else {
                                            showMemberHintDialog()
                                        }
                                    }
                                }
                            }
                        } else {
                            dismissLoading()
                            ToastUtil.show( "获取我的信息失败!")
                        }
                    } else if (it.code ==401){
                        if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1){
                            if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                                dismissLoading()
                                showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                            } else {
                                uploadFile()
                            }
                        } else {
                            dismissLoading()
                            ConvertRecordManager.getInstance().record(this, getWatermarkType())
                            if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                                showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                            } else {
                                if (AppConfig.isDirectVipEnabled() || AppConfig.isVipChannel()) {
                                    showVipHintDialog(getWatermarkType())
                                } else {
                                    showMemberHintDialog()
                                }
                            }
                        }
                    } else {
                        // Any other code ends the flow with the server's message.
                        dismissLoading()
                        ToastUtil.show(it.msg)
                    }

                } else {
                    dismissLoading()
                    ToastUtil.show( "获取我的信息失败!")
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show( "获取我的信息失败!")
            }.subscribe()
    }

    /**
     * 返回用户当前选中的待转换源文件信息。
     *
     * @return 文件信息，可能为 null。
     */
    fun getSelectedFile(): FileInForBean? = fileInfo

    /**
     * 构建 PDF 水印请求的 multipart body，字段因水印类型（文字/图片）而异。
     *
     * @param bean 服务地址接口的返回结果，提供 AppSecret 与 serverid。
     * @return 交给 [FileConvertManager] 上传的 MultipartBody 实例。
     */
    fun buildUploadBody(bean: ServiceAddressBean): MultipartBody {
        // 20 位随机数字，取摘要后作为 file_key
        val str = StringBuilder()
        // Twenty random decimal digits from SecureRandom are MD5-hashed into a 32-character hex
        // file_key, so each request gets a new key; the digits themselves are not sent.
        val random = SecureRandom()
        for (i in 0 until 20) {
            val randNum = random.nextInt(10)
            str.append(randNum)
        }
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // userid is read from app.getMode(); checkUserVipStatus stores the profile's user_id
        // through App.getInstance().setMode.
        builder.addFormDataPart("userid",app.getMode())
        builder.addFormDataPart("AppSecret",(bean.data.appSecret))
        builder.addFormDataPart("serverid",(bean.data.serverid))
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(str.toString()))
        // page_value is added only when the page limit applies and App.vipLevel is the string "0",
        // so it marks partial conversion for non-VIP users.
        if ((AppConfig.isPageLimited(this)) && App.vipLevel == "0") {
            builder.addFormDataPart("page_value", App.sortMode.toString())
        }
        when (watermarkType) {
            1 -> {
                // The text fields are read from the views when the body is built. font_name is the
                // label on the font button, and font_size is the size label with "号" removed, so
                // "12号" is sent as "12".
                builder.addFormDataPart("watertxt" ,findViewById<EditText>(R.id.activity_pdf_sign_edit_text).text.toString())

                builder.addFormDataPart("font_name",findViewById<TextView>(R.id.activity_pdf_sign_type_text_type).text.toString())

                builder.addFormDataPart("font_size",(findViewById<TextView>(R.id.activity_pdf_sign_type_text_size).text.toString()).replace("号", ""))
                builder.addFormDataPart("txt_color",textColor)
                builder.addFormDataPart("rotation",rotation)
                builder.addFormDataPart("fill_opacity",fillOpacity)
                // btile carries showMode: 0 places the watermark once, 1 tiles it across the page.
                builder.addFormDataPart("btile",showMode.toString())
                builder.addFormDataPart("password",password)
            }
            2 -> {
                builder.addFormDataPart("rotation",rotation)
                builder.addFormDataPart("fill_opacity",fillOpacity)
                builder.addFormDataPart("password",password)
                // Image mode sends the picked file as img_file with media type image/png and
                // leaves out the text fields. The confirm button has already rejected an empty
                // imagePath.
                val fileTemp = File(imagePath)
                val body: RequestBody = RequestBody.create(MediaType.parse("image/png"), fileTemp)
                builder.addFormDataPart("img_file", fileTemp.getName(), body)
            }
        }
        // The PDF is attached last as "file". A null path makes the File constructor throw, which
        // ends buildUploadBody with an exception.
        val file = File(fileInfo?.path)
        val body: RequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.getName(), body)
        return builder.build()
    }

    /**
     * 申请转换任务相关的服务器地址，并交给 [FileConvertManager] 上传源文件、轮询转换结果。
     * 请求体详见 [buildUploadBody]。
     */
    fun uploadFile() {
        // The hint view is hidden while a request is in flight and shown again on each failure
        // branch below; the same view is handed to FileConvertManager.
        findViewById<TextView>(R.id.activity_pdf_sign_hint).visibility = View.GONE
        ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                ServiceAddressBean()
            }
            .doOnNext {
                // dismissLoading runs first for any emitted item, so the loading dialog from the
                // confirm button or from a check method closes before FileConvertManager takes
                // over.
                dismissLoading()
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {
                            // buildUploadBody runs here on the main thread, using the current view
                            // values and the AppSecret and serverid from this response.
                            FileConvertManager.getInstance().startConvert(this,
                                fileInfo,
                                it,
                                findViewById<TextView>(R.id.activity_pdf_sign_hint),
                                getWatermarkTitle(),
                                buildUploadBody(it),
                                getApiPath(),
                                getWatermarkType(),
                                findViewById<TextView>(R.id.activity_pdf_sign_redown),false
                            )
                        } else {
                            findViewById<TextView>(R.id.activity_pdf_sign_hint).visibility = View.VISIBLE
                            ToastUtil.show("获取转换地址失败!")
                        }
                    } else {
                        findViewById<TextView>(R.id.activity_pdf_sign_hint).visibility = View.VISIBLE
                        ToastUtil.show(it.msg)
                    }
                } else {
                    findViewById<TextView>(R.id.activity_pdf_sign_hint).visibility = View.VISIBLE
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError {
                findViewById<TextView>(R.id.activity_pdf_sign_hint).visibility = View.VISIBLE
                dismissLoading()
                ToastUtil.show("服务异常!")
            }.subscribe()
    }


    /**
     * Returns the title from the intent extra. uploadFile uses it as the task label, and
     * openGallery2 uses it to decide the camera, GIF and WEBP options.
     */
    fun getWatermarkTitle(): String {
        return watermarkTitle
    }

    /**
     * Returns fileType, the task type string from the intent, not the text/image watermarkType
     * value.
     */
    fun getWatermarkType(): String {
        return fileType
    }

    /** 旋转角度档位对应的数据列表。 */
    fun getAngleItems(): MutableList<GuGeTypeBean> = angleItems
    /**
     * 用指定颜色（十六进制字符串）刷新“文字颜色”按钮的圆角背景，同时更新 [textColor]。
     *
     * @param colorStr 不带 `#` 的 RGB 十六进制字符串，例如 "ffc9c9"。
     */
    fun setTextColor(colorStr: String) {
        // The button's background must be a GradientDrawable, or the cast throws. setColor changes
        // that drawable in place, and updating textColor lets the color dialog preselect it and
        // lets buildUploadBody send it as txt_color.
        val shape = findViewById<TextView>(R.id.activity_pdf_sign_type_text_color).background as GradientDrawable
        shape.setColor(Color.parseColor("#$colorStr"))
        findViewById<TextView>(R.id.activity_pdf_sign_type_text_color).background = shape
        textColor = colorStr
    }

    /**
     * 接收图库返回的图片选择结果，将所选图片路径展示并保存。
     *
     * @param requestCode 请求码，为 188 时处理。
     * @param resultCode 返回结果码，OK 时才处理。
     * @param data 返回结果数据。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 188 with RESULT_OK and uses the first selected item; an empty
        // selection list would make localMedia[0] throw.
        if (resultCode == RESULT_OK && requestCode == 188) {
            val localMedia = PictureSelector.obtainSelectorList(data)
            val realPath = localMedia[0].realPath
            ImageLoader2.load(realPath, findViewById(R.id.activity_pdf_sign_image_file), R.drawable.pdf_sign_image_add)
            imagePath = realPath
        }
    }

    /**
     * 初始化页面：展示选中文件、装载旋转档位 RecyclerView、绑定类型/透明度/字体面板交互以及底部确认按钮。
     *
     * @param savedInstanceState 状态保持。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_sign)
        val heightSet = findViewById<View>(R.id.layout_status_height)
        // Sizes the top spacer to the status bar height.
        heightSet.layoutParams.height = AppFileUtils.getStatusBarHeight(this)

        val json = intent.getStringExtra("data")
        // Gson returns null for a missing "data" extra, and the size line below uses !!, so a
        // missing file or size stops onCreate with an exception.
        fileInfo = Gson().fromJson(json, FileInForBean::class.java)
        // A missing extra becomes the string "null" through toString(), and that replaces the
        // field's default.
        watermarkTitle = intent.getStringExtra("title").toString()
        password = intent.getStringExtra("password").toString()
        fileType = intent.getStringExtra("type").toString()
        val activityPdfSignName = findViewById<TextView>(R.id.activity_pdf_sign_name)
        activityPdfSignName.text = fileInfo?.name
        val activityPdfSignSize = findViewById<TextView>(R.id.activity_pdf_sign_size)
        activityPdfSignSize.text = AppFileUtils.formatFileSize(fileInfo?.size!!)
        activityPdfSignName.isSelected = true
        findViewById<View>(R.id.activity_pdf_sign_back).setOnClickListener {
            finish()
        }
        // Switching type only flips watermarkType and the panel visibility. Values typed into the
        // hidden panel are kept, and buildUploadBody ignores the fields of the other type.
        findViewById<RadioGroup>(R.id.activity_pdf_sign_type).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_pdf_sign_type_text -> {
                    watermarkType = 1
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_upimage_layou).visibility =View.GONE
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_wenzi_layou).visibility =View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_ziti_layou).visibility =View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_xianshi_layou).visibility =View.VISIBLE
                }
                R.id.activity_pdf_sign_type_image -> {
                    watermarkType = 2
                    // The keyboard is hidden because the text input panel is about to be hidden.
                    hideKeyboard()
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_upimage_layou).visibility =View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_wenzi_layou).visibility =View.GONE
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_ziti_layou).visibility =View.GONE
                    findViewById<LinearLayout>(R.id.activity_pdf_sign_xianshi_layou).visibility =View.GONE
                }
            }
        }

        // Maps the four opacity buttons to the strings sent as fill_opacity; until one is checked,
        // fillOpacity keeps its default "1".
        findViewById<RadioGroup>(R.id.activity_pdf_sign_alpha).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_pdf_sign_alpha25-> fillOpacity = "0.25"
                R.id.activity_pdf_sign_alpha50-> fillOpacity = "0.5"
                R.id.activity_pdf_sign_alpha75-> fillOpacity = "0.75"
                R.id.activity_pdf_sign_alpha100-> fillOpacity = "1"
            }
        }
        // One dialog serves three pickers. Types "1" and "2" preselect by label text, while type
        // "3" preselects by hex value, which is why textColor is passed instead of a label.
        findViewById<TextView>(R.id.activity_pdf_sign_type_text_type).setOnClickListener{
            showSelectColorDialog("1",fontNames,findViewById<TextView>(R.id.activity_pdf_sign_type_text_type).text.toString())
        }
        findViewById<TextView>(R.id.activity_pdf_sign_type_text_size).setOnClickListener{
            showSelectColorDialog("2",fontSizeNames,findViewById<TextView>(R.id.activity_pdf_sign_type_text_size).text.toString())
        }
        findViewById<TextView>(R.id.activity_pdf_sign_type_text_color).setOnClickListener{
            showSelectColorDialog("3",colorNames,textColor)
        }
        findViewById<RadioGroup>(R.id.activity_pdf_sign_show).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_pdf_sign_show_more-> showMode = 1
                R.id.activity_pdf_sign_show_single-> showMode = 0
            }
        }

        // Four columns hold the five rotation items, so they fill two rows.
        val manager = GridLayoutManager(this, 4)
        val rv = findViewById<RecyclerView>(R.id.activity_pdf_sign_jiaodu_rv)
        rv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))
        rv.layoutManager = manager
        // The adapter holds the angleItems list itself, so items added below appear without a
        // copy.
        val adapters= object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list,getAngleItems()){
            override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
                holder?.setText(R.id.item_guge_list_text,bean?.name)
                val radioButton = holder?.getView<View>(R.id.item_guge_list_check) as RadioButton?
                radioButton?.isChecked = bean?.isCheck!!
                // isChecked is set before this listener replaces the one from an earlier bind, so
                // a recycled view's old listener can fire. The isPressed check keeps such
                // programmatic changes from changing the rotation.
                radioButton?.setOnCheckedChangeListener { compoundButton, isCheck ->
                    // 只响应用户点击产生的选中；布局计算中时延后刷新
                    if (compoundButton.isPressed && isCheck) {
                        setRotation(bean?.code!!)
                        // Every flag is recomputed from the tapped layout position, so exactly one
                        // rotation stays checked.
                        getAngleItems().forEachIndexed { index, t ->
                            t.isCheck = holder != null && index == holder.layoutPosition
                        }
                        val rvv = findViewById<RecyclerView>(R.id.activity_pdf_sign_jiaodu_rv)
                        // RecyclerView throws if notifyDataSetChanged is called while it computes
                        // a layout, so in that case the refresh is posted to run afterwards.
                        if (rvv.isComputingLayout) {
                            rvv.post { notifyDataSetChanged() }
                        } else {
                            notifyDataSetChanged()
                        }
                    }
                }
                holder?.itemView?.setOnClickListener {
                    // 已选中则不重复处理
                    if (bean?.isCheck == true)
                        return@setOnClickListener
                    setRotation(bean?.code!!)
                    getAngleItems().forEachIndexed { index, t ->
                        t.isCheck = holder != null && index == holder.layoutPosition
                    }
                    val rvv = findViewById<RecyclerView>(R.id.activity_pdf_sign_jiaodu_rv)
                    if (rvv.isComputingLayout) {
                        rvv.post { notifyDataSetChanged() }
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }
        }
        (0..<rotationNames.size).forEach {
            // Runs once for each index of rotationNames and reads rotationCodes at the same index,
            // so the two lists must stay the same length. Only "45°" starts checked, which matches
            // the default rotation "45".
            val bean = GuGeTypeBean()
            bean.name = rotationNames[it]
            bean.code = rotationCodes[it]
            if (bean.name == "45°")
                bean.isCheck = true
            getAngleItems().add(bean)
        }
        // The adapter is attached after the five items are added, so the first layout shows them
        // all.
        rv.adapter = adapters
        findViewById<ImageView>(R.id.activity_pdf_sign_image_file).setOnClickListener {
            // Image picking first checks the read permission; the gallery opens either here or
            // from the permission callback.
            requestStoragePermission()
        }
        findViewById<LinearLayout>(R.id.activity_pdf_sign_ok).setOnClickListener {
            // Records an analytics event for each tap on confirm, before validation.
            MobclickAgent.onEvent(this, "sign_number")
            // Input is checked before any request: text mode needs non-blank text, and image mode
            // needs a picked image.
            if (watermarkType == 1) {
                if (findViewById<EditText>(R.id.activity_pdf_sign_edit_text).text.toString().isBlank()){
                    ToastUtil.show("请先输入水印文字!")
                    return@setOnClickListener
                }
            } else {
                if (imagePath.isEmpty()) {
                    ToastUtil.show("请先选择水印图片!")
                    return@setOnClickListener
                }
            }
            // There are three entry routes. When App.loginState is 0 and usage counting is
            // enabled, the count is fetched first; otherwise a token leads to the profile check,
            // and a guest without a token is decided locally.
            if (App.loginState == 0 && AppConfig.isUsageCountEnabled()) {
                showLoadingDialog()
                checkQuota("2")
            } else {
                if (app.token.isNotEmpty()) {
                    showLoadingDialog()
                    checkUserVipStatus()
                } else {
                    // The local guest path skips the server count. The 100M check runs before
                    // showLoadingDialog, so an oversized file never shows the loading dialog.
                    if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1){
                        if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                            showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                        } else {
                            showLoadingDialog()
                            uploadFile()
                        }
                    } else {
                        // An over-quota guest attempt is recorded before the size hint or
                        // membership dialog appears.
                        ConvertRecordManager.getInstance().record(this, fileType)
                        if (FileSizeUtils.getFileSize(fileInfo?.path) > 1024 * 1024 * 100) {
                            showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。",null,null)
                        } else {
                            if (AppConfig.isDirectVipEnabled() || AppConfig.isVipChannel()) {
                                showVipHintDialog(fileType)
                            } else {
                                showMemberHintDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开图库单选一张图片作为水印图片。
     */
    fun openGallery2() {
        // Opens the picker for a single image with preview off. The camera, GIF and WEBP options
        // depend on whether watermarkTitle equals one of two fixed titles.
        PictureSelector.create(this)
            .openGallery(
                SelectMimeType.ofImage()
            )
            .setImageEngine(SelectorImageEngine.getInstance())
            .isPreviewImage(false)
            .isDisplayCamera(!"GIF转图片".equals(watermarkTitle) && !"WEBP转图片".equals(watermarkTitle))
            .isGif("GIF转图片".equals(watermarkTitle))
            .isWebp("WEBP转图片".equals(watermarkTitle))
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // Only the first result is used; realPath!! throws if the picker returns no
                    // path.
                    val realPath = result?.get(0)?.realPath
                    ImageLoader2.load(realPath, findViewById<ImageView>(R.id.activity_pdf_sign_image_file), R.drawable.pdf_sign_image_add)
                    setImagePath(realPath!!)
                }

                // Cancelling keeps whatever image was picked before.
                override fun onCancel() {

                }
            })
    }

    /**
     * 页面销毁时清理状态：清除颜色按钮背景、释放转换管理器、删除临时下载文件。
     */
    override fun onDestroy() {
        super.onDestroy()
        // Detaches the GradientDrawable that setTextColor recolored from the color button.
        findViewById<View>(R.id.activity_pdf_sign_type_text_color).background = null
        // Resets the shared FileConvertManager so a later screen starts from a clean state.
        FileConvertManager.getInstance().reset()
        val file = File(FileDownloadUtils.getTempPath(""))
        // File.delete returns false without throwing when the path is absent or is a non-empty
        // directory.
        file.delete()
    }

    /**
     * 图片读取权限申请结果回调：已授予时打开图库。
     *
     * @param requestCode 权限请求码。
     * @param permissions 权限名数组。
     * @param grantResults 权限授予结果数组。
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes 10027 and 60005 match those requestStoragePermission uses for the older
        // storage permission and the API 33 image permission. The permission is checked again
        // through PackageManager rather than read from grantResults.
        if (requestCode == 10027) {
            if (packageManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_GRANTED) {
                openGallery2()
            }
        } else if (requestCode == 60005) {
            if (packageManager.checkPermission("android.permission.READ_MEDIA_IMAGES", packageName) == PackageManager.PERMISSION_GRANTED) {
                openGallery2()
            }
        }
        // PermissionHelper is cleared after every result, whatever the request code.
        PermissionHelper.getInstance().clear()
    }

    /**
     * 检查是否已拥有图片读取权限，未授权时触发权限申请流程。
     */
    fun requestStoragePermission() {
        // API level 33 and above ask for READ_MEDIA_IMAGES; older releases ask for
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED)
                openGallery2()
            else
                AppFileUtils.requestPermission(this, mediaPermissions, 60005)
        } else {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                openGallery2()
            else
                AppFileUtils.requestPermission(this, storagePermissions, 10027)
        }
    }

    /**
     * 更新水印图片的本地路径。
     *
     * @param path 绝对路径，对应上传给后端的 img_file 字段。
     */
    fun setImagePath(path: String) {
        imagePath = path
    }

    /**
     * 根据给定的颜色将弹层中单项按钮的圆角背景涂成对应颜色。
     *
     * @param colorStr 不带 `#` 的 RGB 十六进制字符串。
     * @param tvv 要刷新背景的文本视图。
     */
    fun applyColorBackground(colorStr: String, tvv: TextView) {
        // Same GradientDrawable cast as setTextColor, applied to each color swatch row in the
        // picker dialog.
        val shape = tvv.background as GradientDrawable
        shape.setColor(Color.parseColor("#$colorStr"))
        tvv.background = shape
    }
    /**
     * 设置水印旋转角度。
     *
     * @param rotation 旋转角度字符串，例如 "0"、"90"、"180"。
     */
    fun setRotation(rotation: String) {
        // Receives one of the rotationCodes strings from the rotation grid; buildUploadBody sends
        // it for both watermark types.
        this.rotation = rotation
    }

    /**
     * 显示单选选择弹窗：type="1" 字体、type="2" 字号、type="3" 颜色，确认后回写到对应按钮。
     *
     * @param type 弹窗类型：1-字体、2-字号、3-颜色。
     * @param list 备选项列表。
     * @param value 当前选中值（用于回显默认选中）。
     */
    fun showSelectColorDialog(type: String, list: List<String>, value: String) {
        // The dialog is created once and reused. Each call re-inflates the content view, so the
        // RecyclerView, adapter, listeners and selection are rebuilt, and nothing is carried over
        // from the previous opening.
        if (colorDialog == null) colorDialog = AlertDialog.Builder(this).create()
        colorDialog!!.show()
        colorDialog!!.setCanceledOnTouchOutside(true)
        // window is non-null only after show(), so show() must come before this line.
        val window = colorDialog!!.window!!
        window.setContentView(R.layout.dialog_color_select)
        window.setGravity(Gravity.BOTTOM)
        val windowDecorView = window.getDecorView()
        windowDecorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.getAttributes()
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.horizontalMargin = 0f
        window.setAttributes(layoutParams)
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these two flags lets the dialog window take focus and work with the input
        // method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val dialog_color_select_ok = window.findViewById<TextView>(R.id.dialog_color_select_ok)
        val dialog_color_select_x = window.findViewById<ImageView>(R.id.dialog_color_select_x)
        val dialog_color_selcet_rv1 = window.findViewById<RecyclerView>(R.id.dialog_color_selcet_rv1)
        val dialog_color_select_title = window.findViewById<TextView>(R.id.dialog_color_select_title)
        var mlist:MutableList<TitleSelectBean> = ArrayList<TitleSelectBean>()
        // If no entry matches value, selectIndex stays 0 and no row is highlighted, but confirming
        // still applies the first entry.
        var selectIndex = 0
        when (type) {
            "1" -> {
                dialog_color_select_title.text = "请选择字体"
            }
            "2" -> {
                dialog_color_select_title.text = "请选择字号"
            }
            "3" -> {
                dialog_color_select_title.text = "请选择颜色"
            }
        }
        // Type "3" matches by looking up colorHexes at the same index, so the list passed for
        // colors must be no longer than colorHexes; colorNames and colorHexes both have nine
        // entries.
        for ((index, datum) in list.withIndex()) {
            var bean = TitleSelectBean()
            bean.title =(datum)
            when (type) {
                "1" -> {
                    if (datum == value) {
                        selectIndex = index
                        bean.isCheck =(true)
                    }
                }
                "2" -> {
                    if (datum == value) {
                        selectIndex = index
                        bean.isCheck =(true)
                    }
                }
                "3" -> {
                    // For example, with value "ffc9c9" the match is at index 1, so the second
                    // color row starts highlighted.
                    if (getColorHexes()[index] == value) {
                        selectIndex = index
                        bean.isCheck =(true)
                    }
                }
            }
            mlist.add(bean)
        }
        dialog_color_selcet_rv1.setLayoutManager(LinearLayoutManager(this))
        dialog_color_selcet_rv1.addItemDecoration(MyRecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, DensityUtil.dp2px(1f), ContextCompat.getColor(applicationContext, R.color.theme_bg)))
        dialog_color_selcet_rv1.setAdapter(object : BaseQuickAdapter<TitleSelectBean, BaseViewHolder>(R.layout.item_textview, mlist) {
            override fun convert(holder: BaseViewHolder?, bean: TitleSelectBean?) {
                holder?.setText(R.id.item_textview_text,bean?.title)
                val itemColor = holder?.getView<View>(R.id.item_textview_color) as TextView?
                if (type == "3") {
                    itemColor!!.visibility =(View.VISIBLE)
                    // Each swatch is colored from colorHexes at the row's layout position.
                    applyColorBackground(getColorHexes()[holder?.layoutPosition!!], itemColor)
                }
                val itemTextviewLayout = holder?.getView<View>(R.id.item_textview_layout) as LinearLayout?
                if (bean?.isCheck!!) {
                    itemTextviewLayout?.setBackgroundColor(Color.parseColor("#f0f5ff"))
                } else {
                    itemTextviewLayout?.setBackgroundColor(Color.parseColor("#FFFFFF"))
                }
                holder?.itemView?.setOnClickListener {
                    // Tapping the row that is already selected does nothing.
                    if (bean?.isCheck!!)
                        return@setOnClickListener
                    // selectIndex is a local variable captured by these lambdas, so the confirm
                    // button reads the last tapped position.
                    selectIndex = holder?.layoutPosition!!
                    mlist.forEachIndexed { index, mybean ->
                        mybean.isCheck = (selectIndex == index)
                    }
                    if (dialog_color_selcet_rv1.isComputingLayout) {
                        dialog_color_selcet_rv1.post { notifyDataSetChanged() }
                    } else {
                        notifyDataSetChanged()
                    }
                }
            }
        })
        // Scrolls so that the preselected row is visible when the dialog opens.
        dialog_color_selcet_rv1.scrollToPosition(selectIndex)
        dialog_color_select_ok.setOnClickListener{
            when (type) {
                "1" -> {
                    // Writes the chosen label back to the button; buildUploadBody reads that label
                    // when it builds the form.
                    findViewById<TextView>(R.id.activity_pdf_sign_type_text_type).text = list[selectIndex]
                }
                "2" -> {
                    findViewById<TextView>(R.id.activity_pdf_sign_type_text_size).text = list[selectIndex]
                }
                "3" -> {
                    // For colors, the hex goes into the button's tag and, through setTextColor,
                    // into textColor. For example, confirming the fourth row sets "c9f7ff".
                    findViewById<TextView>(R.id.activity_pdf_sign_type_text_color).tag = getColorHexes()[selectIndex]
                    setTextColor(getColorHexes()[selectIndex])
                }
            }
            // Dismissing keeps the dialog instance, so the next call shows the same instance
            // again.
            colorDialog?.dismiss()
        }
        dialog_color_select_x.setOnClickListener{
            colorDialog?.dismiss()
        }

    }
}
