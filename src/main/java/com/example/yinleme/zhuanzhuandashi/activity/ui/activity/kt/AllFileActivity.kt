/*
 * Lets the user walk folders from the storage root and pick one file whose extension fits the
 * tool's type, then finishes with RESULT_OK. onCreate builds two lists over shared mutable fields:
 * a horizontal breadcrumb over pathBeans and the folder listing over entries. openDir refills
 * both, and every navigation goes through it: the first listing, breadcrumb taps, folder rows and
 * back. A file row goes to chooseFile, which for a locked PDF hands off to showPasswordDialog;
 * both paths end in returnFile, which sets the result and finishes. currentDir and rootPath
 * together decide whether back climbs a level or closes.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.PathBean
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import java.io.File
import java.text.SimpleDateFormat

import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.StorageUtils
import unnamed.ToastUtil
import com.blankj.utilcode.util.TimeUtils

/**
 * Browses the whole storage from its root and returns one file of the tool's types to
 * FileListActivity (request 10023) as "path" and "pwd". With "isFileMerge" the path is sent as a
 * JSON list, as FileListActivity's own merge selection sends it; a PDF that needs a password
 * asks for it first.
 */
class AllFileActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Read from "isFileMerge". It only changes the shape of the "path" extra that returnFile
     * writes.
     */
    private var fileMergeFlag = false

    /** Upper-case extensions joined by "/" from ConvertToolCatalog; empty accepts every file. */
    private var suffix = ""
    /**
     * Set once from StorageUtils.getRootPath(). onBackPressed compares it with currentDir's
     * absolute path as plain strings, so climbing stops only on an exact string match.
     */
    private var rootPath = ""
    /**
     * The folder on screen. It is null only until onCreate's first openDir.
     */
    private var currentDir: File? = null
    /**
     * Handed to fileAdapter by reference. openDir clears and refills it in place, so the adapter
     * sees the new rows once notified.
     */
    private val entries: MutableList<File> = mutableListOf()
    /**
     * The breadcrumb adapter's backing list, refilled in place by openDir in the same way.
     */
    private val pathBeans: MutableList<PathBean> = mutableListOf()
    private var fileAdapter: BaseQuickAdapter<File, BaseViewHolder>? = null
    private var pathAdapter: BaseQuickAdapter<PathBean, BaseViewHolder>? = null
    /**
     * Created once and reused. showPasswordDialog sets its content and listeners again on every
     * show.
     */
    private var pwdDialog: AlertDialog? = null

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_file)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        val type = intent.getStringExtra("type") ?: ""
        fileMergeFlag = intent.getBooleanExtra("isFileMerge", false)
        suffix = ConvertToolCatalog.getInstance().toUpperSuffix(type)
        intent.getStringExtra("title")?.let { findViewById<TextView>(R.id.activity_all_file_title).text = it }
        findViewById<ImageView>(R.id.activity_all_file_back).setOnClickListener { onBackPressed() }

        val pathRv = findViewById<RecyclerView>(R.id.activity_all_file_path)
        pathRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pathAdapter = object : BaseQuickAdapter<PathBean, BaseViewHolder>(R.layout.item_path_list, pathBeans) {
            override fun convert(holder: BaseViewHolder, bean: PathBean) {
                // The last crumb is the folder now shown. It is drawn dark with no arrow, and
                // earlier crumbs are drawn blue with an arrow.
                val isLast = holder.layoutPosition == pathBeans.size - 1
                holder.setText(R.id.item_path_list_title, bean.title)
                holder.getView<ImageView>(R.id.item_path_list_arrows).visibility = if (isLast) View.GONE else View.VISIBLE
                holder.getView<TextView>(R.id.item_path_list_title)
                    .setTextColor(Color.parseColor(if (isLast) "#202020" else "#3D77F8"))
                // Every crumb reopens its path, the last one included; tapping the last crumb
                // simply re-lists the current folder.
                holder.itemView.setOnClickListener { openDir(File(bean.path)) }
            }
        }
        pathRv.adapter = pathAdapter

        val fileRv = findViewById<RecyclerView>(R.id.activity_all_file_rv)
        fileRv.layoutManager = LinearLayoutManager(this)
        // Created once and shared by every row bind.
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        fileAdapter = object : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_files_list1, entries) {
            override fun convert(holder: BaseViewHolder, file: File) {
                // The swipe menu, check box and share button are all turned off because this
                // screen only browses and picks.
                holder.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu).setSwipeEnable(false)
                holder.getView<View>(R.id.item_files_list1_check).visibility = View.GONE
                holder.getView<View>(R.id.item_files_list1_fenxiang).visibility = View.GONE
                holder.setText(R.id.item_files_list1_name, file.name)
                holder.setText(R.id.item_files_list1_time, TimeUtils.millis2String(file.lastModified(), timeFormat))
                val image = holder.getView<ImageView>(R.id.item_files_list1_image)
                val number = holder.getView<TextView>(R.id.item_files_list1_number)
                val size = holder.getView<TextView>(R.id.item_files_list1_size)
                if (file.isDirectory) {
                    image.setImageDrawable(ContextCompat.getDrawable(this@AllFileActivity, R.drawable.wenjianjia))
                    number.visibility = View.VISIBLE
                    // Counts every child, including hidden and filtered-out files, so it can
                    // differ from what openDir shows inside that folder. When listFiles returns
                    // null for an unreadable folder, the count shows 0.
                    number.text = "${file.listFiles()?.size ?: 0}项"
                    size.visibility = View.GONE
                } else {
                    image.setImageDrawable(
                        ConvertToolCatalog.getInstance().getFileIcon(this@AllFileActivity, AppFileUtils.getFileType(file.name), 1)
                    )
                    number.visibility = View.GONE
                    size.visibility = View.VISIBLE
                    size.text = AppFileUtils.formatFileSize(file.length())
                }
                holder.getView<View>(R.id.item_files_list1_layout).setOnClickListener {
                    if (file.isDirectory) openDir(file) else chooseFile(file)
                }
            }
        }
        fileRv.adapter = fileAdapter

        // Browsing starts at the storage root, which is also where back stops climbing.
        rootPath = StorageUtils.getRootPath()
        openDir(File(rootPath))
    }

    /**
     * Lists dir: its visible folders first, then the files whose extension the tool takes, each
     * group by name.
     */
    fun openDir(dir: File) {
        currentDir = dir
        // listFiles returns null for an unreadable path; the list is then empty and the "no file"
        // view appears. Hidden entries are dropped, so they never show as folders or files.
        val children = dir.listFiles()?.filter { !it.isHidden } ?: emptyList()
        val dirs = children.filter { it.isDirectory }.sortedBy { it.name.lowercase() }
        // Files pass isAccepted, while folders are kept whatever their name so the user can
        // descend into them. Sorting lowercases names, so "b.pdf" sorts after "A.pdf".
        val files = children.filter { it.isFile && isAccepted(it.name) }.sortedBy { it.name.lowercase() }
        entries.clear()
        entries.addAll(dirs)
        entries.addAll(files)
        fileAdapter?.notifyDataSetChanged()
        pathBeans.clear()
        pathBeans.addAll(AppFileUtils.getPathList(dir.absolutePath))
        pathAdapter?.notifyDataSetChanged()
        // Scrolls the breadcrumb to its end so the current folder's crumb stays in view on deep
        // paths.
        findViewById<RecyclerView>(R.id.activity_all_file_path).scrollToPosition(pathBeans.size - 1)
        findViewById<View>(R.id.activity_all_file_rv).visibility = if (entries.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.activity_all_file_nofile).visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The extension is upper-cased, given a leading dot, and must equal one whole "/"-separated
     * piece of suffix. For example, "x.pdf" becomes ".PDF", which matches a piece ".PDF" but does
     * not match ".PD" or "PDF".
     */
    fun isAccepted(name: String): Boolean {
        if (suffix.isEmpty()) return true
        val ext = "." + AppFileUtils.getFileType(name).uppercase()
        return suffix.split("/").any { it == ext }
    }

    /**
     * A PDF is opened once with an empty password; when that fails for want of a password the
     * password dialog takes over, any other failure is reported and nothing is returned.
     */
    fun chooseFile(file: File) {
        // The check goes by extension only, case-insensitively, so "a.Pdf" is tested too.
        if (AppFileUtils.getFileType(file.name).uppercase() == "PDF") {
            try {
                // The reader is only a probe: it checks whether the file opens with no password,
                // and the result is thrown away.
                PdfReader(file.absolutePath, "".toByteArray(Charsets.UTF_8))
            } catch (e: Exception) {
                // The branch is chosen by the exception's message text. A null message becomes the
                // string "null", which falls to the "cannot open" toast.
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(file)
                } else {
                    ToastUtil.show("文件无法打开!")
                }
                // Both failure branches leave without setting a result. The password dialog
                // returns the file later itself.
                return
            }
        }
        // Reached for any non-PDF and for a PDF that opened without a password, so pwd is empty.
        returnFile(file, "")
    }

    fun returnFile(file: File, pwd: String) {
        val data = Intent()
        if (fileMergeFlag) {
            // In merge mode "path" carries a JSON array with one absolute path, for example
            // ["/x/a.pdf"], instead of the bare string.
            data.putExtra("path", Gson().toJson(listOf(file.absolutePath)))
            data.putExtra("pwd", pwd)
        } else {
            data.putExtra("path", file.absolutePath)
            data.putExtra("pwd", pwd)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    fun showPasswordDialog(file: File) {
        if (pwdDialog == null) {
            pwdDialog = AlertDialog.Builder(this).create()
        }
        // show() comes before window.setContentView because the AlertDialog installs its own
        // layout when it is first shown; content set earlier would be replaced.
        pwdDialog?.show()
        pwdDialog?.setCanceledOnTouchOutside(true)
        // The listeners below are bound again on each call so they capture this file, since the
        // dialog object is reused.
        val window = pwdDialog!!.window!!
        window.setContentView(R.layout.dialog_pwd_edit)
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these flags lets the soft keyboard open for the EditText in the custom layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val edit = window.findViewById<EditText>(R.id.dialog_pwd_edit_edit)
        val hint = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint)
        // The hint is reset on every show, so a "wrong password" message from an earlier attempt
        // does not linger.
        hint.text = "该文件已加密，请输入密码"
        hint.visibility = View.VISIBLE
        window.findViewById<View>(R.id.dialog_pwd_edit_image).visibility = View.GONE
        window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel).setOnClickListener { pwdDialog?.dismiss() }
        window.findViewById<TextView>(R.id.dialog_pwd_edit_ok).setOnClickListener {
            val pwd = edit.text.toString()
            // Empty input is refused here; the empty password was already tried in chooseFile.
            if (pwd.isEmpty()) {
                ToastUtil.show("请输入密码!")
                return@setOnClickListener
            }
            try {
                // Any exception counts as a wrong password, and the dialog stays open for another
                // try.
                PdfReader(file.absolutePath, pwd.toByteArray(Charsets.UTF_8))
            } catch (e: Exception) {
                hint.text = "密码错误，请重新输入"
                return@setOnClickListener
            }
            // The dialog is dismissed before returnFile finishes the activity.
            pwdDialog?.dismiss()
            returnFile(file, pwd)
        }
    }

    /** Steps up one folder; at the storage root it closes without a result. */
    override fun onBackPressed() {
        val parent = currentDir?.parentFile
        // The activity closes when currentDir is at the root path or has no parent, as at the
        // filesystem root.
        if (currentDir != null && currentDir!!.absolutePath != rootPath && parent != null) {
            openDir(parent)
        } else {
            finish()
        }
    }
}
