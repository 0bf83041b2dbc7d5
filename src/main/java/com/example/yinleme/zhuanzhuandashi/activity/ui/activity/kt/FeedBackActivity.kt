/*
 * Collects a feedback report, made of problem text, a contact value of a chosen type and optional
 * picked images, and submits it to the server. Picked images live in imageBeans, which always ends
 * with one empty-url placeholder item that the grid adapter shows as the add tile. Tapping submit
 * validates the form, then uploads the real images one at a time, chaining each upload from the
 * previous one's success and collecting the returned urls in imageString. After the last upload,
 * or at once when there are no images, submitFeedback posts everything. Gallery access is gated by
 * an API-level-dependent read permission, and a grant reopens the picker from
 * onRequestPermissionsResult.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.adapter.FeedBackAdapter
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import com.example.yinleme.zhuanzhuandashi.bean.UpFileBean
import com.example.yinleme.zhuanzhuandashi.widget.MyPopupWindow
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MultipartBody
import unnamed.ApiClient
import unnamed.AppFileUtils
import unnamed.PermissionHelper
import unnamed.DensityUtil
import unnamed.FeedBackPresenter
import unnamed.AddImageEvent
import com.blankj.utilcode.util.RegexUtils
import unnamed.SelectorImageEngine
import unnamed.ToastUtil

/**
 * Screen controller for the feedback form; it also implements the adapter's item listener, though
 * its onItemClick does nothing.
 */
class FeedBackActivity :
    BaseActivity<FeedBackPresenter>(), FeedBackAdapter.FeedBackItemListener {

    /**
     * Contact-type dropdown, built once in initTypePopup and reused by showTypeDropdown and the
     * item clicks.
     */
    var popupWindow: MyPopupWindow? = null
    var adapter: FeedBackAdapter? = null
    /**
     * Set to 1 to 4 by the four image layout click handlers before the permission check runs.
     */
    private var feedBackType = 1
    /**
     * The remove handlers delete entries from this list, using the matching ImageView's tag as the
     * key.
     */
    private val imageFiles = mutableListOf<File>()
    /**
     * Comma-separated accumulator of uploaded image urls, each followed by a comma, for example
     * "a,b,"; submitFeedback strips the final comma.
     */
    val imageString = StringBuffer()

    /** 联系方式类型 */
    private val contactTypeNames = listOf("手机号", "QQ", "微信", "邮箱")
    /**
     * Parallel to contactTypeNames by index, so a popup row at position i sends
     * contactTypeKeys[i]; both lists must keep the same order and length.
     */
    val contactTypeKeys = listOf("phone", "QQ", "weixin", "email")
    /**
     * Key sent as the contact type, and it picks the validation in onSubmitClicked: only "phone"
     * and "email" are format-checked.
     */
    var contactType = "phone"
    /**
     * Picked images in order, with one trailing bean whose url is empty. Every real entry sits at
     * index 0 to size-2.
     */
    val imageBeans = mutableListOf<ImageToPdfBean>()

    override fun createPresenter(): FeedBackPresenter = FeedBackPresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setupStatusBar()
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)

        findViewById<ImageView>(R.id.activity_feed_back_back).setOnClickListener { onBackClicked(it) }
        findViewById<RelativeLayout>(R.id.activity_feed_back_image1_layout)
            .setOnClickListener { onImageLayout1Clicked(it) }
        findViewById<RelativeLayout>(R.id.activity_feed_back_image2_layout)
            .setOnClickListener { onImageLayout2Clicked(it) }
        findViewById<RelativeLayout>(R.id.activity_feed_back_image3_layout)
            .setOnClickListener { onImageLayout3Clicked(it) }
        findViewById<RelativeLayout>(R.id.activity_feed_back_image4_layout)
            .setOnClickListener { onImageLayout4Clicked(it) }

        // Trailing empty item is the "add image" slot
        imageBeans.add(ImageToPdfBean().apply { url = "" })

        // RecyclerView
        val layoutManager = GridLayoutManager(this, 4)
        // Four columns, so the add tile wraps to a second row once four images are present.
        findViewById<RecyclerView>(R.id.factivity_feed_back_rv).layoutManager = layoutManager
        adapter = FeedBackAdapter(this, imageBeans).apply {
            setItemClickListener(this@FeedBackActivity)
        }
        findViewById<RecyclerView>(R.id.factivity_feed_back_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.factivity_feed_back_rv)
            .addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(5f)))

        findViewById<TextView>(R.id.factivity_feed_back_imagex1)
            .setOnClickListener { onRemoveImage1Clicked(it) }
        findViewById<TextView>(R.id.factivity_feed_back_imagex2)
            .setOnClickListener { onRemoveImage2Clicked(it) }
        findViewById<TextView>(R.id.factivity_feed_back_imagex3)
            .setOnClickListener { onRemoveImage3Clicked(it) }
        findViewById<TextView>(R.id.factivity_feed_back_imagex4)
            .setOnClickListener { onRemoveImage4Clicked(it) }
        findViewById<TextView>(R.id.factivity_feed_back_ok)
            .setOnClickListener { onSubmitClicked(it) }

        initTypePopup()

        // Updates the "n/500" counter on every edit and highlights it only when the length is
        // exactly 500.
        findViewById<EditText>(R.id.activity_feed_back_wenti).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.activity_feed_back_wentinumber).text =
                    "${s.length}/500"
                if (s.length == 500) {
                    findViewById<TextView>(R.id.activity_feed_back_wentinumber)
                        .setTextColor(Color.parseColor("#FB464C"))
                } else {
                    findViewById<TextView>(R.id.activity_feed_back_wentinumber)
                        .setTextColor(Color.parseColor("#CCCCCC"))
                }
            }
        })

        findViewById<TextView>(R.id.factivity_feed_back_type)
            .setOnClickListener { showTypeDropdown(it) }
    }

    private var onBackClicked = fun(view: View) {
        finish()
    }

    /**
     * Each image layout handler records its slot number and then runs the permission check, which
     * may open the picker directly.
     */
    private var onImageLayout1Clicked = fun(view: View) {
        feedBackType = 1
        checkStoragePermission()
    }

    private var onImageLayout2Clicked = fun(view: View) {
        feedBackType = 2
        checkStoragePermission()
    }

    private var onImageLayout3Clicked = fun(view: View) {
        feedBackType = 3
        checkStoragePermission()
    }

    private var onImageLayout4Clicked = fun(view: View) {
        feedBackType = 4
        checkStoragePermission()
    }

    /**
     * Hides the slot's remove button, drops the file tagged on the slot's ImageView and restores
     * the add_image placeholder drawable.
     */
    private var onRemoveImage1Clicked = fun(view: View) {
        findViewById<TextView>(R.id.factivity_feed_back_imagex1).visibility = View.GONE
        imageFiles.remove(findViewById<ImageView>(R.id.activity_feed_back_image1).tag)
        findViewById<ImageView>(R.id.activity_feed_back_image1)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_image))
    }

    private var onRemoveImage2Clicked = fun(view: View) {
        findViewById<TextView>(R.id.factivity_feed_back_imagex2).visibility = View.GONE
        imageFiles.remove(findViewById<ImageView>(R.id.activity_feed_back_image2).tag)
        findViewById<ImageView>(R.id.activity_feed_back_image2)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_image))
    }

    private var onRemoveImage3Clicked = fun(view: View) {
        findViewById<TextView>(R.id.factivity_feed_back_imagex3).visibility = View.GONE
        imageFiles.remove(findViewById<ImageView>(R.id.activity_feed_back_image3).tag)
        findViewById<ImageView>(R.id.activity_feed_back_image3)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_image))
    }

    private var onRemoveImage4Clicked = fun(view: View) {
        findViewById<TextView>(R.id.factivity_feed_back_imagex4).visibility = View.GONE
        imageFiles.remove(findViewById<ImageView>(R.id.activity_feed_back_image4).tag)
        findViewById<ImageView>(R.id.activity_feed_back_image4)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.add_image))
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: the problem text must be
     * non-empty, the contact must be non-empty, and the contact must be well formed for phone or
     * email.
     */
    private var onSubmitClicked = fun(view: View) {
        if (findViewById<EditText>(R.id.activity_feed_back_wenti).text.toString().isEmpty()) {
            ToastUtil.show("请输入要反馈的问题!")
            return
        }
        if (findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString().isEmpty()) {
            ToastUtil.show("请输入您的联系方式!")
            return
        }
        // Phone means exactly 11 digits starting with 1, for example 1 followed by ten digits; 12
        // digits or a leading 2 is rejected.
        if (contactType == "phone"
            && !findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString()
                .matches("^(1)\\d{10}$".toRegex())
        ) {
            ToastUtil.show("请输入正确的手机号!")
            return
        }
        if (contactType == "email"
            && !RegexUtils.isEmail(findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString())
        ) {
            ToastUtil.show("请输入正确的邮箱!")
            return
        }

        // A size above 1 means at least one real image before the placeholder, so uploads run
        // first and call submitFeedback themselves when done.
        if (imageBeans.size > 1) {
            showLoadingDialog()
            // Clears urls left over from an earlier submit attempt that failed partway, so they
            // are not sent twice.
            imageString.setLength(0)
            uploadImage(0, imageBeans[0])
        } else {
            showLoadingDialog()
            submitFeedback()
        }
    }

    /**
     * Builds the contact-type popup once: a list of contactTypeNames whose row clicks set both the
     * displayed label and contactType.
     */
    fun initTypePopup() {
        val popupView = LayoutInflater.from(this)
            .inflate(R.layout.view_paixu_pop, null)
        val layoutManager = LinearLayoutManager(this)
        val typeList = contactTypeNames
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.view_paixu_rv)
        val cancelLayout = popupView.findViewById<LinearLayout>(R.id.view_paixu_layout)

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            MyRecyclerViewDivider(
                this,
                LinearLayoutManager.HORIZONTAL,
                DensityUtil.dp2px(1f),
                ContextCompat.getColor(this, R.color.white)
            )
        )

        recyclerView.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_files_type_list, typeList
        ) {
            override fun convert(holder: BaseViewHolder?, item: String?) {
                holder?.setText(R.id.item_files_type_list_text, item)
                holder?.itemView?.setOnClickListener { v ->
                    findViewById<TextView>(R.id.factivity_feed_back_type).text = item
                    // layoutPosition indexes contactTypeKeys, which is why the two lists must stay
                    // aligned.
                    contactType = contactTypeKeys[holder?.layoutPosition!!]
                    popupWindow?.dismiss()
                }
            }
        }

        // Sized to its content; the background drawable is set along with the focusable and
        // outside-touch flags below, so a tap outside closes it.
        popupWindow = MyPopupWindow(popupView,
            android.app.ActionBar.LayoutParams.WRAP_CONTENT,
            android.app.ActionBar.LayoutParams.WRAP_CONTENT)
            .apply {
                setBackgroundDrawable(resources.getDrawable(R.drawable.btn_transparency_bg))
            }
        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setOnDismissListener { onPopupDismissed() }
        cancelLayout.setOnClickListener { onPopupCancelClicked(it) }
    }

    private var onPopupDismissed = fun() {}

    private var onPopupCancelClicked = fun(view: View) {
        popupWindow?.dismiss()
    }

    /**
     * Anchors the popup to the type field and shifts it up by 10 plus five field heights in
     * pixels; for a field 40 px tall the y offset is -210.
     */
    private var showTypeDropdown = fun(view: View) {
        popupWindow?.showAsDropDown(
            findViewById<TextView>(R.id.factivity_feed_back_type),
            0,
            -(10 + findViewById<TextView>(R.id.factivity_feed_back_type).height * 5)
        )
    }

    /**
     * On API 33 and above images need READ_MEDIA_IMAGES, with request code 60001. Below that
     * READ_EXTERNAL_STORAGE is checked, with request code 10025. Both codes are handled in
     * onRequestPermissionsResult.
     */
    fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED
            ) {
                openGalleryPicker()
            } else {
                AppFileUtils.requestPermission(this, mediaPermissions, 60001)
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                openGalleryPicker()
            } else {
                AppFileUtils.requestPermission(this, storagePermissions, 10025)
            }
        }
    }

    /**
     * Posts text, contact, joined image urls, contact type, device id and token. The request runs
     * on the io scheduler and the result is handled on the main thread. The loading dialog is
     * dismissed on every outcome.
     */
    fun submitFeedback() {
        var imagePaths = imageString.toString()
        // Removes the single trailing comma left by uploadImage's appends; with no images the
        // string is empty and stays empty.
        if (imagePaths.endsWith(",")) {
            imagePaths = imagePaths.substring(0, imagePaths.length - 1)
        }

        ApiClient.getApi()
            .submitFeedback(
                findViewById<EditText>(R.id.activity_feed_back_wenti).text.toString(),
                findViewById<EditText>(R.id.factivity_feed_back_phone).text.toString(),
                imagePaths,
                contactType,
                AppFileUtils.getDeviceId(),
                App.getApp().token
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { bean ->
                dismissLoading()
                // Only code 1 counts as success and closes the screen. Any other code shows the
                // server's msg, and a null bean shows a generic error.
                if (bean != null) {
                    if (bean.code == 1) {
                        ToastUtil.show("提交成功!")
                        finish()
                    } else {
                        ToastUtil.show(bean.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { throwable ->
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe({ }, { })
    }

    override fun onItemClick(bean: ImageToPdfBean?) {}

    /**
     * Uploads imageBeans[index] as multipart field "file". On success it appends the url and
     * recurses to index+1, or calls submitFeedback after the last real image. For size 3 (two
     * images plus placeholder), index 0 < 1 uploads index 1, and at index 1 the check 1 < 1 fails,
     * so it submits.
     */
    fun uploadImage(index: Int, imagepath: ImageToPdfBean) {
        val file = File(imagepath.url)
        val imagePart = MultipartBody.Part.createFormData(
            "file", file.name,
            RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )

        ApiClient.getApi()
            .uploadFile(imagePart)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { bean ->
                if (bean != null) {
                    if (bean.code == 1) {
                        imageString.append(bean.data.url).append(",")
                        // size-2 is the last real image's index, so the trailing placeholder is
                        // never uploaded.
                        if (index < imageBeans.size - 2) {
                            uploadImage(index + 1, imageBeans[index + 1])
                        } else {
                            submitFeedback()
                        }
                    } else {
                        // On a failed upload the chain stops here: later images are skipped and no
                        // feedback is sent.
                        dismissLoading()
                        ToastUtil.show(bean.msg)
                    }
                } else {
                    dismissLoading()
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { throwable ->
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe({ }, { })
    }

    fun openGalleryPicker() {
        // Keeps the total at four real images: with only the placeholder (size 1) up to 4 may be
        // picked, and with three images (size 4) only 1.
        val maxSelect = 5 - imageBeans.size
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .isPreviewImage(false)
            .setMaxSelectNum(maxSelect)
            .setImageEngine(SelectorImageEngine.getInstance())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Takes off the placeholder, appends the picked paths and then re-adds the
                    // placeholder, so it stays last.
                    imageBeans.removeAt(imageBeans.size - 1)
                    result!!.forEachIndexed { _, media ->
                        imageBeans.add(ImageToPdfBean().apply { url = media.realPath })
                    }
                    imageBeans.add(ImageToPdfBean().apply { url = "" })
                    adapter?.notifyDataSetChanged()
                }

                override fun onCancel() {}
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: AddImageEvent) {
        // The add tile of the image list was tapped: the permission check may open the
        // picker.
        checkStoragePermission()
    }

    /**
     * Request code 199 carries a selector result list and is merged into imageBeans the same way
     * as onResult, keeping the placeholder last.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                199 -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    imageBeans.removeAt(imageBeans.size - 1)
                    selectList.forEachIndexed { _, media ->
                        imageBeans.add(ImageToPdfBean().apply { url = media.realPath })
                    }
                    imageBeans.add(ImageToPdfBean().apply { url = "" })
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Both branches create App.downloadDir if it is missing, whether or not the permission was
     * granted, and then open the picker only on a grant.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            10025 -> {
                // For code 10025 the grant is judged by WRITE_EXTERNAL_STORAGE through the package
                // manager, and a denial shows a toast asking the user to enable read/write
                // permission.
                val granted = packageManager.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED

                val downloadDir = File(App.downloadDir)
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }
                if (granted) {
                    openGalleryPicker()
                } else {
                    ToastUtil.show("请开启读写权限!")
                }
            }
            // For code 60001 the grant is judged by READ_MEDIA_IMAGES; a denial shows no message.
            60001 -> {
                val granted = packageManager.checkPermission(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED

                val downloadDir = File(App.downloadDir)
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs()
                }
                if (granted) {
                    openGalleryPicker()
                }
            }
        }
        // Runs after every permission result, whatever the request code.
        PermissionHelper.getInstance().clear()
    }
}
