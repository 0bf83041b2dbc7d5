/*
 * Lets the user crop an image file handed over in the intent, either with ratio presets or a free
 * size, and saves the crop as a PNG after a chain of server quota checks. onCreate decodes the
 * bitmap and wires the tabs, the two crop-view listeners, the size fields and the buttons. The
 * save button runs checkUsageLimit, which goes to fetchUserInfo for logged-in users; members with
 * a batch limit then go through checkFileLimit, and each gate either calls saveCroppedImage or
 * shows a dialog. cropWidth, cropHeight, maxWidth and maxHeight are set by the first crop-view
 * callback and then read by the presets, clamping and validation, while user and quota data are
 * written to static fields on App.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ImageUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.utils.imageucrop.CropImageView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ApiClient
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.AppConfig
import io.reactivex.schedulers.Schedulers
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil

/**
 * The data bean is created as the presenter type for BaseActivity, and most results are written to
 * static App fields rather than to this instance.
 */
class ImageCropActivity : BaseActivity<ActivityBindPhoneBinding>() {
    var title = ""
    var password = ""
    var compressPercent = "70"
    var type = ""
    /**
     * Base size for the ratio presets; it is assigned only in the first crop-view callback, always
     * with equal width and height, so it stays square.
     */
    var cropWidth = 100
    var cropHeight = 100
    var fileInfo: FileInForBean? = null
    /**
     * The listeners compare tab text against these exact strings, so renaming a tab here breaks
     * panel switching unless the listeners change too.
     */
    var tabNames = listOf("按比例", "自由比例")
    /**
     * Upper bounds for clamping and validation; they start at 100 and are replaced by the crop
     * view's width and height on its first callback.
     */
    var maxWidth = 100
    var maxHeight = 100

    /**
     * The first gate before saving: it asks the server for a usage count, stores it in
     * App.loginState, and then either hands off to fetchUserInfo (token present) or applies the
     * guest allowance.
     */
    @SuppressLint("CheckResult")
    fun checkUsageLimit() {
        // The subscription is never stored or disposed; it runs on the io scheduler and delivers
        // results on the main thread, where the dialogs and views can be touched.
        ApiClient.getApi().getFileCount(this.app!!.imei, "0", "1", "", "0").subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            // Upstream failures are turned into a fresh FileCountBean here, so they arrive in
            // doOnNext like a normal reply and are judged by that bean's code.
            val fileCountBean = FileCountBean()
            fileCountBean
        }.doOnNext {
            dismissLoading()
            if (null != it) {
                if (it.code == 1) {
                    App.loginState = it.data
                    // A non-empty token means a logged-in user, whose limits come from the user
                    // info request rather than the guest counters below.
                    if (app!!.token.isNotEmpty()) {
                        showLoadingDialog()
                        fetchUserInfo()
                    } else {
                        // Both counters must be under the guest allowance: for example, with
                        // freeUsedCount 3, a stored youkecishu of 2 and a server count of 2, 2 < 3
                        // and 2 <= 2 both hold, so saving goes ahead.
                        if (prefs!!.getInt("youkecishu", 0) < App.freeUsedCount
                            && App.loginState <= App.freeUsedCount - 1
                        ) {
                            // With the hint enabled, the first button opens OpenVipActivity and
                            // the second continues with the save; the message includes
                            // App.sortMode.
                            if (AppConfig.isPageLimitHintEnabled(this)) {
                                showConvertHint(
                                    "非会员用户仅支持转换文档前" + App.sortMode + "页,<br />如需转换全部内容请开通会员。",
                                    View.OnClickListener {
                                        startActivity(
                                            Intent(
                                                this,
                                                OpenVipActivity::class.java
                                            )
                                        )
                                    },
                                    View.OnClickListener {
                                        showLoadingDialog()
                                        saveCroppedImage()
                                    })
                            } else {
                                showLoadingDialog()
                                saveCroppedImage()
                            }
                        } else {
                            // The guest is over the allowance, so this attempt is recorded for the
                            // type from the intent before the VIP prompt is shown.
                            ConvertRecordManager.getInstance().record(this, type)
                            showVipHintDialog(type)
                        }
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
        }.doOnError {
            dismissLoading()
        }.subscribe()
    }

    /**
     * The member gate used when App.maxBatchSize is not zero; the server count must stay strictly
     * below it, so with maxBatchSize 5 a count of 4 saves and a count of 5 shows the daily limit
     * dialog.
     */
    fun checkFileLimit() {
        ApiClient.getApi().getFileCount(app!!.imei, "0", "0", "1", "1").subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).onErrorReturn {
            val fileCountBean = FileCountBean()
            fileCountBean
        }.doOnNext {
            dismissLoading()
            if (null != it) {
                if (it.code == 1) {
                    if (it.data < App.maxBatchSize) {
                        showLoadingDialog()
                        saveCroppedImage()
                    } else {
                        showDailyLimitDialog()
                    }
                } else {
                    // A non-success reply shows the server's own message; a null bean gets the
                    // generic service error below.
                    ToastUtil.show(it!!.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }.doOnError {
            dismissLoading()
            ToastUtil.show("服务异常!")
        }.subscribe()
    }


    /**
     * Supplies a new ActivityBindPhoneBinding as the presenter object BaseActivity is typed on.
     */
    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * Loads the logged-in user's profile, copies membership data into App and prefs, and then
     * decides between saving directly, checkFileLimit or the VIP prompt.
     */
    fun fetchUserInfo() {
        ApiClient.getApi()
            .getUserInfo(app!!.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t: Throwable? ->
                val bean = MyBean()
                // The only error told apart is one whose text contains "401", which becomes code
                // 401 and is handled like a guest below; other failures keep the bean's default
                // code and end in the toast of its msg.
                if (t.toString().contains("401")) {
                    bean.code = 401
                }
                bean
            }
            .doOnNext { myBean: MyBean ->
                dismissLoading()
                if (null != myBean) {
                    if (myBean.code == 1) {
                        if (null != myBean.data) {
                            App.vipLevel = myBean.data.isvip
                            App.trialFlag = myBean.data.vip_type
                            App.getInstance().setMode(myBean.data.user_id)
                            App.freeQuota = myBean.data.vip_times
                            App.syncFlag = myBean.data.free_times
                            App.wechatPayTag = myBean.data.nickname
                            App.payUrl = myBean.data.avatar
                            App.shareUrl = myBean.data.mobile
                            App.selectedRenewFlag =
                                myBean.data.have_singleday_package
                            // The VIP flag is also kept in prefs under "isVip", so it outlives
                            // this request.
                            prefs!!.putString("isVip", App.vipLevel)
                            // Only the exact string "1" counts as a member; any other value takes
                            // the non-member branch with the usercishu counter.
                            if (myBean.data.isvip
                                == "1"
                            ) {
                                if (null != myBean.data.vip) {
                                    App.selectedExpireText = myBean.data.vip.name
                                    if (null != myBean.data.vip.package_auth) {
                                        val file_maxsize =
                                            myBean.data.vip.package_auth.file_maxsize
                                        // These package limits are strings converted with toInt; a
                                        // non-numeric value throws inside doOnNext, and RxJava
                                        // sends that to the doOnError below, which shows the
                                        // failure toast.
                                        App.maxPageCount = file_maxsize.toInt()
                                        val file_limit_num =
                                            myBean.data.vip.package_auth.file_limit_num
                                        App.maxBatchSize = file_limit_num.toInt()
                                        val have_watermark =
                                            myBean.data.vip.package_auth.have_watermark
                                        App.convertCount = have_watermark.toInt()
                                        val table_merge =
                                            myBean.data.vip.package_auth.table_merge
                                        App.pendingCount = table_merge.toInt()
                                        val batch_process =
                                            myBean.data.vip.package_auth.batch_process
                                        App.failCount = batch_process.toInt()
                                    }
                                }
                                // Only with trial flag "1" is the expiry shown as a date; exptime
                                // is read as seconds, so it is multiplied by 1000 to get
                                // milliseconds before formatting as yyyy-MM-dd.
                                if (null != myBean.data.vip && App.trialFlag == "1") {
                                    //计算gq_time
                                    val format =
                                        SimpleDateFormat("yyyy-MM-dd")
                                    val gq_time = TimeUtils.millis2String(
                                        myBean.data.vip.exptime
                                            .toLong() * 1000, format
                                    )
                                    App.orderNo = myBean.data.vip.exptime
                                    App.notMemberText = gq_time + "到期"
                                } else {
                                    // All other members see their remaining count, App.freeQuota,
                                    // wrapped in red HTML font markup.
                                    App.notMemberText =
                                        "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>"
                                }
                                // A batch limit of zero means no limit, so saving skips the extra
                                // server count.
                                if (App.maxBatchSize == 0) {//无限制
                                    showLoadingDialog()
                                    saveCroppedImage()
                                } else {
                                    showLoadingDialog()
                                    checkFileLimit()
                                }
                            } else {
                                // Logged-in non-members use the same two-part check as guests, but
                                // against usercishu and App.dailyUsedCount.
                                if (prefs!!.getInt(
                                        "usercishu",
                                        0
                                    ) < App.dailyUsedCount && App.loginState <= App.dailyUsedCount - 1
                                ) {
                                    showLoadingDialog()
                                    saveCroppedImage()
                                } else {
                                    showVipHintDialog(type)
                                }
                            }
                        } else {
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else if (myBean.code == 401) {
                        if (prefs!!.getInt("youkecishu", 0) < App.freeUsedCount
                            && App.loginState <= App.freeUsedCount - 1
                        ) {
                            showLoadingDialog()
                            saveCroppedImage()
                        } else {
                            ConvertRecordManager.getInstance().record(this, type)
                            showVipHintDialog(type)
                        }
                    } else {
                        ToastUtil.show(myBean.msg)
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
     * Text that does not parse as Int counts as too large. The confirm handler only guards against
     * empty text. The accepted range is 5..maxWidth and 5..maxHeight, inclusive. The max checks run
     * before the min checks, so an oversized value shows the max message first.
     */
    fun validateCropSize(): Boolean {
        val width = findViewById<EditText>(R.id.activity_image_crop_width).text.toString().toIntOrNull() ?: Int.MAX_VALUE
        if (width > maxWidth) {
            Toast.makeText(this, "裁剪宽度不能大于$maxWidth", Toast.LENGTH_SHORT).show()
            return false
        }
        val height = findViewById<EditText>(R.id.activity_image_crop_height).text.toString().toIntOrNull() ?: Int.MAX_VALUE
        if (height > maxHeight) {
            Toast.makeText(this, "裁剪高度不能大于$maxHeight", Toast.LENGTH_SHORT).show()
            return false
        }
        // Text that did not parse became Int.MAX_VALUE and already failed the max check above, so
        // toInt here only sees numeric text, as long as maxWidth is below Int.MAX_VALUE. For
        // example, "3" with maxWidth 100 passes the max check and stops here.
        if (findViewById<EditText>(R.id.activity_image_crop_width).text.toString().toInt() < 5) {
            Toast.makeText(this, "裁剪宽度不能小于5", Toast.LENGTH_SHORT).show()
            return false
        }
        if (findViewById<EditText>(R.id.activity_image_crop_height).text.toString().toInt() < 5) {
            Toast.makeText(this, "裁剪高度不能小于5", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Takes the current crop from the crop view, shows it in a plain ImageView, writes it to disk
     * as a PNG and closes the screen.
     */
    fun saveCroppedImage() {

        val bitmap = findViewById<CropImageView>(R.id.activity_image_crop_image).cropImage
        // The crop view is cleared and hidden, and the cropped bitmap is shown in the second
        // ImageView until finish takes effect.
        findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(null, 0, 0)
        findViewById<CropImageView>(R.id.activity_image_crop_image).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_image_crop_image2).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_image_crop_image2).setImageBitmap(bitmap)
        val name = "${System.currentTimeMillis()}.png"
        // The file name is the current epoch milliseconds plus ".png", joined directly onto the
        // save directory. ImageUtils.save is then called with recycle false, because the same
        // bitmap is still on screen.
        val filePath = AppFileUtils.getSaveDir() + name
        //存储bitmap到项目路径下
        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG, false)
        val file = File(filePath)
        // Asks AppFileUtils to scan the new file by its absolute path.
        AppFileUtils.scanFile(this, file!!.absolutePath)

        ToastUtil.show("已保存至" + AppFileUtils.getSaveDir() + name)

        // The activity closes right after saving, so the saved file is all that remains of the
        // crop.
        finish()

    }

    /**
     * Reads the intent, decodes the source bitmap and connects every control to the crop view;
     * most sizing waits for the crop view's first callback.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_image_crop)
        // The spacer view is set to the status bar height, likely to keep content clear of the
        // bar.
        var layoutParams1 = findViewById<View>(R.id.layout_status_height).getLayoutParams()
        layoutParams1.height = AppFileUtils.getStatusBarHeight(this)
        // The "data" extra is a JSON FileInForBean whose path is the image to crop; without it
        // fileInfo is null and decodeFile receives a null path.
        fileInfo = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        // A missing extra becomes the literal string "null" through Kotlin's nullable toString,
        // not an empty string.
        title = intent.getStringExtra("title").toString()
        password = intent.getStringExtra("password").toString()
        type = intent.getStringExtra("type").toString()
        // The decoded bitmap is held in a Ref.ObjectRef so that all the listener lambdas below
        // share the same reference.
        val bm = Ref.ObjectRef<Bitmap>()
        bm.element = BitmapFactory.decodeFile(fileInfo?.getPath())

        // One tab is added per entry in tabNames, in list order.
        for (i in tabNames) {
            findViewById<TabLayout>(R.id.activity_image_crop_tab_layout).addTab(
                findViewById<TabLayout>(
                    R.id.activity_image_crop_tab_layout
                ).newTab().setText(i)
            )
        }
        findViewById<TabLayout>(R.id.activity_image_crop_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Shows the panel that matches the selected tab's text and hides the other one.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val data = tab.text.toString()
                if (data == "按比例") {
                    findViewById<LinearLayout>(R.id.activity_image_crop_anbili).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_image_crop_ziyoubili).visibility =
                        View.GONE
                } else if (data == "自由比例") {
                    findViewById<LinearLayout>(R.id.activity_image_crop_ziyoubili).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_image_crop_anbili).visibility =
                        View.GONE
                }
            }

            // Tapping the current tab again toggles its panel between visible and gone, so the
            // user can collapse it.
            override fun onTabReselected(p0: TabLayout.Tab) {
                val data = p0.text.toString()
                if (data == "按比例") {
                    if (findViewById<LinearLayout>(R.id.activity_image_crop_anbili).visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.activity_image_crop_anbili).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.activity_image_crop_anbili).visibility =
                            View.GONE
                    }
                } else if (data == "自由比例") {
                    if (findViewById<LinearLayout>(R.id.activity_image_crop_ziyoubili).visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.activity_image_crop_ziyoubili).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.activity_image_crop_ziyoubili).visibility =
                            View.GONE
                    }
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab) {
            }
        })
        // The first size callback from the crop view sets up a square crop; isFirst limits this to
        // one run, so later callbacks do not reset the user's crop.
        findViewById<CropImageView>(R.id.activity_image_crop_image).setonListener1 { width, height ->

            if (isFirst) {
                isFirst = false
            // 根据bitmap的长宽计算最大裁剪框大小
            if (bm.element.width > bm.element.height) {
                findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                    bm.element, bm.element.height, bm.element.height
                )
                findViewById<TextView>(R.id.activity_image_crop_text).text = "当前宽高：" + height + "x" + height
                cropWidth = height
                cropHeight = height
            } else {
                findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                    bm.element,
                    bm.element.width,
                    bm.element.width
                )
                findViewById<TextView>(R.id.activity_image_crop_text).text = "当前宽高：" + width + "x" + width
                cropWidth = width
                cropHeight = width
            }
            findViewById<EditText>(R.id.activity_image_crop_width).hint = "最宽：$width"
            findViewById<EditText>(R.id.activity_image_crop_height).hint = "最高：$height"
            // The listener's width and height become the bounds used for clamping and for
            // validateCropSize, and the same numbers appear as hints in the size fields.
            maxWidth = width
            maxHeight = height
        }
        }

        // Runs when the crop box changes. It clears any ratio preset and writes the clamped size
        // into the label and both fields.
        findViewById<CropImageView>(R.id.activity_image_crop_image).setonListener { width, height ->
            findViewById<RadioGroup>(R.id.activity_image_crop_xz_radiogroup).clearCheck()
            var width1 = width
            var height1 = height
            // Each side is limited to 5..max; for example, 3x250 with maxHeight 200 becomes 5x200.
            if(width > maxWidth){
                width1  = maxWidth
            }
            if(height > maxHeight){
                height1  = maxHeight
            }
            if(width1 < 5){
                width1 = 5
            }
            if(height1 < 5){
                height1 = 5
            }
            findViewById<TextView>(R.id.activity_image_crop_text).text =  "当前宽高：" + width1 + "x" + height1
            // Writing into the fields here means the confirm button later reads this clamped size
            // unless the user edits it.
            findViewById<EditText>(R.id.activity_image_crop_width).setText(width1.toString())
            findViewById<EditText>(R.id.activity_image_crop_height).setText(height1.toString())
        }

        //确认
        findViewById<Button>(R.id.activity_image_crop_sure).setOnClickListener {
            var width = findViewById<EditText>(R.id.activity_image_crop_width).text
            var height = findViewById<EditText>(R.id.activity_image_crop_height).text
            // Only empty fields are rejected here; non-numeric or out-of-range text is left to
            // validateCropSize.
            if (width.isNotEmpty() && height.isNotEmpty()) {
                if (validateCropSize()) {
                    // A typed size is free-form, so any checked ratio preset is cleared first.
                    findViewById<RadioGroup>(R.id.activity_image_crop_xz_radiogroup).clearCheck()
                    val adp_width =
                        findViewById<EditText>(R.id.activity_image_crop_width).text.toString().toInt()
                    val adp_height =
                        findViewById<EditText>(R.id.activity_image_crop_height).text.toString().toInt()
                    findViewById<TextView>(R.id.activity_image_crop_text).text =
                        "当前宽高：" + adp_width + "x" + adp_height
                    //裁剪
                    Thread(Runnable {
                        // The new thread only posts to the crop view, so setBitmap itself runs on
                        // the main thread with the validated size.
                        findViewById<CropImageView>(R.id.activity_image_crop_image).post(Runnable {
                            findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                                bm.element,
                                adp_width,
                                adp_height
                            )
                        })
                    }).start()
                }

            } else {
                Toast.makeText(this, "请输入裁剪宽高", Toast.LENGTH_SHORT).show()
            }
        }

        //保存
        findViewById<TextView>(R.id.activity_image_crop_save).setOnClickListener {
            // Saving always starts with the quota chain, which ends in saveCroppedImage only if a
            // limit check passes.
            checkUsageLimit()
        }
        findViewById<RadioGroup>(R.id.activity_image_crop_xz_radiogroup).setOnCheckedChangeListener(
            object : RadioGroup.OnCheckedChangeListener {
                // clearCheck elsewhere calls this with id -1, which matches no branch and changes
                // nothing.
                override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                    val findViewById = p0!!.findViewById<RadioButton>(p1)
                    when (p1) {
                        // Every preset starts from cropWidth and cropHeight, which are always
                        // equal, so 1:1 reuses the full square.
                        R.id.activity_image_crop_xz_1bi1 -> {
                            findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                                bm.element,
                                cropWidth,
                                cropHeight
                            )
                            findViewById<TextView>(R.id.activity_image_crop_text).text =
                                "当前宽高：$cropWidth" + "x" + cropHeight
                        }
                        // Halving one side gives the two-to-one presets; with a 800 square, this
                        // one gives 400x800 and the next gives 800x400.
                        R.id.activity_image_crop_xz_1bi2 -> {
                            findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                                bm.element, cropWidth / 2, cropHeight
                            )
                            findViewById<TextView>(R.id.activity_image_crop_text).text =
                                "当前宽高：${cropWidth / 2}x$cropHeight"
                        }

                        R.id.activity_image_crop_xz_2bi1 -> {
                            findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                                bm.element, cropWidth, cropHeight / 2
                            )
                            findViewById<TextView>(R.id.activity_image_crop_text).text =
                                "当前宽高：${cropWidth}x${cropHeight / 2}"
                        }
                        // The height comes from scaleByRatio; with cropWidth 1000 it is 9 * (1000
                        // / 16) = 9 * 62 = 558, so the box is 1000x558.
                        R.id.activity_image_crop_xz_16bi9 -> {
                            findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                                bm.element,
                                cropWidth, scaleByRatio(16, 9, cropWidth, cropHeight)
                            )
                            findViewById<TextView>(R.id.activity_image_crop_text).text =
                                "当前宽高：" + cropWidth + "x" + scaleByRatio(16, 9, cropWidth, cropHeight)
                        }
                        // The arguments are swapped, so the width is the scaled value and the
                        // height is the full side; the label prints cropHeight, which equals
                        // cropWidth.
                        R.id.activity_image_crop_xz_9bi16 -> {
                            findViewById<CropImageView>(R.id.activity_image_crop_image).setBitmap(
                                bm.element,
                                scaleByRatio(16, 9, cropHeight, cropWidth), cropWidth
                            )
                            findViewById<TextView>(R.id.activity_image_crop_text).text =
                                "当前宽高：" + scaleByRatio(16, 9, cropHeight, cropWidth) + "x" + cropHeight
                        }
                    }
                }
            })
        // Leaves without saving anything.
        findViewById<ImageView>(R.id.activity_image_crop_back).setOnClickListener { finish() }
    }

    /**
     * Starts true and is set false by the first setonListener1 callback, so the initial square
     * setup runs once per activity.
     */
    var isFirst = true

    /**
     * Returns the side that keeps ratioW:ratioH against baseWidth; baseHeight does not enter the
     * result.
     */
    fun scaleByRatio(ratioW: Int, ratioH: Int, baseWidth: Int, baseHeight: Int): Int {
        // Integer division truncates before multiplying; for example, baseWidth 1000 with 16:9
        // gives 62 * 9 = 558 rather than 562.
        var scale = baseWidth / ratioW
        return ratioH * scale
    }

}
