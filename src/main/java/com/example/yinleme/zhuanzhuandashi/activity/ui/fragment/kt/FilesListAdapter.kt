/*
 * Binds each downloaded-file record to a list row, showing its name, its creation time, its size
 * and a thumbnail or type icon, and sends a tap on the row to a handler chosen by file extension.
 * Tap handlers build paths by joining App.downloadDir with new_file_name, while image thumbnails
 * and the big-image dialog use the record's own path field. For archives, both paths must pass
 * isInsideDownloadDir before anything is unpacked, and the unpacked folder then goes to the owning
 * FilesFragment through openCadList. Other taps start TbsWebviewActivity, WebViewActivity or
 * VideoYuLanActivity, open the fragment's big-image dialog, or show a toast when no preview
 * applies.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Build
import android.view.View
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
import kotlin.jvm.internal.Ref
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.ImageLoader2
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil

/**
 * The fragment supplies the activity context, the viewMode used for icons, and the callbacks that
 * open folders, images and activities.
 */
class FilesListAdapter(private val fragment: FilesFragment,list: List<FilesListBean.Data.mData>):BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list2,list) {

    /**
     * Both downloadDir and the candidate are turned into canonical form, which removes ".."
     * segments and resolves links, so the check compares real locations. The separator is appended
     * to the base so that a sibling such as "dl2/x" does not match the base "dl". Any exception
     * during resolution returns false, which rejects the path.
     */
    private fun isInsideDownloadDir(path: String): Boolean {
        return try {
            val base = File(App.downloadDir).canonicalFile
            val target = File(path).canonicalFile
            val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
            target.path == base.path || target.path.startsWith(prefix)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Called for each bound row. new_file_name and new_file_size are force-unwrapped, so both must
     * be non-null or binding throws NullPointerException.
     */
    override fun convert(holder: BaseViewHolder?, data: FilesListBean.Data.mData?) {
        val textView = holder?.itemView?.findViewById<TextView>(R.id.item_files_list2_name)
        // A TextView only runs marquee scrolling while it is selected.
        textView?.isSelected = true
        // The name is kept in a Ref so the click lambda reads the value captured at this bind.
        val filename2 = Ref.ObjectRef<String>()
        filename2.element = data?.new_file_name!!
        textView?.text = filename2.element
        val sb = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // createtime is read as epoch milliseconds and formatted in the device's default time
        // zone.
        val pattern = TimeUtils.millis2String(data.createtime, sb)
        holder?.setText(R.id.item_files_list2_time,pattern)
        holder?.setText(R.id.item_files_list2_size,AppFileUtils.formatFileSize(data.new_file_size!!))
        // The extension is uppercased on both sides and checked as a substring of the imageExts
        // string.
        if (ConvertToolCatalog.imageExts.toUpperCase().contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase())){
            val image = holder?.itemView?.findViewById<ImageView>(R.id.item_files_list2_image)
            if (ConvertToolCatalog.getInstance().isBitmapFormat(data.new_file_name)) {
                // Bitmap formats are not read from disk. Only an empty source is passed, together
                // with the placeholder resource.
                ImageLoader2.load("",image,R.drawable.jpg)
            } else {
                ImageLoader2.load(data.path,image,R.drawable.jpg)
            }
        } else {
            if (holder != null) {
                // Non-image files get an icon from the catalog, chosen by extension and by the
                // fragment's viewMode.
                val viewById = holder.itemView.findViewById<View>(R.id.item_files_list2_image)
                (viewById as ImageView?)?.setImageDrawable(ConvertToolCatalog.getInstance().getFileIcon(fragment.activity, AppFileUtils.getFileType(data.new_file_name), fragment.viewMode))
            }
        }
        // The listener is set again on every bind, replacing the one left on a recycled view, so a
        // tap always acts on this row's data.
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            // Archives are unpacked once into a folder named after the file, then opened
            if (ConvertToolCatalog.archiveExts.toUpperCase().contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase())){
                // The folder name is the file name up to its last dot, e.g. "a.b.zip" unpacks
                // into downloadDir + "a.b".
                val submit = App.downloadDir + filename2.element.substring(0,filename2.element.lastIndexOf("."))
                val file1 = File(submit)
                val zipPath = App.downloadDir + filename2.element
                // Both the target folder and the archive must resolve inside downloadDir. A name
                // containing "../" would otherwise read or unpack outside that directory, so the
                // tap stops here with a toast.
                if (!isInsideDownloadDir(submit) || !isInsideDownloadDir(zipPath)) {
                    ToastUtil.show("解压失败!")
                    return@OnClickListener
                }
                val file2 = File(zipPath)
                // An existing folder is taken as already unpacked and is opened without extracting
                // again.
                if (file1.exists()) {
                    fragment.openCadList(submit)
                } else {
                    // On API 24 and above, unzipFile runs inside try/catch. Below that,
                    // unzipFileCompat runs without a catch, and success is shown as soon as it
                    // returns.
                    if (Build.VERSION.SDK_INT >= 24) {
                        try {
                            AppFileUtils.unzipFile(file2, submit)
                            ToastUtil.show("解压成功!")
                            fragment.openCadList(submit)
                        } catch (e: Exception) {
                            ToastUtil.show("解压失败!")
                        }
                    } else {
                        AppFileUtils.unzipFileCompat(File(zipPath), submit)
                        ToastUtil.show("解压成功!")
                        fragment.openCadList(submit)
                    }
                }
                return@OnClickListener
            }
            // Convertible types open in TbsWebviewActivity with an empty password and a fixed
            // title.
            if (ConvertToolCatalog.getInstance().isConvertible(AppFileUtils.getFileType(data.new_file_name))){
                val intent1 = Intent(fragment.activity, TbsWebviewActivity::class.java)
                intent1.putExtra("path", App.downloadDir + filename2.element)
                intent1.putExtra("password", "")
                intent1.putExtra("title", "文件库")
                fragment.startActivity(intent1)
            }
            else {
                if (".html".contains(AppFileUtils.getFileType(data.new_file_name))) {
                    val intent = Intent(fragment.activity, WebViewActivity::class.java)
                    intent.putExtra("url", "file://" + App.downloadDir + filename2.element)
                    intent.putExtra("type", "padtohtml")
                    fragment.startActivity(intent)
                } else if (".dwg".contains(AppFileUtils.getFileType(data.new_file_name))||".dxf".contains(AppFileUtils.getFileType(data.new_file_name))||".dwf".contains(AppFileUtils.getFileType(data.new_file_name))) {
                    // A .dwg file opens in TbsWebviewActivity only when the package name equals one of the
                    // two listed ids. Otherwise, and for .dxf and .dwf, AppFileUtils.openFile is
                    // used.
                    if (".dwg".contains(AppFileUtils.getFileType(data.new_file_name))&&("com.example.yinleme.cadzhuanhuan"==AppUtils.getAppPackageName()||"com.example.yinleme.bjpdf"==AppUtils.getAppPackageName())){
                        val intent = Intent(fragment.activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", App.downloadDir + filename2.element)
                        intent.putExtra("password", "")
                        intent.putExtra("title", "文件库")
                        fragment.startActivity(intent)
                    } else {
                        AppFileUtils.openFile(fragment.activity, File(App.downloadDir + filename2.element))
                    }
                } else if (ConvertToolCatalog.imageExts.toUpperCase().contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase())) {
                    // Bitmap formats get a toast instead of a preview. Other images open the
                    // record's path in the fragment's dialog.
                    if (ConvertToolCatalog.getInstance().isBitmapFormat(data.new_file_name)){
                        ToastUtil.show("该文件不支持预览!")
                    } else {
                        val path = data.path
                        fragment.showBigImageDialog(path)
                    }
                } else if (ConvertToolCatalog.videoExts.toUpperCase().contains(AppFileUtils.getFileType(data.new_file_name).toUpperCase())) {
                    // Videos open from the downloadDir path, not from data.path.
                    val intent = Intent(fragment.activity, VideoYuLanActivity::class.java)
                    intent.putExtra("path", App.downloadDir + filename2.element)
                    fragment.startActivity(intent)
                } else {
                    // Any extension not matched above only gets a toast.
                    ToastUtil.show("该文件不支持预览!")
                }
            }
        })
    }
}
