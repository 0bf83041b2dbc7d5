/*
 * Shows one chosen file and the options its tool needs, then runs the tool once the start button
 * has passed the quota checks. Only PDF转CAD and CAD转PDF get option grids. Their adapters call back
 * into the public fields and setters here, and buildUploadBody reads those values when the upload
 * is built. Control flows from onStartClick to the guest count, the account lookup or the local
 * counters, and then to startTask, which picks unzip or upload by the start button's label.
 * Account limits live in App fields: storeUserInfo fills them and the member branch reads them, so
 * they must be stored before any comparison.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import kotlin.jvm.internal.Ref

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
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody

/**
 * The converter for the document tools FileListActivity and ConvertToolCatalog start here (PDF to
 * Word/Excel/PPT/TXT/HTML/CAD, Office/TXT/WPS/XPS/OFD/e-book/CAD to PDF, CAD to DWF, PDF decryption,
 * PDF watermark removal), and the unzip tool, which runs on the device into App.zipDownloadDir.
 * The option lists are the adapters that take this screen as their activity; each tool's server
 * path is [apiPath].
 */
class PdfToWordActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Each names list pairs index by index with its codes list: the name at an index is shown and
     * the code at the same index is sent.
     */
    private val cadFormatNames = listOf("DWG", "DXF")
    private val cadFormatCodes = listOf("dwg", "dxf")
    private val dwgVersionNames = listOf(
        "2018-2021", "2013-2017", "2010/2011/2012", "2007/2008/2009", "2004/2005/2006", "2000/2002",
        "AutoCAD 14", "AutoCAD 13", "AutoCAD 12", "AutoCAD 9", "AutoCAD 10", "AutoCAD 2.6", "AutoCAD 2.5"
    )
    /**
     * For example, "2013-2017" pairs with "31"; reordering one list without the other sends the
     * wrong version.
     */
    private val dwgVersionCodes = listOf("33", "31", "29", "27", "24", "23", "21", "19", "16", "11", "13", "10", "9")
    /** DXF has the first nine DWG versions, with the same codes. */
    private val dxfVersionCount = 9
    private val pageNames = listOf("转换每一页", "转换奇数页", "转换偶数页", "转换指定页")
    private val pageCodes = listOf("all", "odd", "even", "appoint")
    private val colorNames = listOf("彩色", "黑白")
    private val colorCodes = listOf("1", "0")
    private val bgNames = listOf("白色", "黑色", "自定义颜色")
    /** "-1" is the custom entry, whose colour is typed into activity_pdftoword_cad2pdf_bg_edit. */
    private val bgCodes = listOf("#FFFFFF", "#000000", "-1")
    /**
     * Resolution rows send their own name as the code, so "1280*720" is both shown and sent.
     */
    private val resolutionNames = listOf(
        "1152*864", "800*600", "1024*768", "1280*720", "1280*800", "1280*960", "1280*1024", "1366*768",
        "1400*1050", "1440*900", "1600*1200", "1680*1050", "1920*1080", "1920*1200", "2048*1536",
        "2560*1600", "2560*1920", "4096*2160", "5120*2880", "7680*4320", "10240*4320"
    )
    private val dpiNames = listOf("100 DPI", "300 DPI", "400 DPI", "600 DPI", "720 DPI", "1200 DPI", "2400 DPI", "4800 DPI")
    private val dpiCodes = listOf("100", "300", "400", "600", "720", "1200", "2400", "4800")

    /** The tool's title, e.g. "PDF转Word" or "解压文件". */
    var fileTitle = ""
    /**
     * The tool type, passed on to ConvertRecordManager, showVipHintDialog and FileConvertManager.
     */
    var type = ""
    private var password = ""
    var fileBean: FileInForBean? = null

    /** PDF转CAD: output format, from GeshiAdapter. */
    var dataFormat = "dwg"

    /** PDF转CAD: CAD version code, from GugeAdapter; starts as the first (newest) version's code. */
    var dataVersion = dwgVersionCodes[0]

    /** PDF转CAD: pages to convert (all, odd, even, appoint), from YemaAdapter. */
    var pageType = "all"

    /** CAD转PDF: "1" colour or "0" black and white, from Cad2PdfSecaiAdapter. */
    var quality = "1"
    /**
     * Holds a colour such as "#FFFFFF", or "-1" for the colour typed in the edit box. Like
     * resolution and dpi, it starts at the first entry of its list.
     */
    private var bgColor = "#FFFFFF"
    private var resolution = "1152*864"
    private var dpi = "100"

    /** The version list, whose data GeshiAdapter swaps when the format changes. */
    var adapter: GugeAdapter? = null

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_to_word)
        setupStatusBar()
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        fileBean = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // Missing extras fall back to "" here, so an empty title simply matches no tool below.
        fileTitle = intent.getStringExtra("title") ?: ""
        type = intent.getStringExtra("type") ?: ""
        password = intent.getStringExtra("password") ?: ""
        findViewById<TextView>(R.id.activity_pdf_to_word_title).text = fileTitle
        findViewById<TextView>(R.id.activity_pdf_to_word_name).text = fileBean?.name
        findViewById<TextView>(R.id.activity_pdf_to_word_name).isSelected = true
        findViewById<TextView>(R.id.activity_pdf_to_word_size).text = AppFileUtils.formatFileSize(fileBean?.size ?: 0L)
        ImageLoader2.load(
            ConvertToolCatalog.getInstance().getFileIcon(this, AppFileUtils.getFileType(fileBean?.path), 2),
            findViewById(R.id.activity_pdf_to_word_image), R.drawable.image_default
        )
        findViewById<ImageView>(R.id.activity_pdf_to_word_back).setOnClickListener { finish() }
        // Titles are matched exactly; any other tool shows no option grids.
        if (fileTitle == "PDF转CAD") {
            showPdfToCadOptions()
        } else if (fileTitle == "CAD转PDF") {
            showCadToPdfOptions()
        }
        val startText = findViewById<TextView>(R.id.activity_pdf_to_word_start_text)
        // This label also selects the task later, because startTask compares it with "开始解压".
        startText.text = if (fileTitle == "解压文件") "开始解压" else "开始转换"
        startText.setOnClickListener { onStartClick() }
        findViewById<TextView>(R.id.activity_pdf_to_word_hint).setOnClickListener {
            if (findViewById<TextView>(R.id.activity_pdf_to_word_hint).text.toString().contains("联系客服")) {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }
        }
        // The tool is recorded when the screen opens, and onLimitReached records it again.
        ConvertRecordManager.getInstance().record(this, type)
        // As on the other tool screens, a guest's count is fetched once up front.
        if (App.loginState == 0 && AppConfig.shouldCheckFileCount()) {
            checkFileCount("1")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FileConvertManager.getInstance().reset()
        // The result of File.delete is ignored, so a path that cannot be deleted is simply left in
        // place.
        File(FileDownloadUtils.getTempPath("")).delete()
    }

    /**
     * Pairs names[i] with codes[i] and checks only the first row, so each grid starts on its first
     * option. codes needs at least as many entries as names, or the lookup throws
     * IndexOutOfBoundsException.
     */
    private fun options(names: List<String>, codes: List<String>): MutableList<GuGeTypeBean> {
        val list = ArrayList<GuGeTypeBean>()
        names.forEachIndexed { index, name ->
            val bean = GuGeTypeBean()
            bean.name = name
            bean.code = codes[index]
            bean.isCheck = index == 0
            list.add(bean)
        }
        return list
    }

    /**
     * Wraps a value in a shared mutable cell, so this screen and an adapter, or two adapters, see
     * a list that is swapped in later.
     */
    private fun <T> ref(value: T): Ref.ObjectRef<T> = Ref.ObjectRef<T>().apply { element = value }

    /**
     * Each call adds another divider decoration, so each grid is set up only once. Nested
     * scrolling is off, so the grid moves with the page.
     */
    private fun grid(id: Int, columns: Int): RecyclerView {
        val rv = findViewById<RecyclerView>(id)
        rv.layoutManager = GridLayoutManager(this, columns)
        rv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))
        rv.isNestedScrollingEnabled = false
        return rv
    }

    /** Format, version and pages, as the batch PDF转CAD dialog offers them. */
    @Suppress("UNCHECKED_CAST")
    private fun showPdfToCadOptions() {
        findViewById<View>(R.id.activity_pdf_to_word_geshi_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.activity_pdf_to_word_secai_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.activity_pdf_to_word_yema_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.activity_pdf_to_word_secai_title).text = "CAD版本"
        val dwgVersions = options(dwgVersionNames, dwgVersionCodes)
        // The DXF list is built from the first dxfVersionCount names and codes as separate beans,
        // so its checked state does not depend on the DWG list.
        val dxfVersions = options(dwgVersionNames.take(dxfVersionCount), dwgVersionCodes.take(dxfVersionCount))
        // One cell for the version list: GugeAdapter reads it on clicks and GeshiAdapter swaps it.
        val versions = ref<MutableList<GuGeTypeBean>>(dwgVersions)
        adapter = GugeAdapter(versions, this)
        grid(R.id.activity_pdftoword_secai_rv, 2).adapter = adapter
        // The cast lets GeshiAdapter swap the shared version cell between the DWG and DXF lists
        // that it is also given.
        grid(R.id.activity_pdftoword_geshi_rv, 4).adapter = GeshiAdapter(
            ref(options(cadFormatNames, cadFormatCodes)), this,
            versions as Ref.ObjectRef<List<GuGeTypeBean>>, ref(dwgVersions), ref(dxfVersions)
        )
        grid(R.id.activity_pdftoword_yema_rv, 3).adapter = YemaAdapter(ref(options(pageNames, pageCodes)), this)
    }

    /** Resolution, colour, background and DPI, as the batch CAD转PDF dialog offers them. */
    private fun showCadToPdfOptions() {
        findViewById<View>(R.id.activity_pdf_to_word_secai_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.activity_pdf_to_word_cad2pdf_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.activity_pdf_to_word_secai_title).text = "分辨率"
        grid(R.id.activity_pdftoword_secai_rv, 3).adapter =
            ResolutionAdapter(ref(options(resolutionNames, resolutionNames)), this)
        grid(R.id.activity_pdftoword_cad2pdf_secai_rv, 4).adapter = Cad2PdfSecaiAdapter(ref(options(colorNames, colorCodes)), this)
        grid(R.id.activity_pdftoword_cad2pdf_bg_rv, 3).adapter = BgColorAdapter(ref(options(bgNames, bgCodes)), this)
        grid(R.id.activity_pdftoword_zhiliang_rv, 3).adapter = PdfToWordDpiAdapter(ref(options(dpiNames, dpiCodes)), this)
    }

    /**
     * Marks index 0 as the only checked item. The list is changed in place and the same list is
     * returned.
     */
    fun checkFirstItem(list: List<GuGeTypeBean>): List<GuGeTypeBean> {
        for (i in list.indices) {
            list[i].isCheck = i == 0
        }
        return list
    }

    /** CAD转PDF page size, e.g. "1152*864" (ResolutionAdapter passes the row's name). */
    fun setResolution(resolution: String) {
        this.resolution = resolution
    }

    /** CAD转PDF DPI code, from PdfToWordDpiAdapter. */
    fun setDpi(dpi: String) {
        this.dpi = dpi
    }

    /** CAD转PDF background, from BgColorAdapter; "-1" means the colour typed into the edit box. */
    fun setBgColor(color: String) {
        bgColor = color
    }

    /** Closes the page-limit hint (StartTextClickListener). */
    fun dismissHintDialog() {
        convertHintDialog?.dismiss()
    }

    /** The typed background for "-1" must be "#" and six digits, as in the batch dialog. */
    private fun checkOptions(): Boolean {
        // Only the "#" prefix and a length of 7 are checked: "#FF0000" passes, while "FF0000" and
        // "#FFF" fail.
        if (fileTitle == "CAD转PDF" && bgColor == "-1") {
            val text = findViewById<EditText>(R.id.activity_pdftoword_cad2pdf_bg_edit).text.toString()
            if (!text.startsWith("#") || text.length != 7) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return false
            }
        }
        // For an "appoint" page choice the page box must not be blank; its text is then sent as
        // typed in page_value.
        if (fileTitle == "PDF转CAD" && pageType == "appoint" &&
            findViewById<EditText>(R.id.activity_pdftoword_yemaedit).text.toString().isBlank()
        ) {
            ToastUtil.show("请输入要转换的页码")
            return false
        }
        return true
    }

    /** The quota ladder (G1), as on the other tool screens. */
    private fun onStartClick() {
        // Invalid options stop the start here, before any network call or quota check.
        if (!checkOptions()) return
        // The branches are tried in order: a guest whose count needs checking asks the server, a
        // token means an account lookup, and otherwise the local guest counter decides. With
        // App.freeUsedCount 3, youkecishu 2 and App.loginState 1, the guest may start; with
        // youkecishu 3 the limit is reached.
        if (App.loginState == 0 && AppConfig.shouldCheckFileCount()) {
            showLoadingDialog()
            checkFileCount("2")
        } else if (app.token.isNotEmpty()) {
            showLoadingDialog()
            requestUserInfo()
        } else if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
            startAsGuest()
        } else {
            onLimitReached()
        }
    }

    /** Files over 100 MB are refused to non-members, except for unzip and the compress tools. */
    private fun tooLargeForFree(): Boolean {
        // 100 * 1024 * 1024 is 104,857,600 bytes. The hint is passed null listeners, unlike the
        // page-limit hint.
        if (FileSizeUtils.getFileSize(fileBean?.path) > 100 * 1024 * 1024 && fileTitle != "解压文件" &&
            !ConvertToolCatalog.getInstance().isCompressTool(fileTitle)
        ) {
            showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
            return true
        }
        return false
    }

    /** A guest or non-member with uses left: the page-limit hint first where it applies. */
    private fun startAsGuest() {
        // The size check comes first, so an oversized file never reaches the page-limit hint.
        if (tooLargeForFree()) return
        if (AppConfig.shouldLimitPages(this)) {
            showConvertHint(
                "非会员用户仅支持转换文档前" + App.sortMode + "页,<br />如需转换全部内容请开通会员。",
                OpenVipClickListener(this), StartTextClickListener(this)
            )
        } else {
            startTask()
        }
    }

    private fun onLimitReached() {
        ConvertRecordManager.getInstance().record(this, type)
        if (tooLargeForFree()) return
        // If either page is enabled, the VIP dialog for this tool type is shown; otherwise the
        // general member hint is shown.
        if (AppConfig.isVipPageEnabled() || AppConfig.isPayPageEnabled()) {
            showVipHintDialog(type)
        } else {
            showMemberHintDialog()
        }
    }

    /** Unzips on the device or converts on the server, by the start button's label. */
    private fun startTask() {
        if (findViewById<TextView>(R.id.activity_pdf_to_word_start_text).text.toString() == "开始解压") {
            startUnzip()
        } else {
            requestServiceAddress()
        }
    }

    /** mType "2" goes on to the conversion (FileCountCallback); "1" only stores the count. */
    fun checkFileCount(mType: String) {
        // onErrorReturn turns a failed request into an empty FileCountBean, so failures also reach
        // doOnNext and FileCountCallback.
        ApiClient.getApi().getFileCount(app.imei, "0", "1", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                // On code 1 the loading dialog stays up and FileCountCallback takes over; any
                // other code hides the dialog first.
                if (it.code != 1) {
                    dismissLoading()
                }
                FileCountCallback(mType, this).invoke(it)
            }
            .doOnError { dismissLoading() }
            .subscribe()
    }

    /** A member whose package has a daily cap: the day's count decides. */
    fun checkDailyQuota() {
        ApiClient.getApi().getFileCount(app.imei, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { FileCountBean() }
            .doOnNext {
                dismissLoading()
                if (it.code == 1) {
                    // App.maxBatchSize holds the member's daily cap, set by storeUserInfo. With a
                    // cap of 5, a count of 4 starts the task and a count of 5 shows the
                    // daily-limit dialog.
                    if (it.data < App.maxBatchSize) startTask() else showDailyLimitDialog()
                } else {
                    ToastUtil.show(it.msg ?: "服务异常!")
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /** Loads the account into App's fields, then lets the member, user or guest limits decide. */
    fun requestUserInfo() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                val bean = MyBean()
                if (it.toString().contains("401")) {
                    bean.code = 401
                }
                bean
            }
            .doOnNext {
                dismissLoading()
                if (it.code == 1 && it.data != null) {
                    storeUserInfo(it.data)
                    val size = FileSizeUtils.getFileSize(fileBean?.path)
                    if (App.vipLevel == "1") {
                        // App.maxPageCount is the package's size cap in MB: with 20, files over
                        // 20,971,520 bytes get the size dialog. Unzip is exempt.
                        if (size > App.maxPageCount.toLong() * 1024 * 1024 && fileTitle != "解压文件") {
                            showFileSizeDialog(size)
                        } else if (App.maxBatchSize == 0) {
                            startTask()
                        } else {
                            showLoadingDialog()
                            checkDailyQuota()
                        }
                    } else if (prefs.getInt("usercishu", 0) < App.dailyUsedCount && App.loginState <= App.freeUsedCount - 1) {
                        // Non-members are checked with the signed-in counter usercishu against
                        // App.dailyUsedCount, not with the guest counter.
                        startAsGuest()
                    } else {
                        onLimitReached()
                    }
                } else if (it.code == 401) {
                    // A 401 is treated as signed out, so the guest counter youkecishu decides.
                    if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                        startAsGuest()
                    } else {
                        onLimitReached()
                    }
                } else {
                    // Code 1 here means data was null; any other code shows the server's message.
                    ToastUtil.show(if (it.code == 1) "获取我的信息失败!" else it.msg)
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
            .subscribe()
    }

    /**
     * Copies the account into App fields before any limit is compared. The auth fields are parsed
     * with toInt, which throws NumberFormatException on non-numeric text.
     */
    private fun storeUserInfo(data: MyBean.Data) {
        App.vipLevel = data.isvip
        App.trialFlag = data.vip_type
        App.freeQuota = data.vip_times
        App.syncFlag = data.free_times
        App.getInstance().setMode(data.user_id)
        App.wechatPayTag = data.nickname
        App.selectedRenewFlag = data.have_singleday_package
        App.payUrl = data.avatar
        App.shareUrl = data.mobile
        prefs.putString("isVip", App.vipLevel)
        // The package fields are written only for members, so for a non-member they keep whatever
        // values they held before.
        if (data.isvip == "1") {
            App.selectedExpireText = data.vip?.name
            val auth = data.vip?.package_auth
            if (auth != null) {
                App.maxPageCount = auth.file_maxsize.toInt()
                App.maxBatchSize = auth.file_limit_num.toInt()
                App.convertCount = auth.have_watermark.toInt()
                App.pendingCount = auth.table_merge.toInt()
                App.failCount = auth.batch_process.toInt()
            }
            if (data.vip != null && App.trialFlag == "1") {
                App.orderNo = data.vip.exptime
                // exptime is in seconds; multiplying by 1000 gives the milliseconds TimeUtils
                // expects, and the result is shown as yyyy-MM-dd followed by 到期.
                App.notMemberText = TimeUtils.millis2String(
                    data.vip.exptime.toLong() * 1000, SimpleDateFormat("yyyy-MM-dd")
                ) + "到期"
            } else {
                App.notMemberText = "会员：<font color=\"#FB4F4B\">剩余${App.freeQuota}次</font>"
            }
        }
    }

    /**
     * Unzips the archive on the device into its own folder under App.zipDownloadDir and opens that
     * folder's list.
     */
    fun startUnzip() {
        // With no path there is nothing to unzip, and no loading dialog is shown.
        val archive = File(fileBean?.path ?: return)
        val name = archive.name.substringBeforeLast('.')
        // The folder is named after the archive without its extension, through
        // AppFileUtils.cheCkName. It is joined to App.zipDownloadDir by plain concatenation and
        // ends in "/".
        val dest = App.zipDownloadDir + AppFileUtils.cheCkName(name, App.zipDownloadDir) + "/"
        showLoadingDialog()
        setLoadingText("正在解压…")
        // The unzip runs on the io scheduler. The callable returns the folder path so that the
        // success branch can open it.
        Observable.fromCallable {
            AppFileUtils.unzipFile(archive, dest)
            dest
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                dismissLoading()
                ToastUtil.show("解压成功!")
                val intent = Intent(this, CadListActivity::class.java)
                intent.putExtra("path", it)
                startActivity(intent)
                finish()
            }, {
                dismissLoading()
                // A failed unzip removes the partly written folder.
                AppFileUtils.deleteDir(dest)
                ToastUtil.show("解压失败!")
            })
    }

    /** Asks for the conversion server, then hands the upload to FileConvertManager. */
    fun requestServiceAddress() {
        val hint = findViewById<TextView>(R.id.activity_pdf_to_word_hint)
        // The hint is hidden while the address is fetched and shown again on any failure.
        hint.visibility = View.GONE
        showLoadingDialog()
        ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { ServiceAddressBean() }
            .doOnNext {
                dismissLoading()
                if (it.code == 1 && it.data != null) {
                    // buildUploadBody runs here, once the address is known, because the form needs
                    // the AppSecret and serverid it returns.
                    FileConvertManager.getInstance().startConvert(
                        this, fileBean, it, hint, fileTitle, buildUploadBody(it), apiPath(fileTitle), type,
                        findViewById(R.id.activity_pdf_to_word_redown), false
                    )
                } else {
                    hint.visibility = View.VISIBLE
                    ToastUtil.show(if (it.code == 1) "获取转换地址失败!" else it.msg ?: "服务异常!")
                }
            }
            .doOnError {
                hint.visibility = View.VISIBLE
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    fun buildUploadBody(bean: ServiceAddressBean): MultipartBody {
        val random = SecureRandom()
        var temp = ""
        // Twenty random decimal digits, hashed with MD5, give each upload its own file_key.
        for (i in 0 until 20) {
            temp += random.nextInt(10).toString()
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", app.mode)
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(temp))
        // Non-members on a page-limited setup send App.sortMode as page_value, the same number the
        // page-limit hint shows.
        if (AppConfig.isPageLimitEnabled(this) && App.vipLevel == "0") {
            builder.addFormDataPart("page_value", "" + App.sortMode)
        }
        when (fileTitle) {
            "PDF转CAD" -> {
                builder.addFormDataPart("data_format", dataFormat)
                builder.addFormDataPart("data_version", dataVersion)
                builder.addFormDataPart("page_type", pageType)
                builder.addFormDataPart(
                    "page_value",
                    if (pageType == "appoint") findViewById<EditText>(R.id.activity_pdftoword_yemaedit).text.toString() else ""
                )
            }
            "CAD转PDF" -> {
                // With the defaults this gives data_format "pdf|1|#FFFFFF|1152*864"; a custom
                // background sends the typed text instead.
                val bg = if (bgColor == "-1") {
                    findViewById<EditText>(R.id.activity_pdftoword_cad2pdf_bg_edit).text.toString()
                } else {
                    bgColor
                }
                // The same format|colour|background|size field as CAD to image, with pdf as format.
                builder.addFormDataPart("data_format", "pdf|$quality|$bg|$resolution")
                builder.addFormDataPart("data_quality", dpi)
            }
        }
        // Only a file whose type is pdf, compared ignoring case, carries the password part.
        if (AppFileUtils.getFileType(fileBean?.path).equals("pdf", true)) {
            builder.addFormDataPart("password", password)
        }
        // The path must be non-null here, because File throws NullPointerException for a null
        // path.
        val file = File(fileBean?.path)
        builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        return builder.build()
    }

    companion object {
        /**
         * The conversion server's path for each tool this screen runs; PiLiangActivity sends the
         * same tools there in a batch. "" for a title without one.
         */
        @JvmStatic
        fun apiPath(title: String): String = when (title) {
            "PDF转Word" -> "/pdf/pdf2word"
            "PDF转Excel" -> "/pdf/pdf2excel"
            "PDF转PPT" -> "/pdf/pdf2ppt"
            "PDF转TXT" -> "/pdf/pdf2txt"
            "PDF转Html" -> "/pdf/pdf2html"
            "PDF转CAD" -> "/pdf/pdf2cad"
            "PDF解密" -> "/pdf/decode"
            "PDF删减水印" -> "/pdf/delwatermark"
            "Word转PDF" -> "/doc/word2pdf"
            "Excel转PDF" -> "/doc/excel2pdf"
            "PPT转PDF" -> "/doc/ppt2pdf"
            "TXT转PDF" -> "/doc/txt2pdf"
            "WPS转PDF" -> "/doc/wps2pdf"
            "XPS转PDF" -> "/doc/xps2pdf"
            "OFD转PDF" -> "/ofd/ofd2pdf"
            "转成PDF" -> "/book/book2pdf"
            "转成TXT" -> "/book/book2txt"
            "转成Word" -> "/book/book2word"
            "CAD转PDF" -> "/cad/cad2pdf"
            "CAD转DWF" -> "/cad/cad2dwf"
            else -> ""
        }
    }
}
