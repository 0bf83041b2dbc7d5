package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.google.gson.Gson
import com.liulishuo.filedownloader.FileDownloader

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

import org.json.JSONObject

import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.FileConvertManager
import unnamed.FileDownloadManager
import unnamed.FileSizeUtils
import unnamed.LogUtils
import unnamed.ToastUtil

/**
 * Batch conversion: runs the files FileListActivity or FindVideoActivity hand over (extra "data", a
 * JSON list) one after another. Each goes to the conversion server (upload, poll, download, as
 * convert-protocol describes) or, for video compression, through ffmpeg on the device. A row's
 * FileInForBean.status tells its state: 0 waiting, 5 checking, 1 uploading, 3 converting,
 * 4 downloading, 2 done, -1 failed. The helper classes of this screen call its members both as
 * properties and as getX/setX, so some properties also have such functions, their own accessors
 * renamed on the JVM.
 */
class PiLiangActivity : BaseActivity<ActivityBindPhoneBinding>() {
    var files: MutableList<FileInForBean> = ArrayList()

    @get:JvmName("adapterValue")
    var adapter: PiLiangAdapter? = null

    /** The tool's title, e.g. "PDF转Word". */
    var pageTitle = ""
    private var type = ""

    /** The key of the server task now running. */
    var fileKey = ""

    /** Upload and polling of the current file on the server, or the service-address request. */
    var pollDisposable: Disposable? = null

    /** Work on the device for the current file (ffmpeg, unzip of a CAD image result). */
    private var convertDisposable: Disposable? = null

    /** Handles the device-side steps of the current file (see FileTaskHandler). */
    val handler = FileTaskHandler(this)

    /** A file of the batch is being processed; the next one starts only after it. */
    @set:JvmName("uploadingSet")
    var isUploading = false

    var uploading: Boolean
        @JvmName("uploadingAlias") get() = isUploading
        @JvmName("uploadingAliasSet") set(value) {
            isUploading = value
        }

    /** The queue is running: a later reset row is picked up without a new start. */
    var isBusy = false

    /** Progress of the current file in degrees, 360 when done. */
    @set:JvmName("progress2Set")
    var progress2 = 0

    /** Progress of the current file in percent, for its row's bar. */
    @get:JvmName("progressPercent")
    val progress: Int
        get() = progress2 * 100 / 360

    /** Whether the device-side step of the current file succeeded. */
    @Volatile
    var finished = false

    @get:JvmName("newFilePathValue")
    @set:JvmName("newFilePathSet")
    var newFilePath: String? = ""
    private var newFileName: String? = ""
    private var md5Key = ""

    /** Folder holding the server's images of the current CAD file. */
    private var serverUrl = ""

    /** Folder of the greyscale copies (HueFilterTask). */
    @get:JvmName("referer2Value")
    var referer2 = ""

    /** Folder of the re-encoded JPEGs (saveCompressedBitmap). */
    private var outputDir = ""

    private var dataFormat = ""
    private var dataVersion = "0"
    private var pageType = "all"
    private var pageValue = ""
    private var mergeAll = "0"
    private var dataQuality = "100"
    private var colorType = "1"
    private var colorValue = "#FFFFFF"
    private var imageSize = "1152*864"
    private var sizeCompress = "70"
    private var geshi = "jpg"
    private var ocrCheck = false
    private var cadPdfSize = "1152*864"
    private var zhiliang = "100"

    private val client: OkHttpClient by lazy { app.userInfo ?: OkHttpClient() }

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pi_liang)
        setupStatusBar()
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        pageTitle = intent.getStringExtra("title") ?: ""
        type = intent.getStringExtra("type") ?: ""
        files = Gson().fromJson<MutableList<FileInForBean>>(intent.getStringExtra("data"), FileInForBeanListType().type)
            ?: ArrayList()
        dataFormat = intent.getStringExtra("data_format") ?: (if (pageTitle == "CAD版本转换" || pageTitle == "PDF转CAD") "dwg" else "jpg")
        dataVersion = intent.getStringExtra("data_version") ?: dataVersion
        pageType = intent.getStringExtra("page_type") ?: pageType
        pageValue = intent.getStringExtra("page_value") ?: pageValue
        mergeAll = intent.getStringExtra("merge_all") ?: mergeAll
        dataQuality = intent.getStringExtra("data_quality") ?: dataQuality
        colorType = intent.getStringExtra("color_type") ?: colorType
        colorValue = intent.getStringExtra("color_value") ?: colorValue
        imageSize = intent.getStringExtra("image_size") ?: imageSize
        sizeCompress = intent.getStringExtra("sizeCompress") ?: sizeCompress
        geshi = intent.getStringExtra("geshi") ?: geshi
        ocrCheck = intent.getBooleanExtra("ocrCheck", false)
        cadPdfSize = intent.getStringExtra("data_format_CADtoPDF") ?: cadPdfSize
        zhiliang = intent.getStringExtra("zhiliang") ?: zhiliang
        files.forEachIndexed { index, bean ->
            bean.status = 0
            bean.progress = 0
            bean.mindex = index
        }
        findViewById<TextView>(R.id.activity_pi_liang_title).text = pageTitle
        findViewById<ImageView>(R.id.activity_pi_liang_back).setOnClickListener { finish() }
        val rv = findViewById<RecyclerView>(R.id.activity_pi_liang_rv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = PiLiangAdapter(this, files)
        rv.adapter = adapter
        AppFileUtils.createDir(App.downloadDir)
        updateTotalSize()
        updateProgressBar()
        processNextFile()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeAll()
        handler.removeCallbacksAndMessages(null)
    }

    fun getAdapter(): PiLiangAdapter? = adapter

    fun setUploading(uploading: Boolean) {
        isUploading = uploading
    }

    fun setProgress2(progress: Int) {
        progress2 = progress
    }

    fun getProgress(): Int = progress

    fun isFinished(): Boolean = finished

    fun getNewFilePath(): String? = newFilePath

    fun setNewFilePath(path: String?) {
        newFilePath = path
    }

    fun getNewFileName(): String? = newFileName

    fun setNewFileName(name: String?) {
        newFileName = name
    }

    fun getMd5Key(): String = md5Key

    fun setMd5Key(key: String) {
        md5Key = key
    }

    fun getServerUrl(): String = serverUrl

    fun getReferer2(): String = referer2

    fun setReferer(dir: String) {
        referer2 = dir
    }

    fun getOutputDir(): String = outputDir

    fun setOutputDir(dir: String) {
        outputDir = dir
    }

    fun getConvertDisposable(): Disposable? = convertDisposable

    /** Image format of the CAD to image results. */
    fun getDataFormat(): String = dataFormat

    /** JPEG quality of the CAD to image results, "100" to keep them as the server made them. */
    fun getImageQuality(): String = dataQuality

    /** "1" colour, "0" black and white. */
    fun getColorType(): String = colorType

    /** PDF to Word with OCR (the batch OCR dialog's checkbox). */
    fun isOcrCheck(): Boolean = ocrCheck

    fun disposeQuietly(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /** Stops everything running for the current file, downloads included. */
    fun disposeAll() {
        disposeQuietly(pollDisposable)
        disposeQuietly(convertDisposable)
        FileDownloader.getImpl().pauseAll()
    }

    private fun notifyRow(bean: FileInForBean) {
        val index = files.indexOf(bean)
        if (index >= 0) {
            bean.mindex = index
            adapter?.notifyItemChanged(index)
        }
    }

    /** Starts the first waiting file, unless one is running; with none left the queue stops. */
    fun processNextFile() {
        if (isUploading || isFinishing) return
        val index = files.indexOfFirst { it.status == 0 }
        updateProgressBar()
        if (index < 0) {
            isBusy = false
            return
        }
        isBusy = true
        isUploading = true
        finished = false
        val bean = files[index]
        bean.mindex = index
        progress2 = 0
        bean.progress = 0
        bean.status = 5
        adapter?.notifyItemChanged(index)
        if (pageTitle == "视频压缩") {
            compressVideo(bean)
        } else {
            requestServiceAddress(bean)
        }
    }

    private fun requestServiceAddress(bean: FileInForBean) {
        fileKey = EncryptUtils.encryptMD5ToString(
            app.imei + bean.name + System.currentTimeMillis() + AppFileUtils.getRandomCode(10)
        ).lowercase()
        pollDisposable = ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(ErrorToServiceAddressMapper::invoke)
            .subscribe(ServiceAddressHandler(bean, this, fileKey, findViewById(R.id.activity_pi_liang_rv))::invoke)
    }

    /** Marks the file failed (its row offers a retry) and goes on with the next one. */
    fun resetItemState(view: View?, bean: FileInForBean) {
        bean.status = -1
        bean.progress = 0
        notifyRow(bean)
        isUploading = false
        processNextFile()
    }

    /** Uploads the file to the tool's path; its result is fetched by DownloadUrlHandler. */
    fun uploadServiceFile(bean: ServiceAddressBean, item: FileInForBean, key: String, view: View) {
        runServerTask(bean, item, key, view, toolPath()) { reply ->
            if (pageTitle == "CAD转图片") {
                downloadCadImages(reply, item, view)
            } else {
                DownloadUrlHandler(item, this, view).invoke(reply)
            }
        }
    }

    /**
     * PDF to Word with OCR: the server sends a zip holding the Word file, which
     * UnzipDownloadCallback unpacks into App.downloadDir.
     */
    fun launchUploadOcrFile(bean: ServiceAddressBean, item: FileInForBean, key: String, view: View) {
        runServerTask(bean, item, key, view, OCR_PATH) { reply ->
            val url = reply.data.fileurl
            FileDownloadManager.getInstance().setDownloadInfo(App.downloadDir + AppFileUtils.getFileNameFromUrl(url), url)
            FileDownloadManager.getInstance()
                .startDownload(UnzipDownloadCallback(System.currentTimeMillis(), this, item, reply.data.file_key, url, view))
        }
    }

    private fun toolPath(): String = when (pageTitle) {
        "PDF转图片" -> "/doc/pdf2img"
        "Word转图片" -> "/doc/word2img"
        "Excel转图片" -> "/doc/excel2img"
        "PPT转图片" -> "/doc/ppt2img"
        "PDF压缩" -> "/pdf/compress"
        "Word压缩" -> "/doc/wordcompress"
        "PPT压缩" -> "/doc/pptcompress"
        "CAD转图片" -> "/cad/cad2img"
        "CAD版本转换" -> "/cad/cad2ver"
        "HEIC转图片" -> "/img/heic2img"
        "TIF转图片", "RAW转图片" -> "/img/img2img"
        "OFD转图片" -> "/ofd/ofd2img"
        else -> PdfToWordActivity.apiPath(pageTitle)
    }

    /** The form the tool's single-file screen sends, with the options chosen for the batch. */
    private fun buildUploadBody(bean: ServiceAddressBean, item: FileInForBean, key: String): MultipartBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", app.mode)
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", key)
        if (AppConfig.isPageLimitEnabled(this) && App.vipLevel == "0") {
            builder.addFormDataPart("page_value", "" + App.sortMode)
        }
        when (pageTitle) {
            "PDF转图片", "Word转图片", "Excel转图片", "PPT转图片" -> {
                builder.addFormDataPart("data_format", if (pageTitle == "PDF转图片") "png" else "jpg")
                builder.addFormDataPart("page_type", pageType)
                builder.addFormDataPart("page_value", if (pageType == "appoint") pageValue else "")
                builder.addFormDataPart("merge_all", mergeAll)
                builder.addFormDataPart("data_quality", dataQuality)
            }
            "PDF压缩", "Word压缩", "PPT压缩" -> builder.addFormDataPart("quality", sizeCompress)
            // Colour and quality are applied on the device afterwards (FileTaskHandler).
            "CAD转图片" -> {
                builder.addFormDataPart("data_format", "$dataFormat|1|$colorValue|$imageSize")
                builder.addFormDataPart("data_quality", "100")
            }
            "CAD版本转换" -> {
                builder.addFormDataPart("data_format", dataFormat)
                builder.addFormDataPart("data_version", dataVersion)
            }
            "PDF转CAD" -> {
                builder.addFormDataPart("data_format", dataFormat)
                builder.addFormDataPart("data_version", dataVersion)
                builder.addFormDataPart("page_type", pageType)
                builder.addFormDataPart("page_value", if (pageType == "appoint") pageValue else "")
                builder.addFormDataPart("merge_all", mergeAll)
            }
            "CAD转PDF" -> {
                builder.addFormDataPart("data_format", "pdf|$colorType|$colorValue|$cadPdfSize")
                builder.addFormDataPart("data_quality", zhiliang)
            }
            "HEIC转图片", "TIF转图片", "RAW转图片" -> builder.addFormDataPart("data_format", geshi)
            "OFD转图片" -> builder.addFormDataPart("data_format", dataFormat)
        }
        val file = File(item.path)
        builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        return builder.build()
    }

    /**
     * Uploads the file, polls its task until the server names the result, and hands the reply
     * (data.fileurl resolved against the server, data.file_key) to onDone. Upload percentages and
     * polls show on the file's row.
     */
    private fun runServerTask(
        bean: ServiceAddressBean, item: FileInForBean, key: String, view: View, path: String,
        onDone: (DownFileInForBean) -> Unit
    ) {
        val address = bean.data.url
        val body = buildUploadBody(bean, item, key)
        val reply = DownFileInForBean()
        reply.data = DownFileInForBean.Data()
        reply.data.file_key = key
        disposeQuietly(pollDisposable)
        pollDisposable = Observable.create<Int> { emitter ->
            try {
                val upload = Request.Builder().url(address + path).post(countingBody(body) { emitter.onNext(it) }).build()
                reply.data.file_key = call(upload).optString("file_key", key)
                val statusUrl = HttpUrl.get(address + FileConvertManager.STATUS_PATH).newBuilder()
                    .addQueryParameter("file_key", reply.data.file_key).build()
                while (!emitter.isDisposed) {
                    emitter.onNext(CONVERTING)
                    val data = call(Request.Builder().url(statusUrl).build())
                    if (data.optString("status") == "done") {
                        val url = HttpUrl.get(address).resolve(data.getString("fileurl"))!!.toString()
                        reply.data.fileurl = url
                        reply.data.downloadurl = url
                        // DownloadUrlHandler names a second copy of a result after these.
                        reply.data.id = data.optString("id", reply.data.file_key)
                        reply.data.createtime = data.optString("createtime", "" + System.currentTimeMillis() / 1000)
                        reply.code = 1
                        emitter.onComplete()
                        return@create
                    }
                    Thread.sleep(1000)
                }
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showTaskProgress(item, it) }, {
                reportError(Gson().toJson(item), "转换失败==$it")
                updateUploadRecord("2", fileKey)
                resetItemState(view, item)
            }, {
                fileKey = reply.data.file_key
                item.status = 4
                progress2 = 300
                item.progress = progress
                notifyRow(item)
                onDone(reply)
            })
    }

    /** Uploading fills the first half of the bar, each poll moves it on a little. */
    private fun showTaskProgress(item: FileInForBean, value: Int) {
        if (value == CONVERTING) {
            item.status = 3
            progress2 = Math.min(Math.max(progress2, 180) + 12, 290)
        } else {
            item.status = 1
            progress2 = value * 180 / 100
        }
        item.progress = progress
        notifyRow(item)
    }

    /** Sends one request to the conversion server and returns its reply's data. */
    private fun call(request: Request): JSONObject {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("服务异常: HTTP " + response.code())
            }
            val json = JSONObject(response.body()!!.string())
            if (json.optInt("code") != 1) {
                throw IOException(json.optString("msg", "转换失败"))
            }
            return json.optJSONObject("data") ?: JSONObject()
        }
    }

    /** The body, telling each whole percent sent. */
    private fun countingBody(body: MultipartBody, onPercent: (Int) -> Unit): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val counting = Okio.buffer(object : ForwardingSink(sink) {
                var sent = 0L
                var shown = -1

                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    sent += byteCount
                    val percent = if (total > 0) (sent * 100 / total).toInt() else 0
                    if (percent != shown) {
                        shown = percent
                        onPercent(percent)
                    }
                }
            })
            body.writeTo(counting)
            counting.flush()
        }
    }

    /**
     * CAD to image: the server's images (a zip for several pages) are unpacked into a fresh folder,
     * then FileTaskHandler applies colour and quality and packs the result.
     */
    private fun downloadCadImages(reply: DownFileInForBean, item: FileInForBean, view: View) {
        serverUrl = App.imageCacheDir + System.currentTimeMillis() + "/"
        AppFileUtils.createDir(serverUrl)
        val url = reply.data.fileurl
        FileDownloadManager.getInstance().setDownloadInfo(serverUrl + AppFileUtils.getFileNameFromUrl(url), url)
        FileDownloadManager.getInstance().startDownload(object : FileDownloadManager.Listener {
            override fun onError(e: Throwable) {
                reportError(Gson().toJson(reply), "下载文件错误==$e")
                updateUploadRecord("2", fileKey)
                resetItemState(view, item)
            }

            override fun onSuccess(filePath: String) {
                convertDisposable = Completable.fromAction {
                    val file = File(filePath)
                    if (AppFileUtils.getFileType(filePath).equals("zip", true)) {
                        AppFileUtils.unzipFile(file, serverUrl)
                        file.delete()
                    }
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ sendToHandler(3, item, true) }, {
                        reportError(Gson().toJson(item), "解压失败==$it")
                        sendToHandler(3, item, false)
                    })
            }
        })
    }

    private fun sendToHandler(what: Int, item: FileInForBean, ok: Boolean) {
        finished = ok
        handler.sendMessage(Message.obtain(handler, what, item))
    }

    /** Video compression runs on the device through ffmpeg (SendFileRunnable). */
    private fun compressVideo(item: FileInForBean) {
        item.status = 3
        progress2 = 180
        item.progress = progress
        notifyRow(item)
        setNewFileName(AppFileUtils.cheCkName(item.name, App.downloadDir))
        md5Key = EncryptUtils.encryptMD5ToString(
            app.imei + newFileName + System.currentTimeMillis() + AppFileUtils.getRandomCode(10)
        ).lowercase()
        item.key = md5Key
        fileKey = md5Key
        submitLocalConvert(item, newFileName!!, "videocompress")
        newFilePath = App.downloadDir + newFileName
        item.newFilePath = newFilePath
        convertDisposable = Completable.fromRunnable(SendFileRunnable(item, this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { sendToHandler(1, item, false) }
            .onErrorComplete()
            .subscribe()
    }

    /**
     * Re-encodes one image of the current file as JPEG into outputDir, stepping the quality down
     * until it is no larger than the source file scaled by the chosen quality.
     */
    fun saveCompressedBitmap(bitmap: Bitmap?, fileName: String, bean: FileInForBean) {
        if (bitmap == null) return
        val quality = Math.max(dataQuality.toIntOrNull() ?: 100, 10)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        val target = (FileSizeUtils.getFileSize(bean.path) * (quality * 0.01f)).toLong()
        var step = 90
        while (out.size() > target && step >= 0) {
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, step, out)
            step -= 5
        }
        try {
            FileOutputStream(File(outputDir, fileName)).use { it.write(out.toByteArray()) }
        } catch (e: IOException) {
            LogUtils.error("piliang", "保存图片失败: $e")
        }
    }

    /** Tells the account server the state of a task ("2" failed, "3" done). */
    fun updateUploadRecord(status: String, key: String?) {
        if (key.isNullOrEmpty()) return
        ApiClient.getApi().updateConvertStatus(app.token, key, status)
            .subscribeOn(Schedulers.io())
            .onErrorReturn { BaseSocketBean() }
            .subscribe()
    }

    /** Records a conversion done on the device, as the single-file screens do. */
    fun submitLocalConvert(item: FileInForBean, name: String, type: String) {
        ApiClient.getApi().addConvertRecord(
            item.key, name, "local", type, FileSizeUtils.getFileSize(item.path).toString(),
            app.channel, app.imei, AppFileUtils.getDeviceModel(), AppUtils.getAppPackageName()
        )
            .subscribeOn(Schedulers.io())
            .onErrorReturn { BaseSocketBean() }
            .subscribe()
    }

    fun reportError(json: String, msg: String) {
        LogUtils.error("piliang", "$pageTitle: $msg $json")
    }

    /** "共N个文件" and their total size. */
    fun updateTotalSize() {
        var total = 0L
        files.forEach { total += it.size }
        findViewById<TextView>(R.id.activity_pi_liang_size).text =
            "共${files.size}个文件，" + AppFileUtils.formatFileSize(total)
    }

    /** The batch bar: files done out of all. */
    fun updateProgressBar() {
        val done = files.count { it.status == 2 }
        val bar = findViewById<ProgressBar>(R.id.activity_pi_liang_progressbar)
        bar.max = Math.max(files.size, 1)
        bar.progress = done
        val left = files.count { it.status != 2 && it.status != -1 }
        findViewById<TextView>(R.id.activity_pi_liang_progress_text).text =
            if (left == 0 && files.isNotEmpty()) "处理完成：成功${done}个，失败${files.size - done}个" else "已完成 $done/${files.size}"
    }

    fun shareFile(bean: FileInForBean) {
        val file = File(bean.newFilePath ?: return)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = ConvertToolCatalog.getInstance().getMimeType(file.name)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, "分享" + file.name + "到"))
    }

    /** Opens a finished file as ConvertSuccessActivity's preview would. */
    fun openResultFile(bean: FileInForBean) {
        val path = bean.newFilePath ?: return
        val ext = AppFileUtils.getFileType(path).lowercase()
        val intent: Intent
        if (ConvertToolCatalog.videoExts.contains(".$ext")) {
            intent = Intent(this, VideoYuLanActivity::class.java)
        } else if (ext == "zip" && ConvertToolCatalog.getInstance().isImageOutputTool(pageTitle)) {
            intent = Intent(this, ImageYuLanActivity::class.java)
        } else if (ext == "zip") {
            val dir = App.zipDownloadDir + File(path).name.substringBeforeLast('.') + "/"
            try {
                if (!File(dir).exists()) {
                    AppFileUtils.unzipFile(File(path), dir)
                }
            } catch (e: IOException) {
                ToastUtil.show("解压失败!")
                return
            }
            intent = Intent(this, CadListActivity::class.java)
            intent.putExtra("path", dir)
            startActivity(intent)
            return
        } else {
            intent = Intent(this, TbsWebviewActivity::class.java)
        }
        intent.putExtra("path", path)
        intent.putExtra("title", pageTitle)
        intent.putExtra("password", "")
        startActivity(intent)
    }

    companion object {
        /** PDF to Word with OCR; the result is a zip holding the .docx. */
        const val OCR_PATH = "/pdf/ocr2word"

        /** Progress value standing for "the server is converting". */
        private const val CONVERTING = -1
    }
}
