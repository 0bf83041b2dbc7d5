/*
 * Binds each downloaded-file record to a list row and routes row actions back to the hosting
 * FilesFragment or out to other activities. A row shows the name, creation time, formatted size,
 * and either an image thumbnail or a type icon. The swipe menu's delete and rename buttons open
 * the fragment's dialogs. The share icon builds an ACTION_SEND chooser. A tap on the row picks a
 * viewer by file extension. Every action reads the local file at App.downloadDir + new_file_name,
 * so that file must exist there under the same name.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.WebViewActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import com.blankj.utilcode.util.TimeUtils
import unnamed.ImageLoader2
import unnamed.ToastUtil

/**
 * The fragment is kept so rows can use its activity as Context, read its viewMode for icons, start
 * activities and call its dialog and CAD-list methods.
 */
class FileListAdapter(
    private val fragment: FilesFragment,
    list: MutableList<FilesListBean.Data.mData>?
) : BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list1, list) {

    /**
     * Runs once per bound row. The !! on new_file_name and new_file_size throws a
     * NullPointerException when data or either field is null. A null holder only skips the view
     * work through the safe calls.
     */
    override fun convert(holder: BaseViewHolder?, data: FilesListBean.Data.mData?) {
        val itemFilesList1Swipemenu = holder?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        val itemFilesList1Delete = holder?.getView<Button>(R.id.item_files_list1_delete)
        val itemFilesList1Gaiming = holder?.getView<Button>(R.id.item_files_list1_gaiming)
        val itemFilesList1Name = holder?.getView<TextView>(R.id.item_files_list1_name)
        itemFilesList1Name?.isSelected = true

        // The name captured at bind time is reused by every listener below, so a rename shows up
        // only after the row is bound again.
        val oldFileName = data?.new_file_name!!
        itemFilesList1Name?.text = oldFileName


        // createtime is read as epoch milliseconds and shown to the minute, with no seconds.
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val createTime = TimeUtils.millis2String(data.createtime, timeFormat)
        holder?.setText(R.id.item_files_list1_time, createTime)
        holder?.setText(R.id.item_files_list1_size, AppFileUtils.formatFileSize(data.new_file_size!!))

        // Both the extension list and the file type are uppercased, so "png" and "PNG" match
        // alike. contains is a substring test on the list string.
        val mImageList = ConvertToolCatalog.imageExts.toUpperCase(Locale.getDefault())

        if (mImageList.contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase(Locale.getDefault()))) {
            if (ConvertToolCatalog.getInstance().isBitmapFormat(data.new_file_name)) {
                // Bitmap formats get an empty path rather than data.path, with R.drawable.jpg as
                // the placeholder.
                ImageLoader2.load("", holder?.getView<ImageView>(R.id.item_files_list1_image), R.drawable.jpg)
            } else {
                ImageLoader2.load(data.path, holder?.getView<ImageView>(R.id.item_files_list1_image), R.drawable.jpg)
            }
        } else if (holder != null) {
            // Types other than images show a catalog icon, chosen by extension and the fragment's
            // current viewMode.
            val ic = holder.getView<ImageView>(R.id.item_files_list1_image)
            ic?.setImageDrawable(
                ConvertToolCatalog.getInstance().getFileIcon(
                    fragment.activity,
                    AppFileUtils.getFileType(data.new_file_name),
                    fragment.viewMode
                )
            )
        }
        // The menu is closed before the dialog opens. layoutPosition is read at click time rather
        // than bind time, so it reflects rows added or removed since binding.
        itemFilesList1Delete?.setOnClickListener {
            itemFilesList1Swipemenu?.quickClose()
            fragment.showDeleteDialog(holder?.layoutPosition!!, oldFileName)
        }
        itemFilesList1Gaiming?.setOnClickListener {
            itemFilesList1Swipemenu?.quickClose()
            fragment.showRenameDialog(holder?.layoutPosition!!)
        }

        val shareView = holder?.getView<ImageView>(R.id.item_files_list1_fenxiang)
        shareView?.setOnClickListener {
            // Sharing uses the downloadDir copy, not data.path.
            val downloadedFilePath = App.downloadDir + oldFileName
            val intent = Intent(Intent.ACTION_SEND)
            // This returns the app's own package name, which forms the FileProvider authority
            // "<package>.fileprovider". That authority must match a provider declared in the
            // manifest.
            val packageName = fragment.activity!!.packageManager.getPackageInfo(
                fragment.activity!!.packageName,
                0
            ).packageName
            val downloadedFileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    fragment.activity!!,
                    "$packageName.fileprovider",
                    File(downloadedFilePath)
                )
            } else {
                Uri.fromFile(File(downloadedFilePath))
            }

            intent.putExtra(Intent.EXTRA_STREAM, downloadedFileUri)
            // The MIME type comes from the file name, so receiving apps filter on the extension.
            intent.type = ConvertToolCatalog.getInstance().getMimeType(data.new_file_name)
            fragment.startActivity(intent.let { Intent.createChooser(it, "分享$oldFileName" + "到") })
        }

        val itemFilesList1Layout = holder?.getView<LinearLayout>(R.id.item_files_list1_layout)

        // The branches are tested in order: archives, convertible documents, images, HTML, CAD,
        // video, then a fallback. A type that matches an earlier branch never reaches a later one.
        itemFilesList1Layout?.setOnClickListener {
            if (ConvertToolCatalog.archiveExts.toUpperCase(Locale.getDefault())
                    .contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase(Locale.getDefault()))) {
                // The folder name is cut at the last dot, so "plans.v2.zip" extracts to
                // downloadDir + "plans.v2". A name with no dot makes lastIndexOf return -1 and substring
                // throw.
                val cadListPath = App.downloadDir + oldFileName.substring(0, oldFileName.lastIndexOf("."))
                val mCadPicFile = File(cadListPath)
                val mPadPath = App.downloadDir + oldFileName
                val zipFile = File(mPadPath)
                // An existing folder is opened directly, so an archive is extracted only on its
                // first tap.
                if (mCadPicFile.exists()) {
                    fragment.openCadList(cadListPath)
                } else {
                    //解压
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Extraction runs off the main thread, and the toast and navigation are
                        // posted back with runOnUiThread. If the fragment has lost its activity,
                        // the UI work is skipped.
                        Thread {
                            try {
                                AppFileUtils.unzipFile(zipFile, cadListPath)
                                fragment.activity?.runOnUiThread {
                                    ToastUtil.show("解压成功!")
                                    fragment.openCadList(cadListPath)
                                }
                            } catch (e: Exception) {
                                fragment.activity?.runOnUiThread { ToastUtil.show("解压失败!") }
                            }
                        }.start()

                    } else {
                        Thread {
                            // Below API 24 the compat unzip routine is used.
                            AppFileUtils.unzipFileCompat(File(mPadPath), cadListPath)
                            fragment.activity?.runOnUiThread {
                                ToastUtil.show("解压成功!")
                                fragment.openCadList(cadListPath)
                            }
                        }.start()
                    }
                }
            } else if (ConvertToolCatalog.getInstance().isConvertibleInput(AppFileUtils.getFileType(data.new_file_name))) {
                // Convertible document types open in TbsWebviewActivity with an empty password.
                val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                intent.putExtra("path", App.downloadDir + oldFileName)
                intent.putExtra("password", "")
                intent.putExtra("title", "文件库")
                fragment.startActivity(intent)
            } else if (ConvertToolCatalog.imageExts.toUpperCase(Locale.getDefault())
                    .contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase(Locale.getDefault()))) {
                // Bitmap formats cannot be previewed. Other images open in the fragment's
                // large-image dialog from data.path.
                if (ConvertToolCatalog.getInstance().isBitmapFormat(data.new_file_name)) {
                    ToastUtil.show("该文件不支持预览!")
                    return@setOnClickListener
                } else {
                    fragment.showBigImageDialog(data.path)
                }
            } else if (".html".contains(AppFileUtils.getFileType(data.new_file_name))) {
                val intent = Intent(fragment.activity, WebViewActivity::class.java)
                intent.putExtra("url", "file://" + App.downloadDir + oldFileName)
                intent.putExtra("type", "padtohtml")
                fragment.startActivity(intent)
            } else if (".dwg".contains(AppFileUtils.getFileType(data.new_file_name))
                || ".dxf".contains(AppFileUtils.getFileType(data.new_file_name))
                || ".dwf".contains(AppFileUtils.getFileType(data.new_file_name))
            ) {
                // A .dwg goes to TbsWebviewActivity only when the package name equals one of these two names.
                // Every other CAD case goes to the system opener.
                if (".dwg".contains(AppFileUtils.getFileType(data.new_file_name)) && (AppUtils.getAppPackageName() == "com.example.yinleme.cadzhuanhuan" || AppUtils.getAppPackageName() == "com.example.yinleme.bjpdf")) {
                    val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", App.downloadDir + oldFileName)
                    intent.putExtra("password", "")
                    intent.putExtra("title", "文件库")
                    fragment.startActivity(intent)
                } else {
                    // Here the file is handed to AppFileUtils.openFile as a File.
                    AppFileUtils.openFile(fragment.activity, File(App.downloadDir + oldFileName))
                }
            } else if (ConvertToolCatalog.videoExts.toUpperCase(Locale.getDefault()).contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase(Locale.getDefault()))) {
                // Video files open in VideoYuLanActivity with the local path.
                val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                intent.putExtra("path", App.downloadDir + oldFileName)
                fragment.startActivity(intent)
            } else {
                // No branch matched, so the user is told that this file has no preview.
                ToastUtil.show("该文件不支持预览!")
            }
        }
    }

}
