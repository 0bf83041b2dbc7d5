package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.os.Handler
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import kotlin.jvm.internal.Ref
import unnamed.a02
import unnamed.u4
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppIcons
import unnamed.DensityUtil
import unnamed.ToastUtil

class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {
    private var fileType: String = ""
    private var title: String = ""
    private var filterMode: Int = 1

    private var firstFileList: MutableList<Any> = mutableListOf()
    private var secondFileList: MutableList<Any> = mutableListOf()
    private var thirdFileList: MutableList<Any> = mutableListOf()
    private var fourthFileList: MutableList<Any> = mutableListOf()
    private var fifthFileList: MutableList<Any> = mutableListOf()
    private var sixthFileList: MutableList<Any> = mutableListOf()
    private var seventhFileList: MutableList<Any> = mutableListOf()
    private var eighthFileList: MutableList<Any> = mutableListOf()
    private var ninthFileList: MutableList<Any> = mutableListOf()
    private var currentFiles: MutableList<Any> = mutableListOf()
    private var eleventhFileList: MutableList<Any> = mutableListOf()

    private var selectedIndex: Int = -1
    private var adapter: BaseQuickAdapter<*, *>? = null
    private var confirmDialog: AlertDialog? = null
    private var batchDialog2: AlertDialog? = null
    private var permissionDialog3: AlertDialog? = null



    fun showPFDtoPDFSelectDialog(newList: List<Any>) {
        // The chosen format is kept in a Ref so the adapter can change it and the convert button
        // reads whatever is current when clicked. It starts at "jpg" to match the first item,
        // which is pre-checked below.
        val data = Ref.ObjectRef<String>()
        data.element = "jpg"

        val sameStyles = listOf("jpg", "png")
        val names = listOf("jpg", "png")

        // The dialog is created once and reused. Every call sets a new content view and new
        // listeners, so nothing from an earlier call stays attached.
        if (batchDialog2 == null) {
            batchDialog2 = AlertDialog.Builder(this).create()
        }
        // The dialog has to be shown before its window is customised, because show() installs the
        // default AlertDialog content; a content view set earlier would be overwritten. The same
        // pattern is used in the other two dialogs.
        batchDialog2?.show()
        batchDialog2?.setCanceledOnTouchOutside(true) // 设置点击外部可取消

        val window: Window = batchDialog2!!.getWindow()
        window.setContentView(R.layout.dialog_selct_ofd2image_style)

        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val wl: WindowManager.LayoutParams = window.getAttributes()
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.horizontalMargin = 0F
        window.attributes = wl


        window.setBackgroundDrawableResource(R.color.transparency)
        // 允许窗口获取焦点并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val close: ImageView = window.findViewById<ImageView>(R.id.dialog_selct_ofd2image_style_x)
        val convertTv = window.findViewById<TextView>(R.id.dialog_selct_ofd2image_style_zhuanhuan)
        val title = window.findViewById<TextView>(R.id.dialog_selct_ofd2image_style_title)
        val rv = window.findViewById<RecyclerView>(R.id.dialog_selct_ofd2image_style_rv)
        title.text = this.title
        // The format choices are shown as a grid with four columns.
        val layoutManager = GridLayoutManager(this, 4)
        rv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15F)))
        rv.layoutManager = layoutManager

        val list = Ref.ObjectRef<ArrayList<GuGeTypeBean>>()
        list.element = arrayListOf<GuGeTypeBean>()
        ArrayList<Any>()
        ArrayList<Any>()
        ArrayList<Any>()

        // sameStyles and names are parallel lists, so entry i supplies both the name and the code.
        // Only index 0 starts checked, which keeps the display in step with the "jpg" default.
        sameStyles.forEachIndexed { i, sameStyles ->
            val bean = GuGeTypeBean()
            bean.name = sameStyles
            bean.code = names[i]
            if (i == 0) {
                bean.setCheck(true)
            }
            list.element?.add(bean)
        }
        val adapter = SelectDialogAdapter(list, data, rv)
        rv.adapter = adapter

        close.setOnClickListener {
            onBatchCancel(activity = this@FileListActivity, it)
        }

        convertTv.setOnClickListener {
            onBatchConfirm(data, activity = this@FileListActivity, newList, it)

        }
    }

    fun getHandler(): Handler {
        return messageHandler
    }

    fun loadUserInfo() {
        ApiClient.getApi().getUserInfo(UserSession.getToken())
            .subscribeOn(a02.b())
            .observeOn(u4.a())
            .onErrorReturn { throwable ->
                val errorBean = MyBean()
                errorBean.code = 0
                errorBean.msg = "请求失败: ${throwable.message}"
                errorBean
            }
            .doOnNext { bean: MyBean? ->
                if (bean != null) {
                    // Only code 1 counts as success. Every other code shows the server's msg and
                    // leaves the App fields unchanged.
                    if (bean.getCode() == 1) {
                        if (bean.getData() != null) {

                            App.vipLevel = bean.getData().isvip
                            App.trialFlag = bean.getData().vip_type
                            App.freeQuota = bean.getData().vip_times
                            App.syncFlag = bean.getData().free_times
                            App.getInstance().setMode(bean.getData().user_id)
                            App.wechatPayTag = bean.getData().nickname
                            App.payUrl = bean.getData().avatar
                            App.selectedRenewFlag = bean.getData().have_singleday_package
                            App.shareUrl = bean.getData().mobile
                            // vipLevel is also stored under "isVip", so the value is kept outside
                            // App as well.
                            prefs.putString("isVip", App.vipLevel)

                            if (bean.getData().isvip == "1") {
                                App.selectedExpireText = bean.getData().vip.name
                                // The package limits are copied only when both vip and
                                // package_auth are present. Otherwise the App limit fields keep
                                // whatever values they had before.
                                if (bean.getData().vip != null && bean.getData().vip.package_auth != null) {
                                    App.maxPageCount =
                                        bean.getData().vip.package_auth.file_maxsize.toInt()
                                    App.maxBatchSize =
                                        bean.getData().vip.package_auth.file_limit_num.toInt()
                                    App.convertCount =
                                        bean.getData().vip.package_auth.have_watermark.toInt()
                                    App.pendingCount =
                                        bean.getData().vip.package_auth.table_merge.toInt()
                                    App.failCount =
                                        bean.getData().vip.package_auth.batch_process.toInt()
                                }

                            }

                        } else {
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else {
                        ToastUtil.show(bean.getMsg())
                    }
                } else {
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError { throwable ->
                ToastUtil.show("获取我的信息失败:" + throwable.message)
            }
            .subscribe()
    }


    fun showPermissionDialog3() {
        if (permissionDialog3 == null) {
            permissionDialog3 = AlertDialog.Builder(this).create()
        }
        permissionDialog3?.show()
        // Outside touches are ignored, so the dialog only closes through the ok or cancel
        // handlers.
        permissionDialog3?.setCanceledOnTouchOutside(false) // 设置点击外部不可取消

        val window: Window = permissionDialog3!!.getWindow()
        window.setContentView(R.layout.dialog_permissoon)

        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val wl: WindowManager.LayoutParams = window.getAttributes()
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.horizontalMargin = 0F
        window.attributes = wl

        // 设置窗口背景透明
        window.setBackgroundDrawableResource(R.color.transparency)
        // 允许窗口获取焦点并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val ok: TextView = window.findViewById(R.id.dialog_permissoon_ok)
        val cancel: TextView = window.findViewById(R.id.dialog_permissoon_cancel)
        val image: ImageView = window.findViewById(R.id.dialog_permissoon_image)
        val title: TextView = window.findViewById(R.id.dialog_permissoon_title)
        val content: TextView = window.findViewById(R.id.dialog_permissoon_content)


        image.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                AppIcons.ABOUT
            )
        )
        title.text = this.getString(R.string.title_name)
        content.text =
            "为了快速查看和保存文档、照片，请允许${getString(R.string.title_name)}访问设备上的文件。"

        cancel.setOnClickListener {
            onPermissionRefused(activity = this@FileListActivity, it)
        }

        ok.setOnClickListener {
            onOpenAllFilesSettings(activity = this@FileListActivity, it)
        }
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun showPasswordDialog(bean: FileInForBean) {
        if (confirmDialog == null) {
            confirmDialog = AlertDialog.Builder(this).create()
        }
        confirmDialog?.show()
        confirmDialog?.setCanceledOnTouchOutside(true)
        // Back-press and outside touch both close the dialog. Either one still triggers the
        // dismiss listener set below.
        confirmDialog?.setCancelable(true)

        val window: Window = confirmDialog!!.getWindow()
        window.setContentView(R.layout.dialog_pwd_edit)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val edit = window.findViewById<EditText>(R.id.dialog_pwd_edit_edit)
        val imgEye = window.findViewById<ImageView>(R.id.dialog_pwd_edit_image)
        val ok = window.findViewById<TextView>(R.id.dialog_pwd_edit_ok)
        var passwordHintTv = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint)

        imgEye.setOnClickListener {
            onTogglePasswordVisible(
                activity = this@FileListActivity,
                edit,
                imgEye,
                it
            )
        }

        // 取消按钮点击逻辑
        val cancel = window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel)
        cancel.setOnClickListener { onConfirmDismiss(activity = this@FileListActivity, it) }

        // This replaces any earlier dismiss listener on the reused dialog. It runs on every kind
        // of dismissal, including cancel, back and outside touch, and not only after confirm.
        confirmDialog?.setOnDismissListener {
            releasePreview(activity = this@FileListActivity, imgEye, it)
        }

        // 确定按钮点击逻辑
        ok.setOnClickListener {
            // The hint view is passed along so the handler can report the result of the password
            // check inside this dialog.
            onPasswordConfirm(
                edit,
                activity = this@FileListActivity,
                bean,
                passwordHintTv,
                it
            )
        }
    }

    fun getAdapter(): BaseQuickAdapter<*, *>? {
        return adapter
    }

    fun getCurrentFiles(): MutableList<Any> {
        return currentFiles
    }

    fun getFilterMode(): Int {
        return filterMode
    }

    fun getTitleText(): String {
        return title
    }

}
