/*
 * Lets the user resize one image file and save the result as a PNG, with the save gated by
 * server-side quota and membership checks. onCreate decodes the source file once into bm. From
 * there, the two text watchers either scale proportionally through resizeBitmap and post to
 * reSetImageHandler to refresh the preview, or the confirm button scales to an exact width and
 * height. The current result lives in scaledBitmap, which the resize paths, the handler and
 * saveImage all share. Saving starts with checkFreeQuota, which for logged-in users goes on to
 * loadUserInfo and possibly checkDailyQuota; each path ends in saveImage or a dialog, and these
 * calls write results into App's static fields that later checks read.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ImageUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat

import kotlin.math.max

import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil

class ImageSizeActivity : BaseActivity<ActivityBindPhoneBinding?>() {
    /**
     * Holds the result of the latest resize. It stays null until a size field changes in linked
     * mode or the confirm button succeeds, and it is what saveImage writes out.
     */
    var scaledBitmap: Bitmap? = null
        private set
    /**
     * The focus flags gate the text watchers: only the field the user is typing in triggers a
     * resize. So when the handler calls setText on the other field, that does not start another
     * resize and loop.
     */
    var heightFocused = false
        private set
    private var fileInfo: FileInForBean? = null
    private var title = ""
    private var password = ""
    private var defaultQuality = "70"
    /**
     * Taken from the type extra; passed to the VIP hint and to the conversion record when a save
     * is refused.
     */
    var fileType = ""
        private set
    /**
     * Starts true, so the width field counts as the edited one before any focus change is
     * reported.
     */
    var widthFocused = true
        private set
    override fun createPresenter(): ActivityBindPhoneBinding? {
        return ActivityBindPhoneBinding()
    }

    // Scales the bitmap so it covers the target size, then crops it from the bottom edge.
    fun resizeBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int) {
        // A zero target, which the watchers pass when a field is cleared, restores the untouched
        // original as the result.
        if (targetWidth == 0 || targetHeight == 0) {
            scaledBitmap = bitmap
            return
        }
        val sourceWidth = bitmap.width
        val sourceHeight = bitmap.height
        val widthScale = targetWidth.toDouble() / sourceWidth
        val heightScale = targetHeight.toDouble() / sourceHeight
        // Taking the larger ratio makes the scaled image at least as large as the target on both
        // axes. The watchers pass 1 for the other axis, so that ratio is tiny and the typed one
        // wins. For example, an 800x600 source with width 400 gives ratios 0.5 and 1/600, so scale
        // 0.5 and a 400x300 image, keeping the aspect ratio.
        val scale = max(widthScale,heightScale)
        val matrix = Matrix()
        matrix.preScale(scale.toFloat(), scale.toFloat())
        var scaledBitmap: Bitmap? = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            sourceWidth,
            sourceHeight,
            matrix,
            false
        )
        // Each side is the larger of target and scaled size. In the 400x300 example both come out
        // as 400 and 300, so the y offset is 0 and the second createBitmap returns the whole
        // scaled image.
        val resultWidth = max(targetWidth,scaledBitmap!!.width)
        val resultHeight = max(targetHeight,scaledBitmap!!.height)
        scaledBitmap = Bitmap.createBitmap(
            scaledBitmap,
            0,
            scaledBitmap.height - resultHeight,
            resultWidth,
            resultHeight,
            null,
            false
        )

        // The local of the same name shadows the field until here; storing it lets the handler and
        // saveImage see the new result.
        this.scaledBitmap = scaledBitmap
        }

        /**
         * Runs when the save button is pressed. Any network error becomes an empty FileCountBean,
         * so the stream continues into doOnNext instead of failing. On code 1 the returned count
         * is stored in App.loginState, which the guest rule below compares against.
         */
        fun checkFreeQuota() {
            ApiClient.getApi()!!.getFileCount(app!!.imei, "0", "1", "", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { t: Throwable? -> FileCountBean() }
                .doOnNext { bean: FileCountBean? ->
                    dismissLoading()
                    if (bean != null) {
                        if (bean.code == 1) {
                            App.loginState = bean.data
                            val p = app!!.token
                            // A non-empty token means a logged-in user, whose quota is decided by
                            // loadUserInfo instead.
                            if (p.length > 0) {
                                showLoadingDialog()
                                loadUserInfo()
                            } else {
                                // Guests may only save while the free count is not used up
                                if (prefs.getInt("youkecishu", 0)>= App.freeUsedCount || App.loginState > App.freeUsedCount - 1) {
                                    // A refused save is recorded with the file type before the VIP
                                    // prompt appears.
                                    ConvertRecordManager.getInstance()!!.record(this@ImageSizeActivity, fileType)
                                    showVipHintDialog(fileType)
                                } else {
                                    // When the member hint applies, the save only runs from the
                                    // dialog's continue callback; the other action opens
                                    // OpenVipActivity instead.
                                    if (AppConfig.shouldShowMemberHint(this@ImageSizeActivity)) {
                                        showConvertHint(
                                            "非会员用户仅支持转换文档前" + App.sortMode + "页,<br />如需转换全部内容请开通会员。", {
                                                startActivity(Intent(this@ImageSizeActivity, OpenVipActivity::class.java))
                                            }
                                        ){
                                            showLoadingDialog()
                                            saveImage()
                                        }
                                    } else {
                                        showLoadingDialog()
                                        saveImage()
                                    }
                                }
                            }
                        }
                    }
                }
                .doOnError({ throwable: Throwable? -> dismissLoading() }).subscribe()
        }

        /**
         * Reached only from loadUserInfo for members with a non-zero maxBatchSize. Unlike
         * checkFreeQuota, non-success codes, a null bean and errors each show a toast.
         */
        fun checkDailyQuota() {
            ApiClient.getApi()!!.getFileCount(app!!.imei, "0", "0", "1", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { t: Throwable? -> FileCountBean() }
                .doOnNext { bean: FileCountBean? ->
                    dismissLoading()
                    if (bean != null) {
                        if (bean.code == 1) {
                            // The returned count must stay below App.maxBatchSize, which
                            // loadUserInfo set from file_limit_num. With a limit of 5, counts 0 to
                            // 4 save and 5 shows the daily limit dialog.
                            if (bean.data < App.maxBatchSize) {
                                showLoadingDialog()
                                saveImage()
                            } else {
                                showDailyLimitDialog()
                            }
                        } else {
                            ToastUtil.show(bean.msg)
                        }
                    } else {
                        ToastUtil.show("服务异常!")
                    }
                }
                .doOnError({ throwable: Throwable? ->
                    dismissLoading()
                    ToastUtil.show("服务异常!")
                }).subscribe()
        }

        fun loadUserInfo() {
            // Fetches the profile for the current token and, from membership and counters, decides
            // whether the save goes ahead.
            ApiClient.getApi()!!.getUserInfo(app!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn({ throwable ->
                    val myBean = MyBean()
                    // An error whose text contains 401 becomes a bean with code 401. An expired
                    // login is then handled by the guest rule further down rather than by the
                    // failure toast.
                    if (throwable.toString().contains("401")) {
                        myBean.code = 401
                    }
                    myBean
                })
                .doOnNext { bean: MyBean? ->
                    dismissLoading()
                    if (bean != null) {
                        if (bean.code == 1) {
                            if (bean.data != null) {
                                // Profile fields are copied into App's static fields, where the
                                // checks below read them; isVip is also persisted to prefs.
                                App.vipLevel = bean.data.isvip
                                App.trialFlag = bean.data.vip_type
                                App.instance.mode = bean.data.user_id
                                App.freeQuota = bean.data.vip_times
                                App.syncFlag = bean.data.free_times
                                App.wechatPayTag = bean.data.nickname
                                App.payUrl = bean.data.avatar
                                App.shareUrl = bean.data.mobile
                                App.selectedRenewFlag = bean.data.have_singleday_package
                                prefs.putString("isVip", App.vipLevel)
                                if (bean.data.isvip == "1") {
                                    if (bean.data.vip != null) App.selectedExpireText = bean.data.vip.name
                                    // Package limits are parsed with toInt and overwrite the
                                    // earlier values only when the package data is present.
                                    if (bean.data.vip != null && bean.data.vip.package_auth != null) {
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
                                    // For trialFlag 1, the expiry seconds are multiplied by 1000
                                    // to get milliseconds and formatted as yyyy-MM-dd for the
                                    // label. Otherwise the label shows the remaining count from
                                    // freeQuota.
                                    if (bean.data.vip != null && App.trialFlag == "1") {
                                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                                        val dateString: String =
                                            TimeUtils.millis2String(
                                                bean.data.vip.exptime.toLong() * 1000,
                                                simpleDateFormat
                                            )
                                        App.orderNo = bean.data.vip.exptime
                                        App.notMemberText = dateString + "到期"
                                    } else {
                                        App.notMemberText =
                                            "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>"
                                    }
                                    // A maxBatchSize of 0 skips the daily check and saves at once.
                                    if (App.maxBatchSize == 0) {
                                        showLoadingDialog()
                                        saveImage()
                                    } else {
                                        showLoadingDialog()
                                        checkDailyQuota()
                                    }
                                } else {
                                    // Non-members follow the same shape as the guest rule, using
                                    // the usercishu counter and dailyUsedCount, but the refusal is
                                    // not recorded.
                                    if (prefs.getInt("usercishu", 0) >= App.dailyUsedCount || App.loginState > App.dailyUsedCount - 1) {
                                        showVipHintDialog(fileType)
                                    } else {
                                        showLoadingDialog()
                                        saveImage()
                                    }
                                }
                            } else {
                                ToastUtil.show("获取我的信息失败!")
                            }
                        } else if (bean.code == 401) {
                            // Same guest rule as in checkFreeQuota, including the record call, but
                            // without the member hint dialog.
                            if (prefs.getInt("youkecishu", 0) >= App.freeUsedCount || App.loginState > App.freeUsedCount - 1) {
                                ConvertRecordManager.getInstance()!!.record(this@ImageSizeActivity, fileType)
                                showVipHintDialog(fileType)
                            } else {
                                showLoadingDialog()
                                saveImage()
                            }
                        } else {
                            ToastUtil.show(bean.msg)
                        }
                    } else {
                        ToastUtil.show("获取我的信息失败!")
                    }
                }
                .doOnError({ throwable: Throwable? ->
                    dismissLoading()
                    ToastUtil.show("获取我的信息失败!")
                }).subscribe()
        }

        /**
         * Writes scaledBitmap as a PNG into the save directory, named by the current millisecond
         * timestamp.
         */
        fun saveImage() {
            val imageFulName = System.currentTimeMillis().toString() + ".png"
            val imagePath = AppFileUtils.getSaveDir() + imageFulName
            // The last argument asks ImageUtils to recycle the bitmap after writing. The activity
            // finishes right after, so the bitmap is not shown again.
            if (!ImageUtils.save(
                scaledBitmap,
                imagePath,
                Bitmap.CompressFormat.PNG,
                true
            )) {
                // On failure the loading dialog opened by the caller is closed and the activity
                // stays open, so the user can try again.
                dismissLoading()
                ToastUtil.show("保存失败")
                return
            }
            // The media scan makes the new file visible to other apps such as the gallery.
            AppFileUtils.scanFile(this, File(imagePath).absolutePath)
            ToastUtil.show("已保存至" + AppFileUtils.getSaveDir() + imageFulName)
            finish()
        }

        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_image_size)
            val layoutParams =
                findViewById<View>(R.id.activity_image_size_status_height).layoutParams
            // Sizes the top spacer view to the status bar height.
            layoutParams.height = AppFileUtils.getStatusBarHeight(this)
            // The file description arrives as JSON in the data extra; its path is what gets
            // decoded below.
            fileInfo = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
            // Calling toString on a missing extra gives the text null rather than a Kotlin null.
            title = intent.getStringExtra("title").toString()
            password = intent.getStringExtra("password").toString()
            fileType = intent.getStringExtra("type").toString()
            findViewById<View>(R.id.activity_image_size_back).setOnClickListener { finish() }
            // bm is the original decode, and every resize starts from it, so repeated edits never
            // compound scaling losses.
            val bm = BitmapFactory.decodeFile(fileInfo?.path)
            (findViewById<View>(R.id.activity_image_size_text) as TextView).text =
                "当前宽高：" + bm.width + "X" + bm.height
            val imageLayoutParams =
                (findViewById<View>(R.id.activity_image_size_image_layout) as RelativeLayout).layoutParams
            val image = findViewById<View>(R.id.activity_image_size_image) as ImageView
            image.setImageBitmap(bm)
            (findViewById<View>(R.id.activity_image_size_checkbox) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    (findViewById<View>(R.id.activity_image_size_sure) as Button).visibility = View.GONE
                } else {
                    (findViewById<View>(R.id.activity_image_size_sure) as Button).visibility =
                        View.VISIBLE
                }
            }
            // In linked mode, with the checkbox checked, the confirm button is hidden and these
            // watchers resize as the user types. With it unchecked, the button applies both typed
            // values.
            val width = findViewById<View>(R.id.activity_image_size_width) as EditText
            width.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Resizes only while this field has focus and linked mode is on, so the
                    // handler filling this field does not trigger it.
                    if (widthFocused && (findViewById<View>(R.id.activity_image_size_checkbox) as CheckBox).isChecked) {
                        if (s.toString().length > 0) {
                            // Values above 4000 show a toast and leave the current result and
                            // preview unchanged.
                            if (s.toString().toInt() > 4000) {
                                ToastUtil.show("宽不能超过4000")
                                return
                            } else {
                                // A height of 1 lets the typed width decide the scale, as traced
                                // in resizeBitmap.
                                resizeBitmap(bm, s.toString().toInt(), 1)
                            }
                        } else {
                            // A cleared field returns the result to the original image.
                            resizeBitmap(bm, 0, 0)
                        }
                        // The preview update goes through reSetImageHandler with what set to 1,
                        // the only code the handler acts on.
                        val message: Message = reSetImageHandler.obtainMessage()
                        message.what = 1
                        reSetImageHandler.sendMessage(message)
                    }
                }
            })
            width.onFocusChangeListener = object:View.OnFocusChangeListener  {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    widthFocused = hasFocus
                }
            }
            val height = findViewById<View>(R.id.activity_image_size_height) as EditText
            height.onFocusChangeListener =
                (View.OnFocusChangeListener { v, hasFocus -> heightFocused = hasFocus })
            height.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (heightFocused && (findViewById<View>(R.id.activity_image_size_checkbox) as CheckBox).isChecked) {
                        if (s.toString().length > 0) {
                            if (s.toString().toInt() > 4000) {
                                ToastUtil.show("高不能超过4000")
                                return
                            }
                            // A width of 1 lets the typed height set the scale. For example, 300
                            // on an 800x600 source gives ratios 1/800 and 0.5, so a 400x300
                            // result.
                            resizeBitmap(bm, 1, s.toString().toInt())
                        } else {
                            resizeBitmap(bm, 0, 0)
                        }
                        val message: Message = reSetImageHandler.obtainMessage()
                        message.what = 1
                        reSetImageHandler.sendMessage(message)
                    }
                }
            })
            (findViewById<View>(R.id.activity_image_size_sure) as Button).setOnClickListener(View.OnClickListener {
                val widthEt = findViewById<View>(R.id.activity_image_size_width) as EditText
                val heightEt = findViewById<View>(R.id.activity_image_size_height) as EditText
                // Both fields must be non-empty and not exactly 0. The bitmap is then scaled to
                // the two values independently, so the aspect ratio can change.
                if (widthEt.text.length != 0 && heightEt.text.length != 0) {
                    if (widthEt.text.toString() != "0" && heightEt.text.toString() != "0") {
                        val imageWidth = widthEt.text.toString().toInt()
                        val imageHeight = heightEt.text.toString().toInt()
                        // A filter value of false scales without bilinear filtering.
                        val newBitmap = Bitmap.createScaledBitmap(bm, imageWidth, imageHeight, false)
                        // Replaces any linked-mode result. The handler is not used here, so both
                        // size fields keep what the user typed.
                        scaledBitmap = newBitmap
                        (findViewById<View>(R.id.activity_image_size_text) as TextView).text =
                            "当前宽高：" + newBitmap.width + "X" + newBitmap.height
                        val imageView =
                            findViewById<View>(R.id.activity_image_size_image) as ImageView
                        imageView.setImageBitmap(newBitmap)
                    } else {
                        Toast.makeText(this@ImageSizeActivity, "请输入有效宽高", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(this@ImageSizeActivity, "请输入宽高", Toast.LENGTH_SHORT).show()
                }
            })
            (findViewById<View>(R.id.activity_image_size_save) as TextView).setOnClickListener { v -> checkFreeQuota() }
        }

        // Shows the resized bitmap and fills in the size field the user is not editing
        private val reSetImageHandler: Handler = object : Handler() {
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // so this runs on the main thread after a watcher has stored scaledBitmap.
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    val image = findViewById<View>(R.id.activity_image_size_image) as ImageView
                    image.setImageBitmap(scaledBitmap)
                    val imageWidth = scaledBitmap?.width
                    val imageHeight = scaledBitmap?.height
                    (findViewById<View>(R.id.activity_image_size_text) as TextView).text =
                        "当前宽高：" + imageWidth + "X" + imageHeight
                    // Only the unfocused field is rewritten. Its watcher then sees its focus flag
                    // false and skips, so no second resize follows.
                    if (!widthFocused) {
                        val width = findViewById<View>(R.id.activity_image_size_width) as EditText
                        val width2 = scaledBitmap?.width.toString()
                        width.setText(width2)
                    }
                    if (!heightFocused) {
                        val height = findViewById<View>(R.id.activity_image_size_height) as EditText
                        val height2 = scaledBitmap?.height.toString()
                        height.setText(height2)
                    }
                }
            }
        }
    }
