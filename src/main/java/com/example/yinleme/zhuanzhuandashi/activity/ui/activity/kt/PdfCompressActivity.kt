/*
 * Compresses one chosen file (PDF, Word, PPT, image or video) at a quality percentage picked on a
 * seek bar, then opens a success screen or hands the upload to FileConvertManager. Tapping OK runs
 * an access check first: a server usage count (checkUsageQuota into FileCountHandler), user info
 * (fetchUserInfo into UserInfoHandler) and, for some members, a daily count (checkFileLimit into
 * FileCountResultHandler). Each check ends in startCompress for local video or image work,
 * startConvert for a server upload, or a membership prompt. Local work runs on a plain thread that
 * sets compressDone and outputPath, then posts message 1 to resultHandler on the main thread.
 * Every network call runs on the RxJava io scheduler, is observed on the main thread, and has
 * errors mapped by onErrorReturn to a default or 401 bean before its doOnNext handler sees it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.ToastUtil
import io.reactivex.schedulers.Schedulers
import com.blankj.utilcode.util.TimeUtils
import okhttp3.MediaType
import com.blankj.utilcode.util.EncryptUtils
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFprobeKit
import okhttp3.RequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody

class PdfCompressActivity : BaseActivity<ActivityBindPhoneBinding>() {

    /**
     * Decoded from the file path in onCreate only for the "图片压缩" title; startCompress and
     * showHintDialog use it with !!, so the image path depends on onCreate having filled it.
     */
    private var previewBitmap: Bitmap? = null
    /**
     * Built once on first use and reused, so repeated PNG confirmations share one dialog instance.
     */
    private var hintDialog: AlertDialog? = null
    /**
     * Written by the worker thread only after output is produced, and read by resultHandler when
     * message 1 arrives to choose between the success screen and the failure toast.
     */
    var compressDone = false
        private set
    /**
     * Parsed from the JSON in the "data" extra; most readers dereference it with !!, so the
     * activity needs that extra to hold a valid file description.
     */
    var fileInfo: FileInForBean? = null
        private set
    /**
     * Holds the "title" extra, and every branch compares it with the literal labels "PDF压缩",
     * "Word压缩", "PPT压缩", "图片压缩" and "视频压缩".
     */
    var compressType = ""
        private set
    /**
     * Sent to the server only when the title is "PDF压缩".
     */
    private var filePassword = ""
    /**
     * A percentage kept as text, from 5 to 100 once the seek bar moves, with "70" as the start
     * value. It scales the size estimate, is sent as a form field, and for images becomes the
     * fraction f. Example: 70 on a 2,000,000-byte file shows about 1,400,000 bytes.
     */
    var quality = "70"
    /**
     * Taken from the "type" extra and passed to ConvertRecordManager, the VIP dialog and the
     * success screen.
     */
    var fileType = ""
        private set
    /**
     * Filled in onCreate only for image and video titles, using AppFileUtils.cheCkName against
     * App.downloadDir. It names both the local output file and the server record.
     */
    private var outputName = ""
    /**
     * Set to App.downloadDir + outputName just before local output is written, then passed on to
     * ConvertSuccessActivity.
     */
    var outputPath = ""
        private set
    /**
     * Lowercase MD5 hex set by startCompress and sent to addConvertRecord, updateConvertStatus and
     * the success screen. The local variable of the same name in buildUploadBody is separate and
     * leaves this field alone.
     */
    var fileKey = ""
        private set
    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * runs on the thread that creates the activity. Workers post here so that navigation and
     * toasts happen off the worker thread.
     */
    private val resultHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 is posted by both worker threads after they finish, whether their work
            // succeeded or threw, so this branch must check compressDone.
            if (msg.what == 1) {
                if (this@PdfCompressActivity.compressDone) {
                    val i = Intent(this@PdfCompressActivity, ConvertSuccessActivity::class.java)
                    i.putExtra("path", this@PdfCompressActivity.outputPath)
                    i.putExtra("title", this@PdfCompressActivity.compressType)
                    i.putExtra("down", "")
                    i.putExtra("filekey", this@PdfCompressActivity.fileKey)
                    i.putExtra("type", this@PdfCompressActivity.fileType)
                    startActivity(i)
                    finish()
                } else {
                    // Reports status "2" under the current fileKey before showing the failure
                    // toast.
                    reportStatus("2")
                    ToastUtil.show("压缩失败!")
                }
                // The loading dialog is dismissed on success and on failure.
                this@PdfCompressActivity.dismissLoading()
            } else if (msg.what == 2) {
                this@PdfCompressActivity.dismissLoading()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_pdf_compress)
        // Sizes the status-bar spacer view to the real status bar height.
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        val g = Gson()
        fileInfo = g.fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // String?.toString() turns a missing extra into the text "null", so these three fields are
        // never Kotlin null.
        compressType = intent.getStringExtra("title").toString()
        filePassword = intent.getStringExtra("password").toString()
        fileType = intent.getStringExtra("type").toString()
        val tv_name = findViewById<TextView>(R.id.activity_pdf_compress_name)
        tv_name.text = fileInfo?.name
        val tv_size = findViewById<TextView>(R.id.activity_pdf_compress_size)
        tv_size.text = AppFileUtils.formatFileSize(fileInfo!!.size.toLong())
        val tv_size2 = findViewById<TextView>(R.id.activity_pdf_compress_size2)
        // Initial estimate is size × quality × 0.01f, truncated to Long; with the default "70", a
        // 10,000,000-byte file shows 7,000,000 bytes.
        tv_size2.text = AppFileUtils.formatFileSize(
            (fileInfo!!.size.toLong() * quality.toInt() * 0.01f)
                .toLong()
        )
        tv_size.isSelected = true
        val tv_title = findViewById<TextView>(R.id.activity_pdf_compress_title)
        val iv_image = findViewById<ImageView>(R.id.activity_pdf_compress_image)
        val iv_image2 = findViewById<ImageView>(R.id.activity_pdf_compress_image2)
        tv_title.text = compressType
        // The image title shows the picture itself instead of a type icon, and builds a JPEG
        // output name. For example, "photo.png" becomes "photo.jpg", "a.jpeg" keeps ".jpeg", and
        // any other extension such as ".webp" ends in ".jpg". Each name goes through cheCkName.
        if (compressType == "图片压缩") {
            iv_image.visibility = View.GONE
            iv_image2.visibility = View.VISIBLE
            ImageLoader2.load(fileInfo?.path, iv_image2, com.example.yinleme.cadzhuanhuan.R.drawable.image_default)
            previewBitmap = AppFileUtils.getBitmap(fileInfo?.path!!, true)
            val originalName = fileInfo!!.name.substringBeforeLast(".")
            outputName = if (fileInfo!!.name.toLowerCase().endsWith(".png")) {
                AppFileUtils.cheCkName(originalName + ".jpg", App.downloadDir)
            } else if (fileInfo!!.name.toLowerCase().endsWith(".PNG")) {
                AppFileUtils.cheCkName(originalName + ".jpg", App.downloadDir)
            } else if (fileInfo!!.name.toLowerCase().endsWith(".jpeg")) {
                AppFileUtils.cheCkName(originalName + ".jpeg", App.downloadDir)
            } else if (fileInfo!!.name.toLowerCase().endsWith(".jpg")) {
                AppFileUtils.cheCkName(originalName + ".jpg", App.downloadDir)
            } else {
                AppFileUtils.cheCkName(originalName + ".jpg", App.downloadDir)
            }
        } else {
            // Titles other than image show an icon chosen by the file's extension through
            // ConvertToolCatalog.
            val adapter = ConvertToolCatalog.getInstance()
            ImageLoader2.load(adapter.getFileIcon(
                this,
                AppFileUtils.getFileType(fileInfo?.path),
                2
            ),
                iv_image, com.example.yinleme.cadzhuanhuan.R.drawable.image_default)
        }
        val back = findViewById<ImageView>(R.id.activity_pdf_compress_back)
        back.setOnClickListener { finish() }
        // The video title hides the PDF option row, shows the video hint, and keeps the source
        // extension, so "clip.mp4" is passed to cheCkName as "clip.mp4".
        if (compressType == "视频压缩") {
            val ll = findViewById<LinearLayout>(R.id.activity_pdf_compress_pdfselect)
            ll.visibility = View.GONE
            val tvHint = findViewById<TextView>(R.id.activity_pdf_compress_video_hint)
            tvHint.visibility = View.VISIBLE
            val originalName = fileInfo!!.name.substringBeforeLast(".")
            outputName = AppFileUtils.cheCkName(
                originalName + "." + AppFileUtils.getFileType(
                    fileInfo!!.name
                ), App.downloadDir
            )
        }
        val seekBar = findViewById<SeekBar>(R.id.activity_pdf_compress_seekbar)
        val tvNumber = findViewById<TextView>(R.id.activity_pdf_compress_number)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // quality never goes below 5%
                if (progress < 5) {
                    quality = "5"
                    // setProgress(5) calls this listener again with progress 5, which takes the
                    // else branch, so the bar and the label both settle at 5%.
                    findViewById<SeekBar>(R.id.activity_pdf_compress_seekbar).setProgress(5)
                } else {
                    quality = progress.toString()
                }
                tvNumber.text = "$quality%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The size estimate refreshes only when the thumb is released, not on every step of
            // the drag.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val tvSize2 = findViewById<TextView>(R.id.activity_pdf_compress_size2)
                tvSize2.text = AppFileUtils.formatFileSize(
                    (fileInfo!!.size.toLong() * quality.toInt() * 0.01f).toLong()
                )
            }
        })
        ConvertRecordManager.getInstance().record(this, fileType)
        val ok = findViewById<TextView>(R.id.activity_pdf_compress_ok)
        // Four exclusive paths, checked in order. With login state 0 and quota check enabled, a
        // fresh server count is fetched and FileCountHandler continues. With a token, user info is
        // fetched. A guest whose "youkecishu" count and App.loginState are both under
        // App.freeUsedCount may proceed. Anyone else gets the membership prompt.
        ok.setOnClickListener {
            if (App.loginState == 0 && AppConfig.isQuotaCheckEnabled()) {
                showLoadingDialog()
                checkUsageQuota("2")
            } else if (app.token.length > 0) {
                showLoadingDialog()
                fetchUserInfo()
            } else if (prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                if (compressType == "视频压缩" || compressType == "图片压缩") {
                } else {
                    // 100 * 1024 * 1024 = 104,857,600 bytes; video and image titles skip this cap
                    // and only the server-converted types are limited.
                    if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024) {
                        showConvertHint(
                            "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                        )
                        return@setOnClickListener
                    }
                }
                // Video and image are compressed on the device; every other title is uploaded
                // through startConvert.
                if (compressType == "视频压缩" || compressType == "图片压缩") {
                    showLoadingDialog()
                    startCompress()
                } else {
                    showLoadingDialog()
                    startConvert()
                }
            } else {
                // Records the attempt before the membership prompt is shown.
                ConvertRecordManager.getInstance().record(this@PdfCompressActivity, fileType)
                if (compressType == "视频压缩" || compressType == "图片压缩") {
                } else {
                    if (FileSizeUtils.getFileSize(fileInfo?.path) > 100 * 1024 * 1024) {
                        showConvertHint(
                            "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                        )
                        return@setOnClickListener
                    }
                }
                // Either VIP flag shows the VIP dialog for this fileType; otherwise the generic
                // member dialog is shown.
                if (AppConfig.isVipPromptEnabled() || AppConfig.isVipPromptForced()) {
                    showVipHintDialog(fileType)
                } else {
                    showMemberHintDialog()
                }
            }
        }
        // A prefetch on open with type "1": FileCountHandler stores the count in App.loginState
        // but does not go on to compress.
        if (App.loginState == 0 && AppConfig.isQuotaCheckEnabled()) {
            checkUsageQuota("1")
        }
        // Makes sure the output directory exists before any local compression writes into it.
        AppFileUtils.createDir(App.downloadDir)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared FileConvertManager so that no upload state from this screen carries
        // over.
        FileConvertManager.getInstance().reset()
        // Deletes the file at the downloader's temporary path as the screen closes.
        File(FileDownloadUtils.getTempPath("")).delete()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * Asks for a conversion server address. ServiceAddressHandler then builds the upload body and
     * starts FileConvertManager, or shows a toast based on the bean's code.
     */
    fun startConvert() {
        ApiClient.getApi().getServiceAddress().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(
                MapServiceAddressError::mapError
            )
            .doOnNext(
                ServiceAddressHandler(this)::handleServiceAddress
            )
            .doOnError(
                ServiceAddressErrorHandler(this)::invoke
            )
            .subscribe()
    }

    /**
     * type decides what happens after the count arrives: "1" only stores it, while "2" continues
     * the OK-button flow inside FileCountHandler.
     */
    fun checkUsageQuota(type: String) {
        val mType = type
        ApiClient.getApi().getFileCount(app.imei, "0", "1", "", "0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(
            MapUploadCountError::mapError
        ).doOnNext(
            FileCountHandler(mType, this)::handleFileCount
        ).doOnError(
            HideProgressOnError(this)::invoke
        ).subscribe()
    }

    /**
     * Called only from UserInfoHandler for VIP users whose App.maxBatchSize is not 0.
     * FileCountResultHandler then compares the returned count with that limit.
     */
    fun checkFileLimit() {
        ApiClient.getApi().getFileCount(app.imei, "0", "0", "1", "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(
            MapFileCountError::mapError
        ).doOnNext(
            FileCountResultHandler(this)::invoke
        ).doOnError(
            FileCountErrorHandler(this)::invoke
        ).subscribe()
    }

    /**
     * Errors whose text contains "401" come back as a MyBean with code 401, so UserInfoHandler can
     * treat an expired token like a guest.
     */
    fun fetchUserInfo() {
        ApiClient.getApi().getUserInfo(app.token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(
            MapMyBeanError::mapError
        ).doOnNext(
            UserInfoHandler(this)::handleUserInfo
        ).doOnError(
            UserInfoErrorHandler(this)::invoke
        ).subscribe()
    }

    fun buildUploadBody(bean: ServiceAddressBean): MultipartBody {
        // Twenty random digits from 0 to 9 are joined and MD5-hashed into file_key; this local
        // shadows the fileKey field and leaves it unchanged.
        var fileKey = ""
        for (i in 0..19) {
            fileKey += (Math.random() * 10).toInt()
        }
        val params = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.addFormDataPart("userid", app.mode)
        params.addFormDataPart("AppSecret", bean.data.appSecret)
        params.addFormDataPart("serverid", bean.data.serverid)
        params.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(fileKey))
        // Non-VIP users (vipLevel "0") with page limiting enabled send App.sortMode as page_value,
        // the same number the guest hint in FileCountHandler quotes as the page cap.
        if (AppConfig.isPageLimitEnabled(this) && App.vipLevel == "0") {
            params.addFormDataPart("page_value", App.sortMode.toString())
        }
        // The quality field name depends on the type: "quality" for PDF, Word and PPT,
        // "data_quality" for images, and none for video. Only PDF also sends the password.
        when (compressType) {
            "PDF压缩" -> {
                params.addFormDataPart("quality", quality)
                params.addFormDataPart("password", filePassword)
            }
            "Word压缩" -> {
                params.addFormDataPart("quality", quality)
            }
            "PPT压缩" -> {
                params.addFormDataPart("quality", quality)
            }
            "图片压缩" -> {
                params.addFormDataPart("data_quality", quality)
            }
            "视频压缩" -> {
            }
            else -> {
            }
        }
        // The source file is attached as application/octet-stream under "file", using its own file
        // name.
        val mediaType = MediaType.parse("application/octet-stream")
        val file = File(fileInfo?.path)
        val body = RequestBody.create(mediaType, file)
        params.addFormDataPart("file", file.name, body)
        return params.build()
    }

    /**
     * Maps the title to the server path given to FileConvertManager; an unknown title yields an
     * empty path.
     */
    fun getCompressApiPath(): String {
        when (compressType) {
            "PDF压缩" -> return "/pdf/compress"
            "Word压缩" -> return "/doc/wordcompress"
            "PPT压缩" -> return "/doc/pptcompress"
            "视频压缩" -> return "/doc/videocompress"
            "图片压缩" -> return "/img/compress"
            else -> {
            }
        }
        return ""
    }

    /**
     * Acts only for the video and image titles; any other title returns without doing anything.
     */
    fun startCompress() {
        if (compressType == "视频压缩") {
            // The key hashes imei, outputName, the current milliseconds and a 10-character random
            // code, so repeated runs on the same file get different keys.
            fileKey = EncryptUtils.encryptMD5ToString(
                app.imei + outputName + System.currentTimeMillis() + AppFileUtils.getRandomCode(
                    10
                )
            ).toLowerCase()
            submitCompressTask("videocompress")
            // outputPath must be set before startVideoCompress, because the worker reads it as the
            // ffmpeg output target.
            outputPath = App.downloadDir + outputName
            startVideoCompress()
        } else if (compressType == "图片压缩") {
            // PNG input is converted to JPEG, so the user confirms first. Loading is dismissed
            // while the dialog is up, and no record is submitted on this path.
            if (fileInfo!!.name.toLowerCase().endsWith(".png")) {
                dismissLoading()
                showHintDialog(previewBitmap!!, quality.toInt() * 0.01f)
            } else {
                fileKey = EncryptUtils.encryptMD5ToString(
                    app.imei + outputName + System.currentTimeMillis() + AppFileUtils.getRandomCode(
                        10
                    )
                ).toLowerCase()
                submitCompressTask("imagecompress")
                // The quality text becomes a fraction, so "70" gives 0.7f.
                startImageCompress(previewBitmap!!, quality.toInt() * 0.01f)
            }
        }
    }

    /**
     * Records the local job under fileKey with source "local", the given type tag and the input
     * size in bytes; any reply or error is ignored.
     */
    fun submitCompressTask(type: String) {
        val appPackageName = AppUtils.getAppPackageName()
        ApiClient.getApi().addConvertRecord(
            fileKey,
            outputName,
            "local",
            type,
            FileSizeUtils.getFileSize(fileInfo?.path!!).toString(),
            app.channel,
            app.imei,
            AppFileUtils.getDeviceModel(),
            appPackageName
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(
            MapErrorToSocketBean::mapError
        ).doOnNext(
            ConsumeSocketResult::consumeBean
        ).doOnError(
            IgnoreSocketError
        ).subscribe()
    }

    /**
     * Updates the server status for fileKey; resultHandler sends "2" when a local compression
     * fails.
     */
    fun reportStatus(status: String) {
        ApiClient.getApi().updateConvertStatus(app.token, fileKey, status)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(
                MapSocketError::mapError
            ).doOnNext(
                ConsumeSocketResult::consumeBean
            ).doOnError(
                IgnoreSocketError
            ).subscribe()
    }

    /**
     * Confirms the PNG-to-JPEG conversion; on OK it starts the same image worker with the bitmap
     * and fraction passed in.
     */
    fun showHintDialog(image: Bitmap, f: Float) {
        if (hintDialog == null) {
            hintDialog = AlertDialog.Builder(this).create()
        }
        hintDialog?.show()
        hintDialog?.setCanceledOnTouchOutside(true)
        hintDialog?.setCancelable(true)
        val window = hintDialog?.window
        // The custom layout is placed on the window after show(), so it replaces the dialog's
        // default content.
        window?.setContentView(com.example.yinleme.cadzhuanhuan.R.layout.dialog_caozuo_hint)
        window?.setBackgroundDrawableResource(com.example.yinleme.cadzhuanhuan.R.color.transparency)
        window?.clearFlags(131080)
        val text = window?.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_caozuo_hint_text)
        val cancel = window?.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_caozuo_hint_cancel)
        val ok = window?.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_caozuo_hint_ok)
        text?.text = "png压缩后将会变成jpg格式，是否需要压缩？"
        // Shows loading before the worker starts, because the worker's message 1 is what dismisses
        // it.
        ok?.setOnClickListener {
            showLoadingDialog()
            startImageCompress(image, f)
            hintDialog?.dismiss()
        }
        cancel?.setOnClickListener { hintDialog?.dismiss() }
    }

    /**
     * Reads stream info with FFprobeKit, then runs FFmpegKit on a plain thread and reports the
     * result to resultHandler. Any exception, such as a missing stream or a non-numeric width,
     * leaves compressDone false.
     */
    fun startVideoCompress() {
        Thread()
        {
            try {
                val json = FFprobeKit.getMediaInformation(fileInfo?.path!!).getMediaInformation().getAllProperties()
                val array = json.optJSONArray("streams")
                // the first stream may be the audio track; use the video stream's dimensions
                val size =
                    if (array.getJSONObject(0).optString("codec_name") == "aac" || array.getJSONObject(
                    0
                ).optString("codec_name") == "mp3"
                ) array.getJSONObject(1) else array.getJSONObject(
                    0
                )
                // Halves each side, then rounds an odd result up to even: 854x481 gives 427x240,
                // which becomes 428x240.
                var width = size.optString("width").toInt()
                var height = size.optString("height").toInt()
                width /= 2;
                height /= 2
                if (width % 2 != 0)width += 1;
                if (height % 2 != 0)height += 1
                // The estimate label's text is read from this worker thread and passed to ffmpeg's
                // -fs output size limit as it appears on screen.
                val size2 = findViewById<TextView>(R.id.activity_pdf_compress_size2).text
                // -vf scale applies the halved size, and -y lets ffmpeg overwrite an existing file
                // at outputPath.
                val comm = arrayOf(
                    "-i", fileInfo?.path!!, "-fs", size2.toString(), "-vf", "scale=" + width + ":" + height, "-y", outputPath
                )
                LogUtils.log("comm==" + comm.joinToString(" "))
                val session = FFmpegKit.executeWithArguments(comm)
                // Only return code 0 counts as success; every other code leaves compressDone
                // false.
                if (session.getReturnCode().getValue() == 0) compressDone = true
            } catch (e: Exception) {
            }
            val msg = Message()
            msg.what = 1
            resultHandler.sendMessage(msg)
        }.start()
    }

    /**
     * Runs compressImage off the main thread. Exceptions are swallowed, and message 1 is posted
     * whatever the outcome so loading always ends.
     */
    fun startImageCompress(image: Bitmap, f: Float) {
        Thread() {
            try {
                compressImage(image, f)
            } catch (e: Exception) {
            }
            val msg = Message()
            msg.what = 1
            resultHandler.sendMessage(msg)
        }.start()
    }

    /**
     * Encodes the bitmap as JPEG, lowering the quality until the bytes fit the fraction f of the
     * original file size, then writes the result to outputPath.
     */
    fun compressImage(image: Bitmap, f: Float) {
        val out = ByteArrayOutputStream()
        val format = Bitmap.CompressFormat.JPEG
        // A PNG bitmap is first passed through AppFileUtils.replaceBitmapColor2 with 0 and -1
        // before JPEG encoding.
        val image1 = if (fileInfo?.name!!.toLowerCase().endsWith(".png")) {
            AppFileUtils.replaceBitmapColor2(
                image,
                0,
                -1
            )
        } else {
            image
        }
        image1.compress(format, 100, out)
        // The target is the source file's byte size times f; a 1,000,000-byte file at 0.5 aims for
        // 500,000 bytes.
        val targetSize = (FileSizeUtils.getFileSize(fileInfo?.path!!) * f).toLong()
        // lower the JPEG quality in steps of 5 until the target size is reached
        var quality = 90
        // The first encode is at 100; then 90, 85 and so on are tried down to 5. After 5 the value
        // drops to 0, one more encode runs, and the loop breaks. The last encoding is written even
        // if it is still above target.
        while (out.toByteArray().size > targetSize) {
            out.reset()
            image1.compress(format, quality, out)
            if (quality < 5) {
                break
            }
            quality -= 5
        }
        outputPath = App.downloadDir + outputName
        val outputFile = File(outputPath)
        try {
            val stream = FileOutputStream(outputFile)
            try {
                stream.write(out.toByteArray())
                stream.flush()
            } finally {
                stream.close()
            }
            // compressDone becomes true only after the bytes are written and the stream is closed.
            compressDone = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns a status-update error into an empty BaseSocketBean so the chain completes without an
     * error.
     */
    object MapSocketError {
        fun mapError(throwable: Throwable?): BaseSocketBean {
            return BaseSocketBean()
        }
    }

    /**
     * The record and status replies are not inspected.
     */
    object ConsumeSocketResult {
        fun consumeBean(bean: BaseSocketBean) {}
    }

    /**
     * Passed to doOnError for the record and status calls; it does nothing.
     */
    object IgnoreSocketError : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {}
    }

    /**
     * Replaces a failed count request in checkUsageQuota with a default FileCountBean, which the
     * handler treats as a non-1 code.
     */
    object MapUploadCountError {
        fun mapError(throwable: Throwable?): FileCountBean {
            return FileCountBean()
        }
    }

    /**
     * Receives the usage count for checkUsageQuota and, for type "2", repeats the OK-button
     * decision with the updated count.
     */
    class FileCountHandler internal constructor(
        private val mType: String,
        private val activity: PdfCompressActivity
    ) {
        fun handleFileCount(fileCountBean: FileCountBean?) {
            if (fileCountBean != null && fileCountBean.code == 1) {
                // The server count is stored in App.loginState, which the free-use checks then
                // compare with App.freeUsedCount.
                App.loginState = fileCountBean.data
                if (mType == "2") {
                    if (activity.app.token.length > 0) {
                        activity.fetchUserInfo()
                    } else if (activity.prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                        activity.dismissLoading()
                        if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                        } else {
                            if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > 100 * 1024 * 1024) {
                                activity.showConvertHint(
                                    "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                                )
                                return
                            }
                        }
                        // With page limiting on, a guest must choose between buying a membership
                        // and converting only the first App.sortMode pages; both choices are
                        // handled by the listeners below.
                        if (AppConfig.isPageLimitEnabled(activity)) {
                            activity.showConvertHint(
                                "非会员用户仅支持转换文档前" + App.sortMode + "页,<br />如需转换全部内容请开通会员。",
                                OpenVipClickListener(
                                    activity
                                ),
                                ConvertClickListener(
                                    activity
                                )
                            )
                        } else {
                            if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                                activity.startCompress()
                            } else {
                                activity.startConvert()
                            }
                        }
                    } else {
                        activity.dismissLoading()
                        // Same as the button's last branch: record the attempt, apply the 100 MB
                        // cap to non-local types, then show a membership prompt.
                        ConvertRecordManager.getInstance().record(activity, activity.fileType)
                        if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                        } else {
                            if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > 100 * 1024 * 1024) {
                                activity.showConvertHint(
                                    "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                                )
                                return
                            }
                        }
                        if (AppConfig.isVipPromptEnabled() || AppConfig.isVipPromptForced()) {
                            activity.showVipHintDialog(
                                activity.fileType
                            )
                        } else {
                            activity.showMemberHintDialog()
                        }
                    }
                }
            } else {
                // A non-1 code ends the loading without a message.
                activity.dismissLoading()
            }
        }

        /**
         * Dismisses loading and opens OpenVipActivity; the current job is not started.
         */
        private class OpenVipClickListener internal constructor(private val activity: PdfCompressActivity) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                activity.dismissLoading()
                val open = Intent(activity, OpenVipActivity::class.java)
                activity.startActivity(open)
            }
        }

        /**
         * Accepts the page limit and starts the job the same way the free path does.
         */
        private class ConvertClickListener internal constructor(private val activity: PdfCompressActivity) :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                    activity.startCompress()
                } else {
                    activity.startConvert()
                }
            }
        }
    }

    /**
     * Ends the loading dialog when the count request fails.
     */
    class HideProgressOnError(private val activity: PdfCompressActivity) : (Throwable?) -> Unit {
        override fun invoke(throwable: Throwable?) {
            activity.dismissLoading()
        }
    }

    /**
     * Replaces a failed daily-limit request with a default FileCountBean, which
     * FileCountResultHandler reports as a non-1 code.
     */
    object MapFileCountError {
        fun mapError(throwable: Throwable?): FileCountBean {
            return FileCountBean()
        }
    }

    object MapMyBeanError {
        /**
         * Only the error text is checked: any throwable whose toString contains "401" gets code
         * 401, and all others keep the bean's default code.
         */
        fun mapError(throwable: Throwable): MyBean {
            val myBean = MyBean()
            if (throwable.toString().contains("401")) {
                myBean.code = 401
            }
            return myBean
        }
    }

    /**
     * Applies the fetched user profile to App's static fields and then decides, by VIP status and
     * counters, whether to compress, convert, warn or prompt.
     */
    class UserInfoHandler internal constructor(private val activity: PdfCompressActivity) {
        fun handleUserInfo(bean: MyBean?) {
            if (bean != null) {
                if (bean.code == 1) {
                    if (bean.data != null) {
                        // These assignments overwrite global App state that other screens read;
                        // the prefs copy of isVip survives a restart.
                        App.vipLevel = bean.data.isvip
                        App.trialFlag = bean.data.vip_type
                        App.getInstance().setMode(bean.data.user_id)
                        App.freeQuota = bean.data.vip_times
                        App.syncFlag = bean.data.free_times
                        App.wechatPayTag = bean.data.nickname
                        App.payUrl = bean.data.avatar
                        App.shareUrl = bean.data.mobile
                        App.selectedRenewFlag = bean.data.have_singleday_package
                        activity.prefs.putString("isVip", App.vipLevel)
                        if (bean.data.isvip == "1") {
                            if (null != bean.data.vip) {
                                App.selectedExpireText = bean.data.vip.name
                            }
                            if (null != bean.data.vip && null != bean.data.vip.package_auth) {
                                // Each package_auth text field is parsed with toInt, so a
                                // non-numeric value throws here.
                                App.maxPageCount =
                                    bean.data.vip.package_auth.file_maxsize.toInt()
                                App.maxBatchSize =
                                    bean.data.vip.package_auth.file_limit_num.toInt()
                                App.convertCount =
                                    bean.data.vip.package_auth.have_watermark.toInt()
                                App.pendingCount =
                                    bean.data.vip.package_auth.table_merge.toInt()
                                App.failCount =
                                    bean.data.vip.package_auth.batch_process.toInt()
                            }
                            if (null != bean.data.vip && App.trialFlag == "1") {
                                // exptime is in seconds and is multiplied by 1000 for
                                // millis2String.
                                val exptime = TimeUtils.millis2String(
                                    bean.data.vip.exptime.toLong() * 1000,
                                    SimpleDateFormat("yyyy-MM-dd")
                                )
                                App.orderNo = bean.data.vip.exptime
                                App.notMemberText = "${exptime}到期"
                            } else {
                                App.notMemberText =
                                    "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>"
                            }
                            if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                            } else {
                                // For VIPs the size cap is App.maxPageCount megabytes; a value of
                                // 200 allows up to 209,715,200 bytes.
                                if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > App.maxPageCount * 1024 * 1024) {
                                    activity.dismissLoading()
                                    activity.showFileSizeDialog(
                                        FileSizeUtils.getFileSize(activity.fileInfo?.path)
                                    )
                                    return
                                }
                            }
                            // A zero App.maxBatchSize skips the daily count check; any other value
                            // has checkFileLimit compare the day's count with it.
                            if (App.maxBatchSize == 0) {
                                if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                                    activity.startCompress()
                                } else {
                                    activity.startConvert()
                                }
                            } else {
                                activity.checkFileLimit()
                            }
                        } else {
                            // A non-VIP may proceed while the "usercishu" pref and App.loginState
                            // are both below App.dailyUsedCount.
                            if (activity.prefs.getInt(
                                    "usercishu",
                                    0
                                ) < App.dailyUsedCount && App.loginState <= App.dailyUsedCount - 1
                            ) {
                                if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                                } else {
                                    if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > 100 * 1024 * 1024) {
                                        activity.dismissLoading()
                                        activity.showConvertHint(
                                            "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                                        )
                                        return
                                    }
                                }
                                if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                                    activity.dismissLoading()
                                    activity.startCompress()
                                } else {
                                    activity.startConvert()
                                }
                            } else {
                                activity.dismissLoading()
                                if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                                } else {
                                    if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > 100 * 1024 * 1024) {
                                        activity.showConvertHint(
                                            "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                                        )
                                        return
                                    }
                                }
                                if (AppConfig.isVipPromptEnabled() || AppConfig.isVipPromptForced()) {
                                    activity.showVipHintDialog(
                                        activity.fileType
                                    )
                                } else {
                                    activity.showMemberHintDialog()
                                }
                            }
                        }
                    } else {
                        activity.dismissLoading()
                        ToastUtil.show("获取我的信息失败!")
                    }
                } else if (bean.code == 401) {
                    // A 401 is handled like a guest: the same free-use check and fallback prompt
                    // as the button's guest branches.
                    if (activity.prefs.getInt("youkecishu", 0) < App.freeUsedCount && App.loginState <= App.freeUsedCount - 1) {
                        if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                        } else {
                            if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > 100 * 1024 * 1024) {
                                activity.dismissLoading()
                                activity.showConvertHint(
                                    "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                                )
                                return
                            }
                        }
                        if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                            activity.startCompress()
                        } else {
                            activity.startConvert()
                        }
                    } else {
                        activity.dismissLoading()
                        ConvertRecordManager.getInstance().record(activity, activity.fileType)
                        if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                        } else {
                            if (FileSizeUtils.getFileSize(activity.fileInfo?.path) > 100 * 1024 * 1024) {
                                activity.showConvertHint(
                                    "您的文件大小已超过100M,<br />请选择其他文件。", null, null
                                )
                                return
                            }
                        }
                        if (AppConfig.isVipPromptEnabled() || AppConfig.isVipPromptForced()) {
                            activity.showVipHintDialog(
                                activity.fileType
                            )
                        } else {
                            activity.showMemberHintDialog()
                        }
                    }
                } else {
                    // Any other code shows the server's message.
                    activity.dismissLoading()
                    ToastUtil.show(bean.msg)
                }
            } else {
                activity.dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
        }
    }

    /**
     * Shows the profile-failure toast and ends loading when the user-info request errors.
     */
    class UserInfoErrorHandler(private val activity: PdfCompressActivity) : (Throwable?) -> Unit {
        override fun invoke(throwable: Throwable?) {
            activity.dismissLoading()
            ToastUtil.show("获取我的信息失败!")
        }
    }

    class FileCountResultHandler internal constructor(private val activity: PdfCompressActivity) :
        (FileCountBean?) -> Unit {
        /**
         * A count at or above App.maxBatchSize blocks the job; with a limit of 5, a count of 5
         * shows the daily limit dialog and a count of 4 proceeds.
         */
        override fun invoke(bean: FileCountBean?) {
            if (bean != null) {
                if (bean.code == 1) {
                    if (bean.data >= App.maxBatchSize) {
                        activity.dismissLoading()
                        activity.showDailyLimitDialog()
                    } else {
                        if (activity.compressType == "视频压缩" || activity.compressType == "图片压缩") {
                            activity.startCompress()
                        } else {
                            activity.startConvert()
                        }
                    }
                } else {
                    activity.dismissLoading()
                    ToastUtil.show(bean.msg)
                }
            } else {
                activity.dismissLoading()
                ToastUtil.show("服务异常!")
            }
        }

    }

    /**
     * Shows the service error toast and ends loading when the daily-limit request errors.
     */
    class FileCountErrorHandler(private val activity: PdfCompressActivity) : (Throwable?) -> Unit {
        override fun invoke(throwable: Throwable?) {
            activity.dismissLoading()
            ToastUtil.show("服务异常!")
        }

    }

    class ServiceAddressHandler(private val activity: PdfCompressActivity) {
        /**
         * Loading is dismissed before the upload starts; from here FileConvertManager drives the
         * hint and re-download views passed in.
         */
        fun handleServiceAddress(beanService: ServiceAddressBean?) {
            activity.dismissLoading()
            if (beanService != null) {
                if (beanService.code == 1) {
                    if (beanService.data != null) {
                        // buildUploadBody and getCompressApiPath are evaluated now, so the current
                        // quality, password and title are the ones sent.
                        FileConvertManager.getInstance().startConvert(
                            activity,
                            activity.fileInfo,
                            beanService,
                            activity.findViewById<TextView>(R.id.activity_pdf_compress_hint),
                            activity.compressType,
                            activity.buildUploadBody(beanService),
                            activity.getCompressApiPath(),
                            activity.fileType,
                            activity.findViewById<TextView>(R.id.activity_pdf_compress_redown),
                            false
                        )
                    } else {
                        ToastUtil.show("获取转换地址失败!")
                    }
                } else {
                    ToastUtil.show(beanService.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }
    }

    /**
     * Shows the service error toast and ends loading when the address request errors.
     */
    class ServiceAddressErrorHandler(private val activity: PdfCompressActivity) : (Throwable?) -> Unit {
        override fun invoke(throwable: Throwable?) {
            activity.dismissLoading()
            ToastUtil.show("服务异常!")
        }

    }

    object MapServiceAddressError {
        /**
         * Replaces a failed address request with a default ServiceAddressBean, so the handler's
         * code check decides which toast appears.
         */
        fun mapError(throwable: Throwable?): ServiceAddressBean {
            return ServiceAddressBean()
        }
    }

    object MapErrorToSocketBean {
        /**
         * Replaces a failed record request with an empty BaseSocketBean, so the result is dropped
         * without an error.
         */
        fun mapError(throwable: Throwable): BaseSocketBean {
            return BaseSocketBean()
        }
    }
}
