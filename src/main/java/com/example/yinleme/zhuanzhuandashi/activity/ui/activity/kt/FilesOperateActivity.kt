/*
 * Keeps the rows decoded from the intent in files and the checked paths in selected. Rows draw
 * their check state from selected, and every change to either ends in updateCount, which redraws
 * the empty view, the delete count and the select-all label. Deleting runs onDeleteClick, then a
 * confirm dialog, then deleteSelected. Renaming runs onRenameClick, then a dialog, then
 * renameFile. Both change entries of files in place, so the adapter built on that same list shows
 * the change after notifyDataSetChanged. Selection is keyed by path, so rows with the same path
 * are checked and unchecked together.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.ToastUtil

/**
 * Edit mode of the file library. FilesFragment sends the rows it shows ("data", JSON) and its view
 * mode ("type": 1 list, 2 grid); here files are checked, then deleted together or one of them
 * renamed, on disk. FilesFragment rescans its folder when it resumes, so nothing is returned.
 */
class FilesOperateActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * 2 means a grid and any other value a list. It is also passed to getFileIcon as the icon
     * style.
     */
    private var viewMode = 1
    /**
     * Replaced from JSON before the adapter is built on it. Afterwards it is only changed in
     * place, never reassigned, so the adapter keeps seeing it.
     */
    private var files: MutableList<FilesListBean.Data.mData> = mutableListOf()

    /** Paths of the checked rows. */
    private val selected: MutableSet<String> = mutableSetOf()
    private var adapter: BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>? = null
    /**
     * Each dialog is created once and reused. Content and listeners are set again on every show.
     */
    private var deleteDialog: AlertDialog? = null
    private var renameDialog: AlertDialog? = null

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_files_operate)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        viewMode = intent.getIntExtra("type", 1)
        val json = intent.getStringExtra("data")
        if (json != null) {
            // Without "data" the list stays empty and updateCount shows the "no file" view.
            files = Gson().fromJson(json, object : TypeToken<MutableList<FilesListBean.Data.mData>>() {}.type)
        }
        findViewById<ImageView>(R.id.activity_files_operate_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_files_operate_all).setOnClickListener { onSelectAllClick() }
        findViewById<TextView>(R.id.activity_files_operate_delete).setOnClickListener { onDeleteClick() }
        findViewById<TextView>(R.id.activity_files_operate_rename).setOnClickListener { onRenameClick() }

        val rv = findViewById<RecyclerView>(R.id.activity_files_operate_rv)
        // A grid has three columns. The row layout below switches to vertical orientation in that
        // mode to match.
        rv.layoutManager = if (viewMode == 2) GridLayoutManager(this, 3) else LinearLayoutManager(this)
        adapter = object : BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_operate, files) {
            override fun convert(holder: BaseViewHolder, item: FilesListBean.Data.mData) {
                (holder.itemView as LinearLayout).orientation =
                    if (viewMode == 2) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                holder.setText(R.id.item_files_operate_name, item.new_file_name)
                // A missing size is shown as 0.
                holder.setText(R.id.item_files_operate_size, AppFileUtils.formatFileSize(item.new_file_size ?: 0L))
                val image = holder.getView<ImageView>(R.id.item_files_operate_image)
                val ext = AppFileUtils.getFileType(item.new_file_name)
                // The extension is upper-cased with a dot and compared with whole "/"-separated
                // pieces of imageExts; for example, "a.jpg" is tested as ".JPG".
                val isImage = ConvertToolCatalog.imageExts.uppercase().split("/").contains("." + ext.uppercase())
                // Image files for which isBitmapFormat is false get a thumbnail loaded from their
                // path, with the jpg drawable as placeholder. Everything else gets the type icon.
                if (isImage && !ConvertToolCatalog.getInstance().isBitmapFormat(item.new_file_name)) {
                    ImageLoader2.load(item.path, image, R.drawable.jpg)
                } else {
                    image.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(this@FilesOperateActivity, ext, viewMode))
                }
                val check = holder.getView<CheckBox>(R.id.item_files_operate_check)
                // The check state is set from selected on each bind, because recycled views keep
                // the last row's state otherwise.
                check.isChecked = selected.contains(item.path)
                // The box and the row both toggle the same path, so the count is redrawn from it.
                val toggle = View.OnClickListener {
                    // remove returns false when the path was not checked, and only then is it
                    // added, so one handler both checks and unchecks.
                    if (!selected.remove(item.path)) selected.add(item.path)
                    check.isChecked = selected.contains(item.path)
                    updateCount()
                }
                check.setOnClickListener(toggle)
                holder.itemView.setOnClickListener(toggle)
            }
        }
        rv.adapter = adapter
        // Draws the empty view, the count and the select-all label for the initial data.
        updateCount()
    }

    /**
     * Redraws everything derived from files and selected. For example, with 3 rows and 3 checked
     * the label reads "取消全选"; with 3 rows and 2 checked, or no rows at all, it reads "全选".
     */
    fun updateCount() {
        val empty = files.isEmpty()
        findViewById<View>(R.id.activity_files_operate_rv).visibility = if (empty) View.GONE else View.VISIBLE
        findViewById<View>(R.id.activity_files_operate_nofile).visibility = if (empty) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.activity_files_operate_delete).text = "删除（" + selected.size + "）"
        findViewById<TextView>(R.id.activity_files_operate_all).text =
            if (!empty && selected.size == files.size) "取消全选" else "全选"
    }

    fun onSelectAllClick() {
        // When every row is checked this clears all checks; otherwise it checks every row. With an
        // empty list it checks nothing.
        if (files.isNotEmpty() && selected.size == files.size) {
            selected.clear()
        } else {
            files.forEach { selected.add(it.path) }
        }
        // A full refresh is needed because the check boxes read selected only when bound.
        adapter?.notifyDataSetChanged()
        updateCount()
    }

    fun onDeleteClick() {
        if (selected.isEmpty()) {
            ToastUtil.show("没有选择文件!")
            return
        }
        if (deleteDialog == null) {
            deleteDialog = AlertDialog.Builder(this).create()
        }
        // show() comes before window.setContentView so the custom layout replaces the one the
        // AlertDialog installs on its first show.
        deleteDialog?.show()
        deleteDialog?.setCanceledOnTouchOutside(true)
        val window = deleteDialog!!.window!!
        window.setContentView(R.layout.dialog_caozuo2_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.findViewById<TextView>(R.id.dialog_caozuo2_hint_content).text =
            Html.fromHtml("确认删除选中的" + selected.size + "个文件？<br />文件删除后不可恢复")
        window.findViewById<TextView>(R.id.dialog_caozuo2_hint_cancel).setOnClickListener { deleteDialog?.dismiss() }
        window.findViewById<TextView>(R.id.dialog_caozuo2_hint_ok).setOnClickListener {
            deleteDialog?.dismiss()
            deleteSelected()
        }
    }

    /** Deletes the checked files; a file that cannot be deleted keeps its row. */
    fun deleteSelected() {
        var failed = 0
        // An explicit iterator lets rows be removed while walking the list.
        val iterator = files.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!selected.contains(item.path)) continue
            val file = File(item.path)
            // A file that is already gone counts as deleted and its row is dropped. A file that
            // exists but fails to delete keeps its row and adds to failed.
            if (!file.exists() || file.delete()) {
                iterator.remove()
            } else {
                failed++
            }
        }
        // All checks are cleared, so rows that failed to delete end up unchecked too.
        selected.clear()
        adapter?.notifyDataSetChanged()
        updateCount()
        ToastUtil.show(if (failed == 0) "删除成功!" else "有" + failed + "个文件删除失败!")
    }

    fun onRenameClick() {
        // Rename needs exactly one checked row; zero or several gets the toast.
        if (selected.size != 1) {
            ToastUtil.show("请选择一个文件重命名!")
            return
        }
        // The row whose path is the single checked one.
        val item = files.first { selected.contains(it.path) }
        if (renameDialog == null) {
            renameDialog = AlertDialog.Builder(this).create()
        }
        renameDialog?.show()
        renameDialog?.setCanceledOnTouchOutside(true)
        val window = renameDialog!!.window!!
        window.setContentView(R.layout.dialog_rename)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val edit = window.findViewById<EditText>(R.id.dialog_rename_edit)
        // The name is pre-filled without its last extension: "a.b.pdf" gives "a.b", and a name
        // with no dot is shown whole.
        edit.setText(item.new_file_name.substringBeforeLast("."))
        edit.setSelection(edit.text.length)
        window.findViewById<TextView>(R.id.dialog_rename_cancel).setOnClickListener { renameDialog?.dismiss() }
        window.findViewById<TextView>(R.id.dialog_rename_ok).setOnClickListener {
            // Surrounding spaces are trimmed, so blank input counts as empty.
            val name = edit.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtil.show("请输入新文件名")
            } else if (renameFile(item, name)) {
                renameDialog?.dismiss()
            }
        }
    }

    /**
     * Renames the file in its folder, keeping its extension ("a.pdf" to "b" gives "b.pdf"), and
     * updates the row. A taken name leaves the file and the dialog as they are.
     */
    fun renameFile(item: FilesListBean.Data.mData, name: String): Boolean {
        val ext = AppFileUtils.getFileType(item.new_file_name)
        // When the current name has no extension, the typed name is used as it is.
        val newName = if (ext.isEmpty()) name else "$name.$ext"
        // The target lies in the same folder as the old file, and only its name changes.
        val target = File(File(item.path).parentFile, newName)
        if (target.exists()) {
            ToastUtil.show("该文件名已存在!")
            return false
        }
        // FileSizeUtils.rename takes the old path and the new bare name. A false result leaves the
        // row unchanged.
        if (!FileSizeUtils.rename(item.path, newName)) {
            ToastUtil.show("重命名失败!")
            return false
        }
        // The checked path is swapped from old to new, so the renamed row stays checked and
        // updateCount's numbers do not change.
        selected.remove(item.path)
        item.new_file_name = newName
        item.path = target.absolutePath
        selected.add(item.path)
        adapter?.notifyDataSetChanged()
        return true
    }
}
