/*
 * Binds each file record to a row of item_files_list1, showing its name, its creation time to the
 * minute, its formatted size, and a thumbnail or type icon chosen from the extension. The row's
 * actions call back into the owning FilesFragment. The swipe menu's delete and rename buttons pass
 * the row's current position. A share icon sends the file from App.downloadDir through a system
 * chooser. Tapping the row routes the file by extension to extraction, a viewer activity, an image
 * dialog or a toast, and the first extension test that matches decides the route.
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

import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import com.blankj.utilcode.util.TimeUtils
import unnamed.ImageLoader2
import unnamed.ToastUtil

/**
 * 文件列表的适配器
 */
class FilesListAdapter1(private val fragment: FilesFragment?, data: List<FilesListBean.Data.mData>) : BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list1, data) {

    /**
     * BaseQuickAdapter calls this for each bound row, and recycled rows are bound again, so every
     * listener below is set anew and captures this row's item and name.
     */
    override fun convert(helper: BaseViewHolder?, item: FilesListBean.Data.mData?) {
        val swipeMenu = helper?.getView<SwipeMenuLayout>(R.id.item_files_list1_swipemenu)
        val delete = helper?.getView<Button>(R.id.item_files_list1_delete)
        val gaiming = helper?.getView<Button>(R.id.item_files_list1_gaiming)
        //文本跑马灯效果（拥有焦点的时候跑动）
        val name = helper?.getView<TextView>(R.id.item_files_list1_name)
        name?.isSelected = true
        // Throws if the item or its new_file_name is null; mname is the name the click handlers
        // append to App.downloadDir.
        val mname = item?.new_file_name!!
        name?.text = item.new_file_name
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // createtime is read as epoch milliseconds, and the pattern keeps minutes but drops
        // seconds.
        val upDataTime = TimeUtils.millis2String(item.createtime, dateFormat)
        helper?.setText(R.id.item_files_list1_time, upDataTime)
        // new_file_size must be non-null; formatFileSize turns the raw size into the text shown.
        helper?.setText(R.id.item_files_list1_size, AppFileUtils.formatFileSize(item.new_file_size!!))

        // Both sides are uppercased so the test ignores case, e.g. PNG and png match the same
        // entry; contains is a substring search in the imageExts text.
        if (ConvertToolCatalog.imageExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase())) {
            if (ConvertToolCatalog.getInstance().isBitmapFormat(item.new_file_name)) {
                // For formats isBitmapFormat accepts, an empty path goes to ImageLoader2 instead
                // of item.path, so the file itself is not requested as a thumbnail.
                ImageLoader2.load("", helper?.getView<ImageView>(R.id.item_files_list1_image), R.drawable.jpg)
            } else {
                ImageLoader2.load(item.path, helper?.getView<ImageView>(R.id.item_files_list1_image), R.drawable.jpg)
            }
        } else {
            // Non-image files get an icon from ConvertToolCatalog, keyed by the extension and the
            // fragment's viewMode; this needs a non-null fragment.
            helper?.getView<ImageView>(R.id.item_files_list1_image)?.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(fragment!!.activity, AppFileUtils.getFileType(item.new_file_name), fragment.viewMode))
        }
        delete?.setOnClickListener {
            // The menu is closed before the dialog opens, so the row is not left swiped open
            // behind it.
            swipeMenu?.quickClose()
            // layoutPosition is read at click time rather than bind time, so it reflects any rows
            // inserted or removed since this row was bound.
            val layoutPosition = helper?.layoutPosition!!
            fragment!!.showDeleteDialog(layoutPosition, mname)
        }

        gaiming?.setOnClickListener {
            swipeMenu?.quickClose()
            val layoutPosition = helper?.layoutPosition!!
            // Rename passes only the position, while delete also passes the captured name.
            fragment!!.showRenameDialog(layoutPosition)
        }

        helper?.getView<ImageView>(R.id.item_files_list1_fenxiang)?.setOnClickListener {
            val context = fragment!!.activity!!
            val filePath = App.downloadDir + mname
            val shareIntent = Intent(Intent.ACTION_SEND)
            val info = context.packageManager.getPackageInfo(fragment.activity!!.packageName, 0)
            val packageName = info.packageName
            val fileUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(fragment.activity!!, "$packageName.fileprovider", File(filePath))
            } else
                fileUri = Uri.fromFile(File(filePath))

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
            // The MIME type comes from the file name, so the chooser lists apps that accept that
            // type.
            shareIntent.type = ConvertToolCatalog.getInstance().getMimeType(item.new_file_name)

            fragment.startActivity(Intent.createChooser(shareIntent, "分享${mname}到"))
        }

        helper?.getView<LinearLayout>(R.id.item_files_list1_layout)?.setOnClickListener {
            if (ConvertToolCatalog.archiveExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase())) {
                // The target folder is the name minus its last extension, e.g. plans.zip gives
                // App.downloadDir + plans.
                val unzipDir = App.downloadDir + mname.substring(0, mname.lastIndexOf("."))
                val unzipDirFile = File(unzipDir)
                val oldFile = File(App.downloadDir + mname)
                // An existing folder counts as already extracted, so the list opens without
                // extracting again.
                if (unzipDirFile.exists()) {
                    fragment!!.openCadList(unzipDir)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On N and later a failed extraction shows a toast and skips openCadList;
                        // the older branch calls unzipFileCompat without a try block here.
                        try {
                            //解压到指定目录
                            AppFileUtils.unzipFile(oldFile, unzipDir)
                            ToastUtil.show("解压成功!")
                            fragment!!.openCadList(unzipDir)
                        } catch (ex: Exception) {
                            ToastUtil.show("解压失败!")
                        }

                    } else {
                        AppFileUtils.unzipFileCompat(File(App.downloadDir + mname), unzipDir)
                        ToastUtil.show("解压成功!")
                        fragment!!.openCadList(unzipDir)
                    }
                }

            } else if (ConvertToolCatalog.getInstance().isConvertibleInput(AppFileUtils.getFileType(item.new_file_name))) {
                // Types that isConvertibleInput accepts open in TbsWebviewActivity with the full
                // path, an empty password and a fixed title; this test runs before the image test,
                // so a type both accept lands here.
                val intent = Intent(fragment!!.activity, TbsWebviewActivity::class.java)
                intent.putExtra("path", App.downloadDir + mname)//文件路径
                intent.putExtra("password", "")//文件密码
                intent.putExtra("title", "文件库")// 文件显示名称
                fragment.startActivity(intent)
            } else if (ConvertToolCatalog.imageExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase())) {
                // In this adapter images are tested before HTML and CAD; bitmap formats get the
                // same toast as unsupported types, and the rest open in the fragment's large image
                // dialog from item.path.
                if (ConvertToolCatalog.getInstance().isBitmapFormat(item.new_file_name)) {
                    ToastUtil.show("该文件不支持预览!")
                } else {
                    fragment!!.showBigImageDialog(item.path)
                }
            } else if (".html".contains(AppFileUtils.getFileType(item.new_file_name))) {
                val intent = Intent(fragment!!.activity, WebViewActivity::class.java)
                intent.putExtra("url", "file://" + App.downloadDir + mname)
                intent.putExtra("type", "padtohtml")
                fragment.startActivity(intent)
            } else if (".dwg".contains(AppFileUtils.getFileType(item.new_file_name)) || ".dxf".contains(AppFileUtils.getFileType(item.new_file_name))
                    || ".dwf".contains(AppFileUtils.getFileType(item.new_file_name))) {
                // .dwg goes to TbsWebviewActivity only when the package name equals one of these two strings.
                // Every other CAD case goes to AppFileUtils.openFile.
                if (".dwg".contains(AppFileUtils.getFileType(item.new_file_name)) && ("com.example.yinleme.cadzhuanhuan" == AppUtils.getAppPackageName() || "com.example.yinleme.bjpdf" == AppUtils.getAppPackageName())) {
                    val intent = Intent(fragment!!.activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", App.downloadDir + mname)//文件路径
                    intent.putExtra("password", "")//文件密码
                    intent.putExtra("title", "文件库")// 文件显示名称
                    fragment.startActivity(intent)
                } else {
                    AppFileUtils.openFile(fragment!!.activity, File(App.downloadDir + mname))
                }
            } else if ((ConvertToolCatalog.videoExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase()))) {
                // Video types open in VideoYuLanActivity, which gets only the full path.
                val intent = Intent(fragment!!.activity, VideoYuLanActivity::class.java)
                intent.putExtra("path", App.downloadDir + mname)//文件路径
                fragment.startActivity(intent)
            } else {
                // Reached when no extension test matched.
                ToastUtil.show("该文件不支持预览!")
            }
        }
    }
}
