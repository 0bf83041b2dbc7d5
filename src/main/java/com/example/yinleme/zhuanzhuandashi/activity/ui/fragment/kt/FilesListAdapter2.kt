/*
 * Binds each file record to a row of item_files_list2, with the same name, time, size and
 * thumbnail rules as the swipe-menu list but without delete, rename or share actions. The whole
 * row is the only click target. A tap tests the extension against archive, convertible, HTML, CAD,
 * image and video types in that order, then hands the file in App.downloadDir to the owning
 * FilesFragment or to a viewer activity. The first test that matches wins, and here images are
 * tested only after HTML and CAD.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Build
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.VideoYuLanActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.WebViewActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean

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
class FilesListAdapter2(private val fragment: FilesFragment?, data: List<FilesListBean.Data.mData>) : BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list2, data) {
    /**
     * Runs for each bound row, including recycled ones, so the click listener is replaced each
     * time and captures this row's item.
     */
    override fun convert(helper: BaseViewHolder?, item: FilesListBean.Data.mData?) {
        //文本跑马灯效果（拥有焦点的时候跑动）
        val name = helper?.getView<TextView>(R.id.item_files_list2_name)
        name?.isSelected = true
        // Throws when the item or its name is null; the tap handler below builds every path from
        // this captured name.
        val mname = item?.new_file_name!!
        name?.text = item.new_file_name
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Epoch milliseconds are shown to the minute; seconds are dropped by the pattern.
        val upDataTime = TimeUtils.millis2String(item.createtime, dateFormat)
        helper?.setText(R.id.item_files_list2_time, upDataTime)
        helper?.setText(R.id.item_files_list2_size, AppFileUtils.formatFileSize(item.new_file_size!!))

        // Uppercasing both the extension and imageExts makes the substring test case-insensitive.
        if (ConvertToolCatalog.imageExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase())) {
            if (ConvertToolCatalog.getInstance().isBitmapFormat(item.new_file_name)) {
                // Bitmap formats get an empty path instead of item.path, so no thumbnail of the
                // file is requested.
                ImageLoader2.load("", helper?.getView<ImageView>(R.id.item_files_list2_image), R.drawable.jpg)
            } else {
                ImageLoader2.load(item.path, helper?.getView<ImageView>(R.id.item_files_list2_image), R.drawable.jpg)
            }
        } else {
            // Other types show a catalog icon chosen by extension and the fragment's viewMode; the
            // fragment must be non-null.
            helper?.getView<ImageView>(R.id.item_files_list2_image)?.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(fragment!!.activity, AppFileUtils.getFileType(item.new_file_name), fragment.viewMode))
        }
        // Setting the listener on itemView makes a tap anywhere in the row trigger the routing.
        helper?.itemView?.setOnClickListener {
            if (ConvertToolCatalog.archiveExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase())) {
                // The folder drops the last extension from the name, e.g. report.rar extracts into
                // App.downloadDir + report.
                val unzipDir = App.downloadDir + mname.substring(0, mname.lastIndexOf("."))
                val unzipDirFile = File(unzipDir)
                val oldFile = File(App.downloadDir + mname)
                // A folder that already exists is opened directly instead of being extracted
                // again.
                if (unzipDirFile.exists()) {
                    fragment!!.openCadList(unzipDir)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From N onward, errors are caught and shown as a toast, and the list
                        // opens only after a successful extraction; below N, unzipFileCompat runs
                        // without a try block here.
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
                // Convertible inputs open in TbsWebviewActivity with the full path, an empty
                // password and a fixed title.
                val intent = Intent(fragment!!.activity, TbsWebviewActivity::class.java)
                intent.putExtra("path", App.downloadDir + mname)//文件路径
                intent.putExtra("password", "")//文件密码
                intent.putExtra("title", "文件库")// 文件显示名称
                fragment.startActivity(intent)
            } else if (".html".contains(AppFileUtils.getFileType(item.new_file_name))) {
                val intent = Intent(fragment!!.activity, WebViewActivity::class.java)
                intent.putExtra("url", "file://" + App.downloadDir + mname)
                intent.putExtra("type", "padtohtml")
                fragment.startActivity(intent)
            } else if (".dwg".contains(AppFileUtils.getFileType(item.new_file_name)) || ".dxf".contains(AppFileUtils.getFileType(item.new_file_name))
                    || ".dwf".contains(AppFileUtils.getFileType(item.new_file_name))) {
                // .dwg uses TbsWebviewActivity only when the package name equals one of these strings.
                // Otherwise AppFileUtils.openFile handles it.
                if (".dwg".contains(AppFileUtils.getFileType(item.new_file_name)) && ("com.example.yinleme.cadzhuanhuan" == AppUtils.getAppPackageName() || "com.example.yinleme.bjpdf" == AppUtils.getAppPackageName())) {
                    val intent = Intent(fragment!!.activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", App.downloadDir + mname)//文件路径
                    intent.putExtra("password", "")//文件密码
                    intent.putExtra("title", "文件库")// 文件显示名称
                    fragment.startActivity(intent)
                } else {
                    AppFileUtils.openFile(fragment!!.activity, File(App.downloadDir + mname))
                }
            } else if (ConvertToolCatalog.imageExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase())) {
                // Reached only after the HTML and CAD tests fail; bitmap formats are refused with
                // a toast, and other images open in the fragment's large image dialog.
                if (ConvertToolCatalog.getInstance().isBitmapFormat(item.new_file_name)) {
                    ToastUtil.show("该文件不支持预览!")
                } else {
                    fragment!!.showBigImageDialog(item.path)
                }
            } else if ((ConvertToolCatalog.videoExts.toUpperCase().contains(AppFileUtils.getFileType(item.new_file_name).toUpperCase()))) {
                // Video types open VideoYuLanActivity with just the full path.
                val intent = Intent(fragment!!.activity, VideoYuLanActivity::class.java)
                intent.putExtra("path", App.downloadDir + mname)//文件路径
                fragment.startActivity(intent)
            } else {
                // Any extension that no earlier test matched ends here.
                ToastUtil.show("该文件不支持预览!")
            }
        }
    }
}
