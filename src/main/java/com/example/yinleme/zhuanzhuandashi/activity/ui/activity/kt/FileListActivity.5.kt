package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FilePwdBean
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref
import unnamed.ApiClient
import unnamed.AppFileUtils
import unnamed.BackgroundSchedulers
import unnamed.ConvertToolCatalog
import unnamed.FileListPresenter
import unnamed.FileSearcher
import unnamed.FileSizeUtils
import unnamed.LogUtils
import unnamed.MainThreadSchedulers
import unnamed.ThreadPoolManager
import unnamed.ToastUtil

class FileListActivity : BaseActivity<FileListPresenter>() {
    var allFiles: MutableList<FilePwdBean> = ArrayList()
    var searchResults: MutableList<FilePwdBean> = ArrayList()
    var imageFiles: MutableList<FilePwdBean> = ArrayList()
    var fileBeans: MutableList<FileInForBean> = ArrayList()
    var appFileBeans: MutableList<FileInForBean> = ArrayList()
    var fileType = ""
    private var title = ""
    var adapter: BaseQuickAdapter<FileInForBean, *>? = null
    var selectedIndex = -1

    var batchDialog: AlertDialog? = null
    var confirmDialog2: AlertDialog? = null

    private fun onConvertClicked(geshi: Ref.ObjectRef<String>, newList1: MutableList<FileInForBean>, view: View) {
        val map = HashMap<String, String>()
        val geshiKey = "geshi"
        val geshiValue = geshi.element

        map[geshiKey] = geshiValue

        val piliangKey = "piliang"
        val piliangValue = "批量"

        map[piliangKey] = piliangValue

        // Only these three titles send an analytics event. Other titles still go on to the batch
        // screen.
        if (title == "HEIC转图片") {
            MobclickAgent.onEvent(this, "click_heictoimage_start", map)
        } else if (title == "TIF转图片") {
            MobclickAgent.onEvent(this, "click_tiftoimage_start", map)
        } else if (title == "RAW转图片") {
            MobclickAgent.onEvent(this, "click_rawtoimage_start", map)
        }
        // The selected beans go to PiLiangActivity as one JSON string in the "data" extra.
        val str = Gson().toJson(newList1)
        val toActivity =
            Intent(this@FileListActivity, PiLiangActivity::class.java)
        toActivity.putExtra("title", title)
        toActivity.putExtra("data", str)
        toActivity.putExtra("type", fileType)
        toActivity.putExtra("geshi", geshi.element)
        startActivity(toActivity)
        batchDialog?.dismiss()
        finish()
    }

    private fun onFormatChecked(geshi: Ref.ObjectRef<String>, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            // Each radio id maps to a format string; the "jepg" id yields "jpeg". An id not listed
            // leaves the previous format in place.
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_jepg -> geshi.element = "jpeg"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_jpg -> geshi.element = "jpg"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_png -> geshi.element = "png"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_bmp -> geshi.element = "bmp"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_gif -> geshi.element = "gif"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_icon -> geshi.element = "icon"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_wmf -> geshi.element = "wmf"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_emf -> geshi.element = "emf"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_tif -> geshi.element = "tif"
        }
    }

    private fun onSelectAllChanged(button: CompoundButton, isChecked: Boolean) {
        // Only a user tap counts. A programmatic change such as the reset below leaves isPressed
        // false, so it does not run this loop again.
        if (button.isPressed) {
            if (fileBeans.isNotEmpty()) {
                if (adapter != null) {
                    var num = 0
                    for (fileBean in fileBeans) {
                        run {
                            // Kotlin binds && before ||, so this reads (non-VIP and at most 100
                            // MiB) or compress tool: compress-tool titles select files of any
                            // size. 100 * 1024 * 1024 = 104,857,600 bytes.
                            if (App.vipLevel != "1" && FileSizeUtils.getFileSize(fileBean.path) <= (100 * 1024 * 1024) || ConvertToolCatalog.getInstance()
                                    .isCompressTool(title)
                            ) {
                                //普通用户可以选择所有<=100M的文件
                                fileBean.check = isChecked
                                // num counts only the files this pass changed, so the label shows
                                // how many actually became selected.
                                num += 1
                            } else if (App.vipLevel == "1" && FileSizeUtils.getFileSize(fileBean.path) <= (App.maxPageCount * 1024 * 1024)) {
                                fileBean.check = isChecked
                                num += 1
                            } else if (ConvertToolCatalog.getInstance().isCompressTool(title)) {
                                fileBean.check = isChecked
                                num += 1
                            }
                        }
                    }
                    if (isChecked) {
                        findViewById<TextView>(R.id.activity_file_list_all_text).text = "全不选"
                        findViewById<TextView>(R.id.activity_file_list_all_number).text =
                            "（已选：" + num + "份）"
                    } else {
                        findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                        findViewById<TextView>(R.id.activity_file_list_all_number).text = "（已选：0份）"
                    }
                    // Hands the updated list back to the adapter so the new check states are
                    // drawn.
                    adapter?.M(fileBeans)
                }
            } else {
                // Nothing to select, so the box is unchecked again. That change is ignored by the
                // isPressed guard above.
                findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                ToastUtil.show("没有可选文件!")
            }
        }
    }

    private fun onDismissDialogClicked(v: View) {
        batchDialog?.dismiss()
    }

    private fun onNavigateBackClicked(view: View) {
        if (title == "解压文件") {
            // 0 is PackageManager.PERMISSION_GRANTED. Without the permission the user is asked for
            // it and stays on this screen.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                val intent = Intent(this, UnZipListActivity::class.java)
                intent.putExtra("path", App.zipDownloadDir)
                prepareUnzip()
                startActivity(intent)
                finish()
            } else {
                ToastUtil.show("请先打开存储权限!")
                AppFileUtils.requestPermission(this)
            }
        } else {
            val intent22 = Intent(this, MainActivity::class.java)
            intent22.putExtra("isFlies", true)
            startActivity(intent22)
            finish()
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onRefreshClicked(view: View) {
        showNoFileDialog()
    }

    companion object {
        @JvmStatic
        fun startBatchPageActivity(pageType: Ref.ObjectRef<String>, pageValue: Ref.ObjectRef<String>, activityFileListEdit: EditText, newList1: MutableList<FileInForBean>, activity: FileListActivity, mergeAll: Ref.ObjectRef<String>, dataQuality: Ref.ObjectRef<String>, view: View) {
            // A page range is read from the edit box only for "appoint". Any other page type sends
            // an empty page_value.
            if (pageType.element == "appoint") {
                pageValue.element = activityFileListEdit.text.toString()
            } else
                pageValue.element = ""
            val str = activity.fileType
            val gsonMainActivity2 = Gson().toJson(newList1)
            val toActivity = Intent(activity, PiLiangActivity::class.java)
            toActivity.putExtra("title", activity.title)
            toActivity.putExtra("data", gsonMainActivity2)
            toActivity.putExtra("type", str)
            toActivity.putExtra("page_type", pageType.element)
            toActivity.putExtra("merge_all", mergeAll.element)
            toActivity.putExtra("data_quality", dataQuality.element)
            toActivity.putExtra("page_value", pageValue.element)
            activity.startActivity(toActivity)
            activity.finish()
            val dialog = activity.confirmDialog2
            dialog?.dismiss()
        }
    }

    fun filterByName(list: MutableList<FileInForBean>): MutableList<FileInForBean> {
        val list2 = ArrayList<FileInForBean>()
        for (bean in list) {
            val text: String = findViewById<EditText>(R.id.activity_file_list_edit).text.toString()
            // The match ignores case, using the default locale. An empty search text matches every
            // name.
            if (bean.name.uppercase(Locale.getDefault()).contains(text.uppercase(Locale.getDefault()))) {
                list2.add(bean)
            }
        }
        // Newest first. A path that no longer exists has lastModified 0 and sorts last.
        list2.sortWith(compareByDescending { File(it.path).lastModified() })
        return list2
    }

    // 四个任务各自搜索文件，完成后通过handler发送对应消息
    fun searchAllFiles() {
        // Each task reports by its own message code: 3 for the device query, 2, 4 and 7 for the
        // three scan directories. The handler tells the sources apart only by what.
        val scanTask = Runnable {
            val app = App.getInstance()
            val endName = ConvertToolCatalog.getInstance().getEndName(type)
            // getEndName returns extensions joined by "/", split here into the array that
            // queryFilePaths takes.
            val list = AppFileUtils.queryFilePaths(app, endName.split("/").toTypedArray())
            for (path in list) {
                val bean = FilePwdBean()
                bean.file = File(path)
                deviceFiles.add(bean)
            }
            val message = Message()
            message.what = 3
            handler.sendMessage(message)
        }
        val primaryDirTask = Runnable {
            val list = FileSearcher.findFiles(File(App.scanDirPrimary), ConvertToolCatalog.getInstance().getEndName(type))
            for (file in list) {
                val bean = FilePwdBean()
                bean.file = file
                primaryDirFiles.add(bean)
            }
            val message = Message()
            message.what = 2
            handler.sendMessage(message)
        }
        val secondaryDirTask = Runnable {
            val list = FileSearcher.findFiles(File(App.scanDirSecondary), ConvertToolCatalog.getInstance().getEndName(type))
            for (file in list) {
                val bean = FilePwdBean()
                bean.file = file
                secondaryDirFiles.add(bean)
            }
            val message = Message()
            message.what = 4
            handler.sendMessage(message)
        }
        val tertiaryDirTask = Runnable {
            val list = FileSearcher.findFiles(File(App.scanDirTertiary), ConvertToolCatalog.getInstance().getEndName(type))
            for (file in list) {
                val bean = FilePwdBean()
                bean.file = file
                tertiaryDirFiles.add(bean)
            }
            val message = Message()
            message.what = 7
            handler.sendMessage(message)
        }
        // The tasks are submitted in this order, but they run on the pool and can finish in any
        // order. Their messages may arrive in any order too.
        ThreadPoolManager.getInstance().execute(primaryDirTask)
        ThreadPoolManager.getInstance().execute(secondaryDirTask)
        ThreadPoolManager.getInstance().execute(tertiaryDirTask)
        ThreadPoolManager.getInstance().execute(scanTask)
    }

    fun loadRemainingTimes() {
        // onErrorReturn turns a failed request into a blank FileCountBean, so failures reach
        // doOnNext rather than ending the stream.
        ApiClient.getInstance().getFileCount(AccountInfo.getToken(), "0", "0", "1", "1").
        subscribeOn(BackgroundSchedulers.io()).
        observeOn(MainThreadSchedulers.mainThread()).
        onErrorReturn { FileCountBean() }.
        doOnNext { fileCountBean: FileCountBean? ->
            if (fileCountBean != null) {
                if (fileCountBean.code == 1) {
                    LogUtils.d("upRecord", "已用次数：" + fileCountBean.data)
                    // Remaining = maxBatchSize - used, e.g. 10 - 12 = -2, which the check below
                    // raises to 0.
                    selectedIndex = App.maxBatchSize - fileCountBean.data
                    //剩余次数小于0时设为0
                    if (selectedIndex < 0) {
                        selectedIndex = 0
                    }
                } else {
                    ToastUtil.show(fileCountBean.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }.
        doOnError { it.printStackTrace() }
        .subscribe()
    }

    fun loadConvertedCount(mType: String) {
        val version = "0"
        ApiClient.getInstance().getFileCount(AccountInfo.getToken(), mType, version, "", "0").
        subscribeOn(BackgroundSchedulers.io()).
        observeOn(MainThreadSchedulers.mainThread()).
        onErrorReturn { FileCountBean() }.
        doOnNext { fileCountBean: FileCountBean? ->
            if (fileCountBean != null) {
                // Only a positive count replaces the label. Zero or a failed call leaves the
                // current text.
                if (fileCountBean.code == 1 && fileCountBean.data > 0) {
                    findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text = fileCountBean.data.toString()
                }
            }
        }.doOnError { it.printStackTrace() }
        .subscribe()
    }

    fun showFiles(list: MutableList<FileInForBean>) {
        findViewById<TextView>(R.id.activity_file_list_all_number).text = "（已选：0份）"
        if (list.isNotEmpty()) {
            for (bean in list) {
                // Every shown list starts with nothing checked, to match the "0份" label set above.
                bean.check = false
            }
            // 8 is View.GONE and 0 is View.VISIBLE. The views are swapped only when the list
            // layout is hidden now.
            if (findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility == 8) {
                findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility = 0
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = 8
                findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = 8
            }
            // fileBeans now refers to this same list object, so select-all works on exactly what
            // the adapter shows.
            fileBeans = list
            if (adapter == null) {
                adapter = UpDataListAdapter(list, this@FileListActivity)
                findViewById<RecyclerView>(R.id.activity_file_list_rv).adapter = adapter
            } else {
                adapter?.M(list)
            }
        } else if (findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility == 8) {
            findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility = 8
            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = 0
            findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = 0
        }
    }
}
