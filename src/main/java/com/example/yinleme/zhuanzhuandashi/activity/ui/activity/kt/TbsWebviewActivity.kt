/*
 * Previews a local file named by the intent extras "path", "password" and "title", and offers
 * sharing and conversion of that file. In onCreate, PDFs go to a PDFView opened with the password.
 * Other types go to the TbsFileInterfaceImpl reader when the app package is one of two names, and
 * to an embedded TbsReaderView otherwise. The convert button opens a bottom grid of tools; a tap
 * records the tool title in targetType and then either opens it or asks for storage access. The
 * permission and activity-result callbacks later reread targetType, password and filePath to open
 * that tool, dismiss both dialogs and finish. So targetType must be set before any permission
 * request starts.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R as AppR
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.ImageTextBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.github.barteksc.pdfviewer.PDFView
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.tbs.reader.ITbsReaderCallback
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import com.umeng.analytics.MobclickAgent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.io.File

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ActivityBindPhoneBinding
import unnamed.PermissionHelper
import unnamed.AppFileUtils
import unnamed.AppIcons
import unnamed.ConvertToolCatalog
import unnamed.ApiClient
import unnamed.DensityUtil
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.ToastUtil

class TbsWebviewActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Set only on the embedded TbsReaderView path in onCreate and null on every other path, which
     * is why the lifecycle methods use safe calls.
     */
    var readerView: TbsReaderView? = null
    /**
     * Filled from intent extras in onCreate; a missing extra becomes the literal string "null"
     * through toString(), not an empty string.
     */
    var filePath: String = ""
    var fileName: String = ""
    var password: String = ""
    /**
     * Both dialogs are created lazily, once, and reused. They are kept as fields so the permission
     * callbacks can dismiss them after opening a tool.
     */
    var zhuanhuanDialog: AlertDialog? = null
    var permissionDialog4: AlertDialog? = null
    var fileTitle: String = ""
    /**
     * Title of the last tapped conversion tool, read again by onActivityResult and
     * onRequestPermissionsResult once access is granted.
     */
    var targetType: String = ""

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    /**
     * Runs posted from onCreate, so the container below has normally been laid out. Its height is
     * then non-zero when it is passed to the reader.
     */
    private fun openWithTbsReader() {
        // 1. 获取文件扩展名并转小写
        val fileExt = AppFileUtils.getFileType(filePath).lowercase()

        // 2. 构建参数Bundle
        val params = Bundle().apply {
            putString("filePath", filePath)
            putString("fileExt", fileExt)
            // getExternalFilesDir can return null when shared storage is unavailable, and the !!
            // then throws.
            putString("tempPath", getExternalFilesDir("temp")!!.absolutePath)
            putInt("set_content_view_height", findViewById<FrameLayout>(AppR.id.activity_tbs_webview_addview).height)
        }

        // 3. 调用TBS Reader
        LogUtils.log(params["tempPath"].toString() + "/" + fileExt)
        // Unsupported extensions only show a toast, and nothing is opened in the container.
        if (TbsFileInterfaceImpl.canOpenFileExt(fileExt)) {
            val ret = TbsFileInterfaceImpl.getInstance().openFileReader(this, params, object :
                ITbsReaderCallback {
                override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {
                    // Only action 7000 carrying a Bundle is handled. Within it, typeId 1 closes
                    // this screen, typeId 3000 only logs, and any other value is ignored.
                    if (7000 == actionType && args is Bundle) {
                        val extras = args
                        val typeId = (extras as Bundle).getInt("typeId")

                        if (1 == typeId) {
                            finish()
                        } else if (3000 == typeId) {
                            LogUtils.log("单击了！！")
                        }
                    }
                }
            }, findViewById<FrameLayout>(AppR.id.activity_tbs_webview_addview))

            // A non-zero return is only logged, and the container stays as it was.
            if (ret != 0) {
                LogUtils.log("openFileReader失败, ret = $ret")
            }
        } else {
            ToastUtil.show("不支持预览该文档!")
        }

    }
    /**
     * Bottom sheet that explains file access and, on API 30+, sends the user to the system
     * all-files-access screen.
     */
    private fun showPermissionDialog4() {
        if (permissionDialog4 == null) permissionDialog4 = AlertDialog.Builder(this).create()
        permissionDialog4?.apply {
            // show() comes before setContentView because an AlertDialog builds its own content
            // when shown. Content set earlier would be replaced, and the window is only certain to
            // be non-null after this call.
            show()
            setCanceledOnTouchOutside(false)
            window!!.let { window->
                window.setContentView(R.layout.dialog_permissoon)
                window.setGravity(Gravity.BOTTOM)
                window.decorView.setPadding(0, 0, 0, 0)
                val window_params = window.attributes
                window_params.width = WindowManager.LayoutParams.MATCH_PARENT
                window_params.horizontalMargin = 0f
                window.attributes = window_params
                window.setBackgroundDrawableResource(R.color.transparency)
                // Clearing these flags lets views in the custom layout take focus and input.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

                val ok = window.findViewById<TextView>(R.id.dialog_permissoon_ok)
                val cancel = window.findViewById<TextView>(R.id.dialog_permissoon_cancel)
                val image = window.findViewById<ImageView>(R.id.dialog_permissoon_image)
                val title = window.findViewById<TextView>(R.id.dialog_permissoon_title)
                val content = window.findViewById<TextView>(R.id.dialog_permissoon_content)

                image.setImageDrawable(ContextCompat.getDrawable(this@TbsWebviewActivity, AppIcons.ABOUT))
                title.text = getString(R.string.title_name)
                content.text = "为了快速查看和保存文档、照片，请允许"+getString(R.string.title_name)+"访问设备上的文件。"

                cancel.setOnClickListener {
                    // Remembers the refusal in prefs; the tool-tap handler reads this flag before
                    // showing this dialog again.
                    prefs.putBoolean("isRefusePermission", true)
                    permissionDialog4?.dismiss()
                }

                ok.setOnClickListener {
                    try {
                        // When all-files access is already granted, or below API 30, tapping OK
                        // does nothing and the dialog stays open. The 30003 result is handled in
                        // onActivityResult.
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (!Environment.isExternalStorageManager()) {
                                val i = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                i.data = Uri.parse(String.format("package:%s", this@TbsWebviewActivity.packageName))
                                this@TbsWebviewActivity.startActivityForResult(i, 30003)
                            }
                        }
                    }catch (e: Exception){
                        // Any exception from starting the settings screen is only logged.
                        LogUtils.log("requestPermission Exception: ${e.message}")
                    }
                }


            }
        }
    }

    /**
     * Bottom dialog listing conversion tools related to the current file in a four-column grid. A
     * tap opens the tool if storage access is present, and otherwise starts the permission flow.
     */
    private fun showConvertDialog() {
        if (zhuanhuanDialog == null) zhuanhuanDialog = AlertDialog.Builder(this).create()
        zhuanhuanDialog?.apply {
            show()
            setCanceledOnTouchOutside(true)
            window!!.let { window ->
                window.setContentView(R.layout.dialog_zhuanhuan_tab)
                window.setGravity(Gravity.BOTTOM)
                window.decorView.setPadding(0, 0, 0, 0)
                val window_params = window.attributes
                window_params.width = WindowManager.LayoutParams.MATCH_PARENT
                window_params.horizontalMargin = 0f
                window.attributes = window_params
                window.setBackgroundDrawableResource(R.color.transparency)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

                val rv = window.findViewById<RecyclerView>(R.id.dialog_zhuanhuan_tab_rv)
                rv.layoutManager = GridLayoutManager(this@TbsWebviewActivity, 4)
                rv.addItemDecoration(
                    RecycleGridDivider(
                        DensityUtil.dp2px(5f)
                    )
                )

                // The tool list is built from fileTitle and fileName, which come from the intent
                // in onCreate.
                val mData = ConvertToolCatalog.getInstance().buildRelatedTools(fileTitle,fileName)

                // With no tools, the dialog closes again and return@let skips the adapter and the
                // dismiss listener.
                if (mData.size <= 0) {
                    ToastUtil.show("没有更多转换方式!");
                    zhuanhuanDialog?.dismiss();
                    return@let;
                }

                rv.adapter = object : BaseQuickAdapter<ImageTextBean, BaseViewHolder>(
                    R.layout.item_zhuanhuan_tab, mData
                ) {
                    override fun convert(helper: BaseViewHolder?, item: ImageTextBean?) {

                        helper?.setText(R.id.item_zhuanhuan_tab_text, item?.title)
                        val img = helper?.getView<ImageView>(R.id.item_zhuanhuan_tab_image)
                        ImageLoader2.load(item?.url, img, R.drawable.yuan_default)


                        helper?.itemView?.setOnClickListener {
                            // Stored before any permission check, because the asynchronous
                            // callbacks open the tool by this title rather than by the tapped
                            // item.
                            targetType = item?.title.toString()
                            //检查权限
                            if (Build.VERSION.SDK_INT >= 30) {
                                if (Environment.isExternalStorageManager()) {
                                    // Success closes the dialog and this preview screen, handing
                                    // over the title, password and path.
                                    ConvertToolCatalog.getInstance().openToolActivity(this@TbsWebviewActivity, item?.title, password, filePath)
                                    zhuanhuanDialog?.dismiss();
                                    this@TbsWebviewActivity.finish()
                                } else {
                                    if (prefs.getBoolean("isRefusePermission", false)) {
                                        showPermissionDialog4()
                                    } else {//如果未拒绝，则弹出我们自己的权限弹窗
                                        showPermissionDialog4()
                                    }
                                }

                            }else{
                                if (ContextCompat.checkSelfPermission(this@TbsWebviewActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    ConvertToolCatalog.getInstance().openToolActivity(this@TbsWebviewActivity, item?.title, password, filePath)
                                    zhuanhuanDialog?.dismiss();
                                    this@TbsWebviewActivity.finish()
                                }else{
                                    //检查权限
                                    if (prefs.getBoolean("isCheckPermissions", false)) {
                                        showPermissionDialog()
                                    } else {
                                        // Runtime permission requests only exist from API 23.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            AppFileUtils.requestPermission(
                                                this@TbsWebviewActivity,
                                                storagePermissions
                                            )
                                        }
                                    }
                                }
                            }





                        }
                    }
                }

                // Empties the tool list and detaches the adapter on close; the next open rebuilds
                // both.
                zhuanhuanDialog?.setOnDismissListener {
                    mData?.clear();
                    rv.adapter = null;
                }

            }
        }
    }

    /**
     * The Disposable from subscribe is not kept, which is what the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun fetchBanner() {
        // Runs only when App.vipLevel is exactly "1".
        if (App.vipLevel!="1")return
        // onErrorReturn turns any failure into an empty BannerBean, so the stream ends normally.
        // The emitted value is dropped by IgnoreSocketBeanConsumer.
        ApiClient.getApi().getBanner("7", "app")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(ErrorToBannerFunction)
            .doOnNext(IgnoreSocketBeanConsumer)
            .doOnError(IgnoreErrorConsumer)
            .subscribe();

    }

    /**
     * Both request codes repeat the tool launch once access is confirmed. If access is still
     * missing, nothing happens and the dialogs stay open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log("resultCode:$resultCode----requestCode:$requestCode")
        when (requestCode) {
            10036 -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Makes sure App.downloadDir exists before the tool activity starts.
                    val folder = File(App.downloadDir); if (!folder.exists()) folder.mkdirs()
                    ConvertToolCatalog.getInstance().openToolActivity(this,targetType,password,filePath)
                    zhuanhuanDialog?.dismiss()
                    permissionDialog4?.dismiss()
                    this.finish()
                }
            }
            30003 -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (Environment.isExternalStorageManager()) {
                        val folder = File(App.downloadDir); if (!folder.exists()) folder.mkdirs()
                        ConvertToolCatalog.getInstance().openToolActivity(this,targetType,password,filePath)
                        zhuanhuanDialog?.dismiss()
                        permissionDialog4?.dismiss()
                        finish()
                    }
                }
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tbs_webview)
        // Sizes the spacer view to the status bar height.
        findViewById<View>(AppR.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        filePath = intent.getStringExtra("path").toString()
        password = intent.getStringExtra("password").toString()
        fileTitle = intent.getStringExtra("title").toString()
        // Last path segment, e.g. "/sdcard/a/report.docx" gives "report.docx".
        fileName = File(filePath).name
        findViewById<ImageView>(AppR.id.activity_tbs_webview_back).setOnClickListener {
            this.finish()
        }
        val fileType = AppFileUtils.getFileType(filePath)
        // Case-insensitive check, e.g. "pdf" becomes "PDF" and takes the PDFView branch. A null
        // file type makes the !! throw.
        if (!fileType?.uppercase()!!.contains("PDF")) {
            //判断是否是CAD转换
            if ("com.example.yinleme.cadzhuanhuan" == AppUtils.getAppPackageName()  || "com.example.yinleme.bjpdf" == AppUtils.getAppPackageName()){
                findViewById<LinearLayout>(AppR.id.activity_tbs_webview_addview1).visibility = View.GONE
                // Posted so openWithTbsReader reads the container height after layout rather than
                // during onCreate.
                findViewById<FrameLayout>(AppR.id.activity_tbs_webview_addview).post { openWithTbsReader() }
            }else{
                findViewById<LinearLayout>(AppR.id.activity_tbs_webview_addview1).visibility = View.VISIBLE
                findViewById<FrameLayout>(AppR.id.activity_tbs_webview_addview).visibility = View.GONE
                // The reader is inserted at index 0 of the container, filling it, and
                // initReaderView then loads the file.
                readerView = TbsReaderView(this, EmptyReaderCallback())
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                findViewById<LinearLayout>(AppR.id.activity_tbs_webview_addview1).addView(readerView, 0, lp)
                initReaderView(filePath, fileName)
            }

        } else {
            findViewById<LinearLayout>(AppR.id.activity_tbs_webview_addview1).visibility = View.GONE
            findViewById<FrameLayout>(AppR.id.activity_tbs_webview_addview).visibility = View.GONE
            findViewById<PDFView>(AppR.id.activity_tbs_webview_pdfView).visibility = View.VISIBLE
             // 加载本地 PDF 文件
            findViewById<PDFView>(AppR.id.activity_tbs_webview_pdfView).fromFile(File(filePath))
                .defaultPage(0)
                .spacing(5)
                .password(password)
                .enableAnnotationRendering(true)
                .load()
        }


        // Shares the previewed file through the system chooser, then fetches the banner.
        findViewById<TextView>(AppR.id.activity_tbs_webview_fenxiang).setOnClickListener {
            MobclickAgent.onEvent(this, "yulan_click_share")
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val packageName = packageInfo.packageName
            val intent = Intent(android.content.Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(this@TbsWebviewActivity, "$packageName.fileprovider", File(filePath))
                } else {
                    Uri.fromFile(File(filePath))
                })

                // The MIME type comes from the file name.
                type = ConvertToolCatalog.getInstance().getMimeType(fileName)
            }
            startActivity(Intent.createChooser(intent, "分享${fileName}到"))

            fetchBanner()

        }
        // For example, "page.html" matches ".HTML" once upper-cased, so the convert button keeps
        // its layout visibility. Any other name makes the button visible.
        if (!fileName.uppercase().contains(".html".uppercase())) findViewById<TextView>(AppR.id.activity_tbs_webview_zhuanhuan).visibility = View.VISIBLE
        findViewById<TextView>(AppR.id.activity_tbs_webview_zhuanhuan).setOnClickListener {
            //显示转换列表
            showConvertDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        readerView?.onStop()
        // Stops the embedded reader, if one was created, when the screen is destroyed.
        readerView?.destroyDrawingCache()
    }

    /**
     * Relaunches a fresh instance with the new extras and finishes this one, so onCreate rebuilds
     * the preview. Unlike onCreate, a missing extra here throws through !!.
     */
    override fun onNewIntent(intent: Intent?) {

        super.onNewIntent(intent)
        readerView?.onStop()

        filePath = intent?.getStringExtra("path")!!
        password = intent?.getStringExtra("password")!!
        fileTitle = intent?.getStringExtra("title")!!
        val intent = Intent(this, TbsWebviewActivity::class.java).apply {
            putExtra("path", filePath)
            putExtra("password", password)
            putExtra("title", fileTitle)
        }
        startActivity(intent)
        finish()
    }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
            // When READ_EXTERNAL_STORAGE is granted, this code opens the tool stored in
            // targetType. The first denial only sets isCheckPermissions, and later denials show
            // showPermissionDialog.
            when (requestCode) {
                App.channelCode -> {
                    if (packageManager.checkPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            packageName  ) == PackageManager.PERMISSION_GRANTED ) {
                        val folder = File(App.downloadDir); if (!folder.exists()) folder.mkdirs()
                        ConvertToolCatalog.getInstance().openToolActivity(this,targetType,password,filePath)
                        zhuanhuanDialog?.dismiss()
                        permissionDialog4?.dismiss()
                        finish()
                    } else
                    {
                        if (prefs.getBoolean("isCheckPermissions", false)) {
                            showPermissionDialog()
                        } else {
                            prefs.putBoolean("isCheckPermissions", true)
                        }
                    }
                }
            }
            // PermissionHelper is cleared after every permissions result, whatever the request
            // code.
            PermissionHelper.getInstance().clear()
        }


    /**
     * Loads a file into the embedded TbsReaderView, which onCreate creates just before calling
     * this.
     */
    private fun initReaderView(filePath: String, title: String) {
// 通过bundle传递文件路径和临时目录
        val bundle = Bundle()
        // Temporary directory at the root of external storage. A failed mkdir is only logged, and
        // opening still goes ahead.
        val bsReaderTemp = Environment.getExternalStorageDirectory().path + "/TbsReaderTemp"
        val file = File(bsReaderTemp)
        if (!file.exists()) {
            if (!file.mkdir()) {
                LogUtils.log("创建/TbsReaderTemp失败！！！！！")
            }
        }
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", bsReaderTemp)
        // The extension comes from title, which is the file name. The file is opened only when
        // preOpen accepts that type; otherwise the reader stays empty.
        val b = readerView?.preOpen(AppFileUtils.getFileType(title), false)
        if (b!!) {
            readerView?.openFile(bundle)
        }
    }


}
