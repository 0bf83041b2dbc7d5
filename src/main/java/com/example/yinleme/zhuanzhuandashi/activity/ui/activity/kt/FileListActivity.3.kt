package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlin.jvm.internal.Ref
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.LogUtils
import unnamed.ToastUtil

class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {

    private var confirmDialog: AlertDialog? = null

    private var fileDialog: AlertDialog? = null

    private var exportDialog: AlertDialog? = null


    private var cadVersionDialog: AlertDialog? = null

    private var inputDialog: AlertDialog? = null
    private var batchDialog2: AlertDialog? = null

    private var isSelectAll = false

    private var previewDrawable: BitmapDrawable? = null


    private var isMerge = false

    private var frishFlag = false

    private var fileMergeFlag = false

    private var permissionDialog3: AlertDialog? = null

    private val cachedViews = mutableMapOf<Int, View>()

    private var appPwdFiles: MutableList<FilesListBean> = mutableListOf()
    private var fileBeans: MutableList<FilesListBean> = mutableListOf()
    private var weixinFiles: MutableList<FilesListBean> = mutableListOf()
    private var currentFiles: MutableList<FilesListBean> = mutableListOf()
    private var ddFiles: MutableList<FilesListBean> = mutableListOf()
    private var allFiles: MutableList<FilesListBean> = mutableListOf()
    private var fileType: String = ""
    private var title: String = ""
    /**
     * Tab codes set below: 1 is all files, 2 is the weixin tab, 3 is the qq tab, 4 is the dd tab.
     */
    private var filterMode: Int = 1


    /**
     * On Android 11 and later the file browser needs all-files access; older versions only need
     * the runtime READ_EXTERNAL_STORAGE permission. Both paths pass the same extras and request
     * code 10023.
     */
    fun onAllFilesClick(v: View) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showLoading()
                val intent = Intent(this, AllFileActivity::class.java)
                intent.putExtra("type", fileType)
                intent.putExtra("title", title)
                intent.putExtra("isMerge", isMerge)
                intent.putExtra("isFrish", frishFlag)
                intent.putExtra("isFileMerge", fileMergeFlag)
                startActivityForResult(intent, 10023)
            } else {
                showPermissionDialog3()
            }
        } else {

            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                showLoading()
                val intent = Intent(this, AllFileActivity::class.java)
                intent.putExtra("type", fileType)
                intent.putExtra("title", title)
                intent.putExtra("isMerge", isMerge)
                intent.putExtra("isFrish", frishFlag)
                intent.putExtra("isFileMerge", fileMergeFlag)
                startActivityForResult(intent, 10023)
            } else {
                showPermissionDialog()
            }

        }

    }


    fun onFilterChecked(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.activity_file_list_all -> {
                // Without all-files access on Android 11 and later, switching tabs does nothing
                // and filterMode keeps its previous value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 1
                // Switching tabs drops the current selection by assigning a fresh list, so the
                // "select all" box and the selected count are reset to match.
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(allFiles))
            }

            R.id.activity_file_list_qq -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 3
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(currentFiles))
            }

            R.id.activity_file_list_weixin -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 2
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(weixinFiles))
            }



            R.id.activity_file_list_dd -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 4
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(ddFiles))
            }
        }

    }

    fun onInToFileClick(v: View) {
        startActivity(Intent(this, InToFileActivity::class.java))

    }
    /**
     * When access is still denied, the user is sent to the app's settings page rather than being
     * prompted again.
     */
    fun onPermissionRequestClick(v: View) {
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.READ_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showLoading()
            val intent = Intent(this, AllFileActivity::class.java)
            intent.putExtra("type", fileType)
            intent.putExtra("title", title)
            intent.putExtra("isMerge", isMerge)
            intent.putExtra("isFrish", frishFlag)
            intent.putExtra("isFileMerge", fileMergeFlag)
            startActivityForResult(intent, 10023)
        } else {
            ToastUtil.show("请先打开存储权限!")
            AppFileUtils.openPermissionSettings(this@FileListActivity)
        }
    }
    /**
     * Hides the file list and shows the no-permission panel. The all-files dialog is closed if it
     * is open.
     */
    fun onPermissionRefused(v: View) {
        // The refusal is saved, and the list, merge and search areas are hidden in favour of the
        // no-permission panel.
        prefs.putBoolean("isRefusePermission", true)
        (findCachedView(R.id.activity_file_list_nofile) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.activity_file_list_merge_layout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.activity_file_list_seek_layout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.activity_file_list_nopermission) as LinearLayout).visibility = View.VISIBLE
        if (permissionDialog3 != null) {
            permissionDialog3!!.dismiss()
        }
    }


    // Opens the system page for granting all-files access on Android 11 and later
    fun onOpenAllFilesSettings(v: View) {
        // The intent is started only while all-files access is not yet granted. Its
        // "package:<name>" data opens the page for this app. A failure such as no activity
        // handling the action is logged and otherwise ignored.
        var intent: Intent? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val z: Boolean = Environment.isExternalStorageManager()
                if (!z) {
                    intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                    intent.setData(
                        Uri.parse(
                            String.format(
                                "package:%s",
                                packageName
                            )
                        )
                    )
                    // Request code 30003 identifies the return from the settings page.
                    startActivityForResult(intent, 30003)
                }
            }
        } catch (e: Exception) {
            LogUtils.error("requestPermission Exception: " + e.message)
        }

    }


    fun onTogglePasswordVisible(editText: EditText, imageView: ImageView, v: View) {
        // Here isSelectAll acts as the visibility state. While it is false, the text is revealed
        // with the open-eye icon. The flag is flipped only after both the field and the icon are
        // updated.
        var mTransformation = if(!isSelectAll) {
            HideReturnsTransformationMethod.getInstance()
        }   else{
            PasswordTransformationMethod.getInstance()
        }

        if (!isSelectAll) {
            setPreviewAndTransformation(R.drawable.open_eye, mTransformation, editText)
        } else {
            setPreviewAndTransformation(R.drawable.close_eye, mTransformation, editText)
        }
        // Keeps the cursor at the end of the text after the transformation changes.
        editText.setSelection(editText.text.length)
        imageView.setImageDrawable(previewDrawable)
        isSelectAll = !isSelectAll
    }

    fun onConfirmDismiss(v: View) {
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
    }

    
    fun onFormatCancel(v: View) {
        if (fileDialog != null) {
            fileDialog!!.dismiss()
        }
    }



    fun onExportCancel(v: View) {
        if (exportDialog != null) {
            exportDialog!!.dismiss()
        }
    }

    fun onExportToFileClick(v: View) {
        startActivity(Intent(this, InToFileActivity::class.java))
        if (exportDialog != null) {
            exportDialog!!.dismiss()
        }
    }

    // pdf转cad弹窗
    fun onPdfToCadDismiss(v: View) {
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onPdfFormatConfirm(
        bean: MutableList<FilesListBean>,
        dataFormat: Ref.ObjectRef<String>,
        dataVersion: Ref.ObjectRef<String>,
        v: View
    ) {
        // The selected files go to PiLiangActivity as a JSON string in the "data" extra. finish()
        // removes this screen from the back stack, and the code after it still runs because
        // finish() does not return early.
        val s: String = Gson().toJson(bean)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", s)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        intent.putExtra("data_version", dataVersion.element)
        startActivity(intent)
        finish()
        dismissLoading()
        // The dialog is dismissed so it is not left attached to a finishing activity.
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onPdfToCadClose(v: View) {
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onPageRangeConfirm(
        pageType: Ref.ObjectRef<String>,
        pageValue: Ref.ObjectRef<String>,
        edNum: EditText,
        bean: MutableList<FilesListBean>,
        dataFormat: Ref.ObjectRef<String>,
        dataVersion: Ref.ObjectRef<String>,
        mergeAll: Ref.ObjectRef<String>,
        v: View
    ) {
        // Only "appoint" sends the page field text, unchecked. "all" and any other type send an
        // empty page_value.
        when (pageType.element) {
            "all" -> {
                pageValue.element = ""
            }

            "appoint" -> {
                pageValue.element = edNum.text.toString()
            }

            else -> {
                pageValue.element = ""
            }
        }
        // Same launch as the format confirm, plus page_type, merge_all and page_value.
        val json = Gson().toJson(bean)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", json)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        intent.putExtra("data_version", dataVersion.element)
        intent.putExtra("page_type", pageType.element)
        intent.putExtra("merge_all", mergeAll.element)
        intent.putExtra("page_value", pageValue.element)
        startActivity(intent)
        finish()
        dismissLoading()
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onBatchCancel(v: View) {
        if (batchDialog2 != null) {
            batchDialog2!!.dismiss()
        }
    }

    fun onStyleCancel(v: View) {
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onPdfToCadStyleConfirm(
        colorValue: Ref.ObjectRef<String>,
        edInputusername: EditText,
        bean: MutableList<FilesListBean>,
        dataFormatCADtoPDF: Ref.ObjectRef<String>,
        colorType: Ref.ObjectRef<String>,
        zhiliang: Ref.ObjectRef<String>,
        v: View
    ) {
        // A value of "-1" means a custom background colour typed into the text field, which must
        // start with '#'. The contains("#") check has to run first: it rejects empty text, and
        // subSequence(0, 1) would throw on an empty string.
        if (colorValue.element == "-1") {
            if (!edInputusername.text.contains("#")) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            // Only the first character is checked, so "#" followed by anything passes, while
            // "a#fff" fails here even though it contains '#'.
            if (edInputusername.text.subSequence(0, 1).toString() != "#") {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            if (edInputusername.text.length <= 0) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }

            // This overwrites the shared holder, so any later reader of colorValue sees the typed
            // text instead of "-1".
            colorValue.element = edInputusername.text.toString()
        }

        // The CAD-to-PDF launch sends its own extra keys ("data_format_CADtoPDF", "color_type",
        // "color_value", "zhiliang") instead of "data_format".
        val json = Gson().toJson(bean)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", json)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format_CADtoPDF", dataFormatCADtoPDF.element)
        intent.putExtra("color_type", colorType.element)
        intent.putExtra("color_value", colorValue.element)
        intent.putExtra("zhiliang", zhiliang.element)
        startActivity(intent)
        finish()
        dismissLoading()
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onOcrCheckToggle(cbOcr: CheckBox, ocrCheck: Ref.BooleanRef, v: View) {
        // The checkbox and ocrCheck are always flipped together, so the value sent on merge
        // matches what is shown.
        if (cbOcr.isChecked) {
            cbOcr.isChecked = false
            ocrCheck.element = false
        } else {
            cbOcr.isChecked = true
            ocrCheck.element = true
        }
    }

    fun onMergeCancel(v: View) {
        if (inputDialog != null) {
            inputDialog!!.dismiss()
        }
    }

    fun onMergeConfirm(newList1: MutableList<FilesListBean>, ocrCheck: Ref.BooleanRef, v: View) {
        val s: String = Gson().toJson(newList1)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", s)
        intent.putExtra("type", fileType)
        // ocrCheck is passed as a boolean extra, unlike the string options sent by the other
        // dialogs.
        intent.putExtra("ocrCheck", ocrCheck.element)
        startActivity(intent)
        finish()
        if (inputDialog != null) {
            inputDialog!!.dismiss()
        }
    }

    /**
     * "0" is stored for the butong option and "1" for tong. Any other id leaves the previous
     * value.
     */
    fun onMergeAllChecked(r: Ref.ObjectRef<String>, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.dialog_selct_pdftocad_style1_butong -> {
                r.element = "0"
            }
            R.id.dialog_selct_pdftocad_style1_tong -> {
                r.element = "1"
            }
        }
    }

    fun onBatchConfirm(
        dataFormat: Ref.ObjectRef<String>,
        newList1: MutableList<FilesListBean>,
        v: View
    ) {
        // The analytics event records the chosen format with the "批量" label before the batch
        // screen opens.
        val map: MutableMap<String, String> = HashMap()
        map["geshi"] = dataFormat.element
        map["piliang"] = "批量"
        MobclickAgent.onEvent(this, "click_ofdtoimage_start", map)

        val s: String = Gson().toJson(newList1)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", s)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        startActivity(intent)
        finish()

        if (batchDialog2 != null) {
            batchDialog2!!.dismiss()
        }
    }
}
