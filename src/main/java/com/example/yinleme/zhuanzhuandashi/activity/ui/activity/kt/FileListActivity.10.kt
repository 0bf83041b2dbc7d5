package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.itextpdf.text.pdf.PdfReader

import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBindPhoneBinding
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil
import unnamed.FileListEvent
import unnamed.LogUtils
import unnamed.PermissionRequestManager

@Suppress("SpellCheckingInspection")
class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {

    var isMerge = false
    var fileType = ""
    private var title = ""
    var frishFlag = false
    var fileMergeFlag = false
    var batchMode = false
    private var adapter: BaseQuickAdapter<*, *>? = null

    var alertDialog: AlertDialog? = null
    var noticeDialog: AlertDialog? = null
    var detailDialog: AlertDialog? = null
    var permissionDialog3: AlertDialog? = null

    var allFiles2: MutableList<FileInForBean> = ArrayList()
    var pdfFiles: MutableList<FileInForBean> = ArrayList()
    var dingTalkFiles: MutableList<FileInForBean> = ArrayList()
    var documentFiles: MutableList<FileInForBean> = ArrayList()
    var cadFormatItems: MutableList<FileInForBean> = ArrayList()
    var cadVersionItems: MutableList<FileInForBean> = ArrayList()
    var audioFiles: MutableList<FileInForBean> = ArrayList()
    var archiveFiles: MutableList<FileInForBean> = ArrayList()
    var apkFiles: MutableList<FileInForBean> = ArrayList()
    var checkedFiles: MutableList<FileInForBean> = ArrayList()
    var dxfFiles: MutableList<FileInForBean> = ArrayList()
    var appFileBeans: MutableList<FileInForBean> = ArrayList()
    var appPwdFiles: MutableList<FileInForBean> = ArrayList()
    var ocrFiles: MutableList<FileInForBean> = ArrayList()
    var extraFiles: MutableList<FileInForBean> = ArrayList()
    var weixinFiles: MutableList<FileInForBean> = ArrayList()
    var allFiles: MutableList<FileInForBean> = ArrayList()

    var storagePermissions2 = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    var maxSelectCount = 5


    /**
     * 显示大小滑动
     */
    fun showSizeDialog(newList: MutableList<FileInForBean>) {
        // A Ref holder lets the seek bar listener write the chosen value and the confirm click
        // read it later. It starts at "70", so confirming without moving the bar sends 70.
        val size = Ref.ObjectRef<String>()
        size.element = "70"
        // The dialog is created once and reused, so later calls redo the window setup on the same
        // instance.
        if (detailDialog == null) {
            detailDialog = AlertDialog.Builder(this).create()
        }
        // show() runs before setContentView because AlertDialog installs its own content while it
        // is first shown. A custom layout set earlier would be replaced.
        detailDialog?.show()
        detailDialog?.setCanceledOnTouchOutside(true)
        val window = detailDialog?.window!!
        window.setContentView(com.example.yinleme.cadzhuanhuan.R.layout.dialog_selct_com_style)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        // Full width with zero padding and margin, plus gravity bottom, makes the dialog a bottom
        // sheet across the screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.horizontalMargin = 0f
        window.setAttributes(layoutParams)
        window.setBackgroundDrawableResource(com.example.yinleme.cadzhuanhuan.R.color.transparency)
        // Clearing these flags lets the dialog window take focus and bring up the soft keyboard.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        val dialog_selct_style_x =
            window.findViewById<ImageView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_x)
        val zhuan =
            window.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_zhuanhuan)
        val dialog_selct_style_seekbar =
            window.findViewById<SeekBar>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_seekbar)
        val dialog_selct_style_number =
            window.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_number)
        dialog_selct_style_seekbar.setOnSeekBarChangeListener(
            SeekBarTextListener(
                size,
                dialog_selct_style_number
            )
        )

        dialog_selct_style_x.setOnClickListener {
            onSizeDialogClose(this@FileListActivity, it)
        }
        zhuan.setOnClickListener {
            // newList is captured here, so confirm works on the list given to this call, not on
            // later changes to the activity's lists.
            onSizeDialogConfirm(this@FileListActivity, newList, size, it)
        }
    }


    /**
     * Delivered on the main thread; any FileListEvent closes this screen whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(fileListEvent: FileListEvent) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug("resultCode:$resultCode----requestCode:$requestCode")
        // Only request 10023 is handled on RESULT_OK. The other request codes are handled only
        // when the result is not RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10023) {
                // frishFlag picks between opening the next screen and returning the path to the
                // caller. Either way this screen finishes.
                if (fileMergeFlag) {
                    if (frishFlag) {
                        val intent = Intent(
                            this@FileListActivity, MergeFileActivity::class.java
                        )
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path", data?.getStringExtra("path"))
                        // The merge flow always passes an empty password; the other flow passes on
                        // the one it received.
                        intent.putExtra("pwd", "")
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", "")
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                } else {
                    if (frishFlag) {
                        val intent = Intent(
                            this@FileListActivity,
                            PdfMergeActivity::class.java
                        )
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", data?.getStringExtra("pwd"))
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", data?.getStringExtra("pwd"))
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                }

            }
        } else {
            // The result code is not relied on here. All-files access is checked again directly,
            // and nothing happens while it is still missing.
            if (requestCode == 30003) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        // The download folder is created before scanning so later writes find it.
                        val to_file = File(App.downloadDir)
                        if (!to_file.exists()) {
                            to_file.mkdirs()
                        }
                        if (permissionDialog3 != null) {
                            permissionDialog3!!.dismiss()
                        }
                        // The merge or pack bar is shown only in merge or batch mode, as in
                        // onCreate.
                        if (fileMergeFlag || batchMode) {
                            findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                                View.VISIBLE
                        }
                        findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                            View.GONE
                        prepareStorage()
                        initFileList()
                        scanFileSources()
                    }
                }

            } else if (requestCode == 10036) {
                if (ContextCompat.checkSelfPermission(
                        this@FileListActivity,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    //已获取到读取权限
                    val to_file = File(App.downloadDir)
                    if (!to_file.exists()) {
                        to_file.mkdirs()
                    }
                    if (fileMergeFlag || batchMode) {
                        findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                            View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.GONE
                    initFileList()
                    scanFileSources()

                }

            }
        }
    }


    /**
     * Permission state decides the first screen: with access the files are scanned now, otherwise
     * a no-permission panel or a request is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_file_list)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this@FileListActivity)
        // getStringExtra returns null for a missing extra, and toString() turns that into the text
        // "null", not an empty string.
        fileType = intent.getStringExtra("type").toString()
        title = intent.getStringExtra("title").toString()
        isMerge = intent.getBooleanExtra("isMerge", false)
        fileMergeFlag = intent.getBooleanExtra("isFileMerge", false)
        frishFlag = intent.getBooleanExtra("isFrish", false)
        // Batch mode follows from the title alone.
        batchMode = ConvertToolCatalog.getInstance().isConvertible(title)
        LogUtils.debug("FileListActivitytypetype:$fileType")
        if (title == "PDF转CAD") {
            findViewById<LinearLayout>(R.id.activity_file_list_hint_text).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.activity_file_list_hint_text).setOnClickListener {
            openExplain(
                this@FileListActivity,
                it
            )

        }
        // From Android R the check is all-files access, not the storage runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                //已获取到读取权限
                prepareStorage()
                initFileList()
                scanFileSources()
                if (fileMergeFlag || batchMode) {
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.VISIBLE
                }
            } else {
                // After the user has refused once, the no-permission panel is shown in place of
                // the dialog.
                if (prefs.getBoolean("isRefusePermission", false)) {
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.VISIBLE
                } else {
                    showPermissionDialog3()
                }

            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this@FileListActivity,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                //已获取到读取权限
                prepareStorage()
                initFileList()
                scanFileSources()
                if (fileMergeFlag || batchMode) {
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.VISIBLE
                }
            } else {
                // isCheckPermissions is set after the first denial in onRequestPermissionsResult.
                // From then on the panel is shown instead of asking the system again.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.GONE
                } else {
                    // Runtime permission requests exist only from API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AppFileUtils.requestPermissions(this@FileListActivity, storagePermissions2)
                    }
                }
            }
        }
        (findViewById<View>(R.id.activity_file_list_packName) as TextView).text =
            "请允许" + getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) + "访问设备上的文件"
        (findViewById<View>(R.id.activity_file_list_setting) as TextView).setOnClickListener {
            onStorageClick(
                this@FileListActivity,
                it
            )
        }
        ConvertRecordManager.getInstance().register(this@FileListActivity, fileType)
        findViewById<TextView>(R.id.activity_file_list_title).text = title
        findViewById<ImageView>(R.id.activity_file_list_back).setOnClickListener {
            onCloseClicked(
                this@FileListActivity,
                it
            )
        }
        // Merge mode and batch mode share the selection bar. Merge adds the select-all row, and
        // the pack type raises the limit to 20.
        if (fileMergeFlag || batchMode) {
            findViewById<View>(R.id.activity_file_list_rv_line).visibility = View.VISIBLE
            if (fileMergeFlag) {
                findViewById<TextView>(R.id.activity_file_list_all_merge_text).text = "去合并"
                findViewById<LinearLayout>(R.id.activity_file_list_ck_layout).visibility =
                    View.VISIBLE
            } else {
                if (fileType == "filepack") {
                    // Batch mode for this type allows 20 files instead of the default 5.
                    maxSelectCount = 20
                    findViewById<TextView>(R.id.activity_file_list_all_merge_text).text = "去打包"
                }

            }
        }
        val layoutManager = LinearLayoutManager(this@FileListActivity)
        findViewById<RecyclerView>(R.id.activity_file_list_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.activity_file_list_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this@FileListActivity, 0
                , DensityUtil.dp2px(1.0f), ContextCompat.getColor(
                    this@FileListActivity, com.example.yinleme.cadzhuanhuan.R.color.theme_bg
                )
            )
        )
        // The unzip screen counts entries in the unzip output folder. The count is read only with
        // read permission, otherwise 0 is shown.
        if (title == "解压文件") {
            findViewById<LinearLayout>(R.id.activity_file_list_unzip_hint).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_file_list_yizhuanimage).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    com.example.yinleme.cadzhuanhuan.R.drawable.unzipfile
                )
            )
            val unzipfilepath = App.zipDownloadDir
            val unzipfile = File(unzipfilepath)
            if (ContextCompat.checkSelfPermission(
                    this@FileListActivity,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                prepareStorage()
                if (unzipfile.exists()) {
                    findViewById<TextView>(R.id.activity_file_list_yizhuannumber).setText(
                        "" + unzipfile.listFiles().size
                    )
                }
            } else {
                findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text = "0"
            }
        } else {
            // With no token only the count by type is loaded. Remaining times are fetched only
            // when App.maxBatchSize is non-zero.
            if (app.token.isEmpty()) {
                loadConvertedCountByType("1")
            } else {
                loadUserInfo()
                loadConvertedCount()

                if (App.maxBatchSize != 0) {
                    loadRemainingTimes()
                }

            }


        }

        findViewById<RelativeLayout>(R.id.activity_file_list_yizhuan).setOnClickListener {
            onNavigateBackClicked(
                this@FileListActivity,
                it
            )
        }
        // This label is set before any scan finishes. The text watcher later overwrites it with
        // the count from typeList.
        findViewById<RadioButton>(R.id.activity_file_list_all).text = "全部(" + countMatchingFiles(
            allFiles
        ) + ")"

        //全选
        findViewById<CheckBox>(R.id.activity_file_list_all_select).setOnCheckedChangeListener { checkBox, onCheck ->
            onSelectAllChanged(
                this@FileListActivity,
                checkBox,
                onCheck
            )
        }
        //查看全部文件
        findViewById<TextView>(R.id.activity_file_list_allfile).setOnClickListener {
            onAllFilesClick(this@FileListActivity, it)
        }
        //分类选择
        findViewById<RadioGroup>(R.id.activity_file_list_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            onFilterChecked(this@FileListActivity, group, checkedId)
        }

        findViewById<EditText>(R.id.activity_file_list_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // pageIndex picks the list to filter: 1 typeList, 2 weixinFiles, 3 currentFiles, 4
            // docFileBeans. Any other value leaves the shown list as it is, but the tab counts are
            // still updated.
            override fun afterTextChanged(editable: Editable?) {
                if (pageIndex == 1) {
                    showFiles(filterByName(typeList))
                } else if (pageIndex == 2) {
                    showFiles(filterByName(weixinFiles))
                } else if (pageIndex == 3) {
                    showFiles(filterByName(currentFiles))
                } else if (pageIndex == 4) {
                    showFiles(filterByName(docFileBeans))
                }
                findViewById<RadioButton>(R.id.activity_file_list_weixin).text = "微信(" +
                        countMatchingFiles(weixinFiles) + ")"
                findViewById<RadioButton>(R.id.activity_file_list_qq).text = "QQ(" +
                        countMatchingFiles(currentFiles) + ")"
                findViewById<RadioButton>(R.id.activity_file_list_all).text = "全部(" + countMatchingFiles(
                    typeList
                ) + ")"
                findViewById<RadioButton>(R.id.activity_file_list_dd).text = "钉钉(" + countMatchingFiles(
                    docFileBeans
                ) + ")"
            }
        })

        //如果开通会员就隐藏广告

        if ("1" == prefs.getString("isVip") || batchMode || fileMergeFlag) {
            findViewById<LinearLayout>(R.id.activity_file_list_ad).visibility = View.GONE
        }


        findViewById<TextView>(R.id.activity_file_list_daoru).setOnClickListener {
            onInToFileClick(this@FileListActivity, it)
        }


        findViewById<TextView>(R.id.activity_file_list_daoru_text).setOnClickListener {
            onPermissionRequestClick(this@FileListActivity, it)
        }
        findViewById<LinearLayout>(R.id.activity_file_list_all_merge).setOnClickListener {
            onConvertClick(this@FileListActivity, it)
        }
        findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).setOnClickListener {
            onRefreshClicked(
                this@FileListActivity,
                it
            )
        }

        // The DingTalk tab is hidden only when both the channel check and the restriction are
        // true.
        if (AppConfig.checkChannel(this) && AppConfig.isRestricted()) {
            findViewById<RadioButton>(R.id.activity_file_list_dd).visibility = View.GONE
        }
    }


    /**
     * Clears the file lists and drops queued messages, so no pending message runs against a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        archiveFiles.clear()
        apkFiles.clear()
        checkedFiles.clear()
        dxfFiles.clear()
        appFileBeans.clear()
        appPwdFiles.clear()
        ocrFiles.clear()
        allFiles2.clear()
        pdfFiles.clear()
        dingTalkFiles.clear()
        documentFiles.clear()
        cadFormatItems.clear()
        cadVersionItems.clear()
        audioFiles.clear()
        messageHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Only App.channelCode is handled, but the permission request manager is released for every
     * request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == App.channelCode) {
            //授予权限成功
            if (packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The download folder is created before the storage setup and the scan.
                val to_file = File(App.downloadDir)
                if (!to_file.exists()) {
                    to_file.mkdirs()
                }
                prepareStorage()
                initFileList()
                scanFileSources()
                if (fileMergeFlag || batchMode) {
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.VISIBLE
                }
            } else { //授予权限失败
                findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                    View.VISIBLE
                // On the first denial only the flag is stored. On later denials a dialog is shown
                // as well.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    showPermissionDialog()
                } else {
                    prefs.putBoolean("isCheckPermissions", true)
                }
            }
        }
        PermissionRequestManager.getInstance().release()
    }

    /**
     * PdfReader opening the file or decrypting it can throw IOException. That is passed to the
     * caller.
     */
    @Throws(IOException::class)
    fun loadPdfInfo(path: String, pwd: String?, bean: FileInForBean) {
        val readerFlag = PdfReader.O
        // The password is sent as UTF-8 bytes. A null password is passed on as null.
        val reader: PdfReader = PdfReader(
            path,
            pwd?.toByteArray(Charsets.UTF_8)
        )
        // -1 marks a bean whose number has not been read yet. A number already set is never
        // overwritten.
        if (bean.number == -1) {
            bean.number = reader.p()
        }
    }
}
