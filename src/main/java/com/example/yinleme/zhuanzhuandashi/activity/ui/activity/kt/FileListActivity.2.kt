package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FilePwdBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_file_list.*
import unnamed.ActivityBindPhoneBinding
import unnamed.FileSizeUtils

// File list screen. The message handler sorts scanned files into source groups (WeChat, QQ,
// DingTalk, this app and others) and refreshes the tab counts, the list and its adapter.
class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {

    var adapter: BaseQuickAdapter<FileInForBean, *>? = null
    var confirmDialog: AlertDialog? = null
    var fileDialog: AlertDialog? = null
    var exportDialog: AlertDialog? = null
    var detailDialog: AlertDialog? = null
    var confirmDialog2: AlertDialog? = null
    var colorDialog: AlertDialog? = null
    var cadVersionDialog: AlertDialog? = null
    var inputDialog: AlertDialog? = null
    var tipDialog: AlertDialog? = null
    var hintDialog: AlertDialog? = null
    var isSelectAll = false

    var previewDrawable: BitmapDrawable? = null
    var isMerge = false
    var frishFlag = false
    var fileMergeFlag = false
    var batchMode = false
    var permissionDialog: AlertDialog? = null
    var previewBitmap: Bitmap? = null

    /**
     * These are raw scan buffers. Each is emptied by the message that converts it into
     * FileInForBean lists.
     */
    var allScanFiles: MutableList<FilePwdBean> = ArrayList()
    var qqScanFiles: MutableList<FilePwdBean> = ArrayList()
    var weixinScanFiles: MutableList<FilePwdBean> = ArrayList()
    var otherScanFiles: MutableList<FilePwdBean> = ArrayList()
    var qqPwdScanFiles: MutableList<FilePwdBean> = ArrayList()
    var weixinPwdScanFiles: MutableList<FilePwdBean> = ArrayList()
    var weixinCacheFiles: MutableList<FileInForBean> = ArrayList()
    var qqOtherFiles: MutableList<FileInForBean> = ArrayList()
    var weixinOtherFiles: MutableList<FileInForBean> = ArrayList()
    var qqPwdFiles: MutableList<FileInForBean> = ArrayList()
    var weixinPwdFiles: MutableList<FileInForBean> = ArrayList()
    var otherFiles: MutableList<FileInForBean> = ArrayList()
    var allFiles: MutableList<FileInForBean> = ArrayList()
    var appFiles: MutableList<FileInForBean> = ArrayList()
    var weixinFiles: MutableList<FileInForBean> = ArrayList()
    var qqFiles: MutableList<FileInForBean> = ArrayList()
    var dingTalkFiles: MutableList<FileInForBean> = ArrayList()
    var showFiles: MutableList<FileInForBean> = ArrayList()
    var selectedFiles: MutableList<FileInForBean> = ArrayList()
    var searchFiles: MutableList<FileInForBean> = ArrayList()
    var tempFiles: MutableList<FileInForBean> = ArrayList()
    var currentName = ""
    var currentPath = ""
    /**
     * Tab 1 is All, 2 WeChat, 3 QQ and 4 DingTalk, as mapped in message 3.
     */
    var currentTab = 1
    var permissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    var maxCount = 5
    var selectedPosition = -1

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so every branch here can update views directly.
     */
    val handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    weixinCacheFiles.clear()
                    for((index,w) in allScanFiles.withIndex()) {
                        // Zero-length or missing files are left out. The length is read once for
                        // this test and again for the size.
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            fileBean.ispwd = w.isPwd
                            fileBean.origin = "微信"
                            weixinCacheFiles.add(fileBean)
                        }
                    }
                    // The list is stored as a JSON array under "weixinList"; an empty scan stores
                    // "[]" over any earlier value.
                    val json = Gson().toJson(weixinCacheFiles)
                    prefs.putString("weixinList",json)
                    // The buffer is emptied once converted, so the next scan result starts fresh.
                    allScanFiles.clear()
                }
                2 -> {
                    //扫描结果
                    qqOtherFiles.clear()
                    for((index,w) in qqScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                // appFiles, weixinFiles, qqFiles and dingTalkFiles are never
                                // cleared in this handler, so they collect entries from messages
                                // 2, 4, 7 and 3 together; only message 3 checks for a path already
                                // present.
                                appFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                weixinFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                qqFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                // This is a substring test on the name, so "notes.txt.pdf" is
                                // dropped along with "notes.txt".
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    qqOtherFiles.add(fileBean)
                                }
                            }
                        }
                    }
                    // The buffer is emptied after classifying; qqOtherFiles holds the result until
                    // message 3 merges it.
                    qqScanFiles.clear()
                }
                4 -> {
                    weixinOtherFiles.clear()
                    for((index,w) in weixinScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                appFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                weixinFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                qqFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    weixinOtherFiles.add(fileBean)
                                }
                            }
                        }
                    }
                    weixinScanFiles.clear()
                }
                7 -> {
                    otherFiles.clear()
                    for((index,w) in otherScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                appFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                weixinFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                qqFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    otherFiles.add(fileBean)
                                }
                            }
                        }
                    }
                    otherScanFiles.clear()
                }
                5 -> {
                    qqPwdFiles.clear()
                    for((index,w) in qqPwdScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            // ispwd is copied only in messages 1, 5 and 6; files classified in
                            // messages 2, 3, 4 and 7 leave it unset.
                            fileBean.ispwd = w.isPwd
                            fileBean.origin = "QQ"
                            qqPwdFiles.add(fileBean)
                        }
                    }
                    // The password list is saved under "qq2List" before the tab count is updated.
                    val json = Gson().toJson(qqPwdFiles)
                    prefs.putString("qq2List",json)
                    // distinct() relies on FileInForBean equality. The QQ count covers the QQ
                    // other files plus the QQ password files.
                    val bean = qqOtherFiles + qqPwdFiles
                    activity_file_list_qq.text = "QQ(${countFiles(bean.distinct())})"
                    qqPwdScanFiles.clear()
                }
                6 -> {
                    weixinPwdFiles.clear()
                    for((index,w) in weixinPwdScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            fileBean.ispwd = w.isPwd
                            fileBean.origin = "微信"
                            weixinPwdFiles.add(fileBean)
                        }
                    }
                    // The password list is saved under "weixin3List" before the tab count is
                    // updated.
                    val json = Gson().toJson(weixinPwdFiles)
                    prefs.putString("weixin3List",json)
                    // This is the same count as the QQ one, made from the WeChat other files plus
                    // the WeChat password files.
                    val bean = weixinOtherFiles + weixinPwdFiles
                    activity_file_list_weixin.text = "微信(${countFiles(bean.distinct())})"
                    weixinPwdScanFiles.clear()
                }
                3 ->{
                    //全部文件
                    allFiles.clear()
                    // This reads the same allScanFiles buffer that message 1 reads and then
                    // clears, so whichever of the two runs first leaves the other an empty list.
                    for((index,w) in allScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileLength(w.file.absolutePath)>0) {
                            //排除隐藏
                            if(w.file.name.startsWith(".")) {
                                continue
                            }
                            // Files inside these hidden picture folders are skipped even when the
                            // file name has no leading dot.
                            if(w.file.absolutePath.contains("Pictures/.gs")) {
                                continue
                            }
                            if(w.file.absolutePath.contains("Pictures/.gs_fs6")) {
                                continue
                            }
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileLength(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                //判断重复
                                var filter = false
                                for((i,b) in appFiles.withIndex()) {
                                    // Paths are compared ignoring case, so "/sdcard/A.pdf" and
                                    // "/sdcard/a.pdf" count as the same file.
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    appFiles.add(fileBean)
                                }
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                //判断重复
                                var filter = false
                                for((i,b) in weixinFiles.withIndex()) {
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    weixinFiles.add(fileBean)
                                }
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                //判断重复
                                var filter = false
                                for((i,b) in qqFiles.withIndex()) {
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    qqFiles.add(fileBean)
                                }
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                //排除txt文件
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    //排除重复
                                    var filter = false
                                    // Files already in the QQ and WeChat other lists are skipped
                                    // because both lists are appended whole below; this only
                                    // prevents duplicates if messages 2 and 4 have run before
                                    // message 3.
                                    for((i,b) in (qqOtherFiles + weixinOtherFiles).withIndex()) {
                                        if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                            filter = true
                                        }
                                    }
                                    if(!filter) {
                                        allFiles.add(fileBean)
                                    }
                                }
                            }
                        }
                    }
                    // The All list ends up in this order: other files unique to this pass, then QQ
                    // other, WeChat other, app, WeChat, QQ and DingTalk.
                    allFiles.addAll(qqOtherFiles)
                    allFiles.addAll(weixinOtherFiles)
                    allFiles.addAll(appFiles)
                    allFiles.addAll(weixinFiles)
                    allFiles.addAll(qqFiles)
                    allFiles.addAll(dingTalkFiles)
                    allScanFiles.clear()

                    activity_file_list_all.text = "全部(${countFiles(allFiles)})"
                    // These counts replace the WeChat and QQ tab texts set by messages 6 and 5,
                    // and they count only the classified WeChat and QQ groups.
                    activity_file_list_weixin.text = "微信(${countFiles(weixinFiles)})"
                    activity_file_list_qq.text = "QQ(${countFiles(qqFiles)})"
                    activity_file_list_dd.text = "钉钉(${countFiles(dingTalkFiles)})"

                    var mlist: List<FileInForBean> = ArrayList()
                    // Any tab value outside 1 to 4 leaves mlist empty, which shows the empty-state
                    // view.
                    if(currentTab==1) {
                        mlist = filterFileList(allFiles)
                    }else if(currentTab==2) {
                        mlist = filterFileList(weixinFiles)
                    }else if(currentTab==3) {
                        mlist = filterFileList(qqFiles)
                    }else if(currentTab==4) {
                        mlist = filterFileList(dingTalkFiles)
                    }
                    if(mlist.size>0) {
                        //加载完展示
                        if(activity_file_list_rv_layout.visibility == View.GONE) {
                            activity_file_list_rv_layout.visibility = View.VISIBLE
                            activity_file_list_nofile.visibility = View.GONE
                            activity_file_list_nofile_hint.visibility = View.GONE
                        }
                    }else{
                        if(activity_file_list_rv_layout.visibility == View.VISIBLE) {
                            activity_file_list_rv_layout.visibility = View.GONE
                            activity_file_list_nofile.visibility = View.VISIBLE
                        }
                        activity_file_list_nofile_hint.visibility = View.VISIBLE
                    }
                    updateShowList(mlist)
                    // The adapter is built once, from the first result; later results go through M
                    // so the RecyclerView keeps the same adapter instance.
                    if(adapter==null) {
                        adapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file_list, mlist) {
                            override fun convert(helper: BaseViewHolder, item: FileInForBean) {
                                helper.setText(R.id.item_file_list_name, item.name)
                            }
                        }
                        activity_file_list_rv.adapter = adapter
                    }else{
                        adapter?.M(mlist)
                    }
                    // The loading indicator is dismissed only here, after the full list is built;
                    // the other messages leave it showing.
                    dismissLoading()
                }
            }
        }
    }
}
