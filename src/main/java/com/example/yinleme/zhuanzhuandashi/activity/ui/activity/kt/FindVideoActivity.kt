/*
 * Scans device storage for video files, sorts them newest first, tags each by the folder it came
 * from and groups them by the day they were modified, for a list with source tabs and a name
 * search. loadVideos runs the scan on a pool thread and posts message 1 to messageHandler, which
 * builds the adapter and writes the tab counts on the main thread. The radio group, search box and
 * search button rebuild groups through filterByName and then showList. onCreate gates the scan on
 * all-files access (Android R and above) or read permission (below R). Network calls fill the
 * converted count and the membership limits in App, and the merge button uses them to route the
 * checked files to single or batch conversion.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean2
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.android.synthetic.main.activity_find_video.*
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppFileUtils
import unnamed.PermissionHelper
import unnamed.FileSizeUtils
import unnamed.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ThreadPoolManager
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil

/**
 * 查找手机中的视频文件
 */
class FindVideoActivity : BaseActivity<ActivityBindPhoneBinding>() {
    //适配器
    var adapter: BaseQuickAdapter<VideoFileBean2, *>? = null

    /**
     * Assigned inside loadVideos. It rebuilds allFiles from dirQueue and posts message 2. It runs
     * on the thread pool only when messageHandler receives message 5.
     */
    var refreshTask: Runnable? = null

    /**
     * Built on the first showPermissionDialog call and reused after that. JvmField exposes it to
     * Java as a plain field.
     */
    @JvmField
    var permissionDialog: AlertDialog? = null
    /**
     * Passed to AppFileUtils.requestPermission on devices below Android R when read access has not
     * been granted.
     */
    var permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Taken from the intent's "type" extra. It is forwarded to PiLiangActivity,
     * PdfCompressActivity and showVipHintDialog.
     */
    var type = ""
    var extra = ""
    /**
     * Taken from the intent, shown in the title view and forwarded to the conversion screens.
     */
    var title = ""
    var cacheList: MutableList<Any> = ArrayList()
    /**
     * Every scanned video, sorted newest first. It feeds the 全部 tab and the total shown in the
     * number label.
     */
    var allFiles: MutableList<VideoFileBean> = ArrayList()
    /**
     * Day groups currently bound to the list. A tab switch replaces it with a new list, showList
     * clears and refills it, and the merge button reads isCheck from its items.
     */
    var groups: MutableList<VideoFileBean2> = ArrayList()
    var cacheFiles: MutableList<Any> = ArrayList()
    /**
     * One entry per day label, with "/" appended. The grouping loops test membership by substring
     * search on this list's toString().
     */
    var dateKeys: MutableList<String> = ArrayList()
    var taskId = java.util.UUID.randomUUID().toString()
    /**
     * Files that refreshTask turns into VideoFileBean entries. Null entries are only logged and
     * are skipped.
     */
    var dirQueue = ConcurrentLinkedQueue<File?>()
    /**
     * Chooses which source list the search box and search button filter. A radio-group change sets
     * it.
     */
    var filterMode = 1 // 1=全部 2=微信 3=QQ 4=企微 5=相册

    var historyList: MutableList<Any> = ArrayList()
    /**
     * The WeChat, QQ, WeChat Work and album source lists are filled by the path classification in
     * the scan tasks. Each file lands in at most one of them.
     */
    var weixinFiles: MutableList<VideoFileBean> = ArrayList()
    var qqFiles: MutableList<VideoFileBean> = ArrayList()
    var qiweiFiles: MutableList<VideoFileBean> = ArrayList()
    var albumFiles: MutableList<VideoFileBean> = ArrayList()
    var maxCount = 5
    /**
     * Remaining batch conversions, computed by fetchUsedCount. While it is still -1, the merge
     * button refuses batch conversion and fetches it again.
     */
    var convertLimit = -1

    /**
     * Created without a looper, so it binds to the main thread that builds the activity. The pool
     * tasks post to it so that all view work runs on the UI thread.
     */
    val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // What 5 hands refreshTask to the thread pool. The log line reports how many
                // entries dirQueue holds at that moment.
                5 -> {
                    LogUtils.log("countRes size==" + dirQueue.size)
                    ThreadPoolManager.getInstance().execute(refreshTask)
                }

                1 -> {
                    // Message 1 always binds a new FindVideoGroupAdapter over the current groups
                    // list.
                    adapter = FindVideoGroupAdapter(
                        this@FindVideoActivity,
                        groups
                    )
                    activity_find_video_rv.setAdapter(adapter)
                    // With no groups, only the hint text changes and the no-file view stays as it
                    // is.
                    if (groups.size > 0) {
                        activity_find_video_rv.visibility = View.VISIBLE
                        activity_find_video_no_file.visibility = View.GONE
                    } else {
                        activity_find_video_hint.text = "未发现相关视频"
                    }
                    // Each tab label counts that source's files matching the current search
                    // keyword. The number label shows the unfiltered size of allFiles.
                    activity_find_video_weixin.setText("微信(${countMatches(weixinFiles)})")
                    activity_find_video_qq.setText("QQ(${countMatches(qqFiles)})")
                    activity_find_video_all.setText("全部(${countMatches(allFiles)})")
                    activity_find_video_qiwei.setText("企微(${countMatches(qiweiFiles)})")
                    activity_find_video_xiangce.setText("相册(${countMatches(albumFiles)})")
                    activity_find_video_number.text = "(${allFiles.size})"
                    // The loading dialog closes one second after the list is bound.
                    Handler().postDelayed({ dismissLoading() }, 1000)
                }

                2 -> {
                    // Message 2 reuses an existing adapter and creates a FindVideoListAdapter only
                    // when none is bound yet.
                    if (null == adapter) {
                        adapter = FindVideoListAdapter(
                            this@FindVideoActivity,
                            groups
                        )
                        activity_find_video_rv.setAdapter(adapter)
                    } else {
                        adapter?.setNewData(groups)
                        adapter?.notifyDataSetChanged()
                    }

                    if (groups.size > 0) {
                        activity_find_video_rv.visibility = View.VISIBLE
                        activity_find_video_no_file.visibility = View.GONE
                    } else {
                        activity_find_video_hint.text = "未发现相关视频"
                    }
                    activity_find_video_weixin.setText("微信(${countMatches(weixinFiles)})")
                    activity_find_video_qq.setText("QQ(${countMatches(qqFiles)})")
                    activity_find_video_all.setText("全部(${countMatches(allFiles)})")
                    activity_find_video_qiwei.setText("企微(${countMatches(qiweiFiles)})")
                    activity_find_video_xiangce.setText("相册(${countMatches(albumFiles)})")
                    activity_find_video_number.text = "(${allFiles.size})"
                    Handler().postDelayed({ dismissLoading() }, 1000)
                }
            }
        }
    }

    /**
     * Supplies BaseActivity with its ActivityBindPhoneBinding instance.
     */
    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * 权限弹出框
     */
    override fun showPermissionDialog() {
        // The dialog is created once. show() runs before the window content is replaced with
        // dialog_permissoon, so the custom layout fills the shown window.
        if (permissionDialog == null) permissionDialog =
            AlertDialog.Builder(this).create()
        permissionDialog?.show()
        permissionDialog?.setCanceledOnTouchOutside(false)
        val window = permissionDialog?.window
        window!!.setContentView(R.layout.dialog_permissoon)
        window.setGravity(Gravity.BOTTOM) //底部弹出框
        window.decorView.setPadding(0, 0, 0, 0) //取出四边间隙
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT //宽度填满父布局
        layoutParams.horizontalMargin = 0f
        window.attributes = layoutParams
        window.setBackgroundDrawableResource(R.color.transparency)
        //令Dialog的布局框适应键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val dialog_shouquan_agree = window.findViewById<TextView>(R.id.dialog_permissoon_ok)
        val dialog_shouquan_close = window.findViewById<TextView>(R.id.dialog_permissoon_cancel)
        // Refusing stores isRefusePermission in prefs. A later onCreate then shows the
        // no-permission view directly instead of this dialog.
        dialog_shouquan_close.setOnClickListener({
            prefs.putBoolean("isRefusePermission", true)
            activity_find_video_file.visibility = View.GONE
            activity_find_video_nopermission.visibility = View.VISIBLE
            permissionDialog?.dismiss()
        })
        // On Android R and above, when all-files access is missing, this opens the system settings
        // screen. Its outcome returns to onActivityResult under request code 30003.
        dialog_shouquan_agree.setOnClickListener({
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        val permisison_intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        val uri: Uri = Uri.parse(String.format("package:%s", packageName))
                        permisison_intent.setData(uri)
                        startActivityForResult(permisison_intent, 30003)
                    }
                }
            } catch (e: java.lang.Exception) {
                LogUtils.log("requestPermission Exception: " + e.message)
            }
        })
    }

    /**
     * Shows the loading dialog, defines the scan task and refreshTask, and starts only the scan
     * task.
     */
    fun loadVideos() {
        showLoadingDialog()
        var task = object : Runnable {
            override fun run() {
                // Replaces allFiles with the list from AppFileUtils.getVideoFile.
                allFiles = AppFileUtils.getVideoFile()
                // year builds the day label used as the group key. year2 builds the numeric day
                // value stored in each group's time.
                val year = SimpleDateFormat("yyyy年MM月dd日")
                val year2 = SimpleDateFormat("yyyy-MM-dd")
                // The comparator puts o2 before o1, so the newest files come first and groups are
                // created in descending day order.
                allFiles!!.sortWith(object : Comparator<VideoFileBean> {
                    override fun compare(o1: VideoFileBean, o2: VideoFileBean): Int {
                        return o2.getModfiedTime().compareTo(o1.getModfiedTime())
                    }
                })
                groups!!.clear()

                // Lowercased path substrings are tested in a fixed order and the first match wins.
                // A path with both micromsg/download and DCIM/ counts as 微信. A path matching none
                // appears only under 全部.
                allFiles!!.forEachIndexed { index: Int, bean: VideoFileBean ->
                    if (bean.path!!.lowercase().contains("micromsg/download".lowercase())) {
                        bean.origin = "微信"
                        weixinFiles.add(bean)
                    } else if (bean.path!!.lowercase().contains("tencent/qqfile_recv".lowercase())) {
                        bean.origin = "QQ"
                        qqFiles.add(bean)
                    } else if (bean.path!!.lowercase().contains("WeiXinWork".lowercase())) {
                        bean.origin = "企业微信"
                        qiweiFiles.add(bean)
                    } else if (bean.path!!.lowercase().contains("DCIM/".lowercase())) {
                        bean.origin = "相册"
                        albumFiles.add(bean)
                    }
                    val groupBean = VideoFileBean2()
                    // A group is created only when the day label is not already a substring of
                    // dateKeys.toString(), so each day gets one group.
                    if (!dateKeys.toString().contains(TimeUtils.millis2String(bean.modfiedTime, year))) {
                        groupBean.data = TimeUtils.millis2String(bean.modfiedTime, year)
                        // The yyyy-MM-dd string with its dashes removed becomes an eight-digit
                        // yyyyMMdd Long, so a later day always has a larger value.
                        groupBean.time =
                            TimeUtils.millis2String(bean.modfiedTime, year2).replace("-", "").toLong()
                        groupBean.list = ArrayList()
                        dateKeys.add(TimeUtils.millis2String(bean.modfiedTime, year) + "/")
                        groups.add(groupBean)
                    }
                    // Adds the file to every group whose label equals its day label. Labels are
                    // unique, so that is exactly one group.
                    groups.forEachIndexed { index, groupBean ->
                        if (groupBean.data.equals(TimeUtils.millis2String(bean.modfiedTime, year))) {
                            groupBean.list.add(bean)
                        }
                    }
                }
                // Posts message 1 so that the adapter and views are updated on the main thread.
                val message = Message()
                message.what = 1
                messageHandler.sendMessage(message)
            }


        }
        refreshTask = object : Runnable {
            override fun run() {
                // Rebuilds allFiles from dirQueue, taking each file's name, last-modified time,
                // absolute path and FileSizeUtils size.
                allFiles.clear()
                dirQueue.forEachIndexed { index: Int, file: File? ->
                    if (file != null) {
                        val videoFileBean = VideoFileBean()
                        videoFileBean.fileName = file.name
                        videoFileBean.modfiedTime = file.lastModified()
                        videoFileBean.path = file.absolutePath
                        videoFileBean.size =
                            FileSizeUtils.getFileSize(file.absolutePath)
                        allFiles.add(videoFileBean)
                    } else {
                        LogUtils.log("inde==$index")
                    }
                }
                val year = SimpleDateFormat("yyyy年MM月dd日")
                val year2 = SimpleDateFormat("yyyy-MM-dd")
                allFiles!!.sortWith(object : Comparator<VideoFileBean> {
                    override fun compare(o1: VideoFileBean, o2: VideoFileBean): Int {
                        return o2.getModfiedTime().compareTo(o1.getModfiedTime())
                    }
                })
                // groups, dateKeys and the four source lists are emptied first, so each run
                // classifies from scratch without carrying over earlier entries.
                groups!!.clear()
                dateKeys.clear()
                weixinFiles.clear()
                qqFiles.clear()
                qiweiFiles.clear()
                albumFiles.clear()

                allFiles!!.forEachIndexed { index: Int, bean: VideoFileBean ->
                    if (bean.path!!.lowercase().contains("micromsg/download".lowercase())) {
                        bean.origin = "微信"
                        weixinFiles.add(bean)
                    } else if (bean.path!!.lowercase().contains("tencent/qqfile_recv".lowercase())) {
                        bean.origin = "QQ"
                        qqFiles.add(bean)
                    } else if (bean.path!!.lowercase().contains("WeiXinWork".lowercase())) {
                        bean.origin = "企业微信"
                        qiweiFiles.add(bean)
                    } else if (bean.path!!.lowercase().contains("DCIM/".lowercase())) {
                        bean.origin = "相册"
                        albumFiles.add(bean)
                    }
                    val groupBean = VideoFileBean2()
                    if (!dateKeys.toString().contains(TimeUtils.millis2String(bean.modfiedTime, year))) {
                        groupBean.data = TimeUtils.millis2String(bean.modfiedTime, year)
                        groupBean.time =
                            TimeUtils.millis2String(bean.modfiedTime, year2).replace("-", "").toLong()
                        groupBean.list = ArrayList()
                        dateKeys.add(TimeUtils.millis2String(bean.modfiedTime, year) + "/")
                        groups.add(groupBean)
                    }
                    groups.forEachIndexed { index, groupBean ->
                        if (groupBean.data.equals(TimeUtils.millis2String(bean.modfiedTime, year))) {
                            groupBean.list.add(bean)
                        }
                    }
                }
                // Message 2 pushes the rebuilt groups into the existing adapter.
                val message = Message()
                message.what = 2
                messageHandler.sendMessage(message)
            }
        }
        // Only the scan task starts here. refreshTask waits until message 5 arrives.
        ThreadPoolManager.getInstance().execute(task)
    }

    /**
     * Sorts data in place newest first, rebuilds groups and dateKeys by day, and hands groups to
     * the bound adapter. An empty list shows the no-file view. If no adapter exists yet, nothing
     * is rebound.
     */
    fun showList(data: MutableList<VideoFileBean>) {
        // The selection label is reset to zero because filterByName has just cleared isCheck on
        // the source beans.
        activity_find_video_all_number.text = "（已选：0份）"
        if (data.size > 0) {
            if (activity_find_video_rv.visibility == View.GONE) {
                activity_find_video_rv.visibility = View.VISIBLE
                activity_find_video_no_file.visibility = View.GONE
            }
            val year = SimpleDateFormat("yyyy年MM月dd日")
            val year2 = SimpleDateFormat("yyyy-MM-dd")
            data.sortWith(object : Comparator<VideoFileBean> {
                override fun compare(o1: VideoFileBean, o2: VideoFileBean): Int {
                    return o2.getModfiedTime().compareTo(o1.getModfiedTime())
                }
            })
            groups!!.clear()
            dateKeys.clear()

            data.forEachIndexed { index: Int, bean: VideoFileBean ->
                val groupBean = VideoFileBean2()
                if (!dateKeys.toString().contains(TimeUtils.millis2String(bean.modfiedTime, year))) {
                    groupBean.data = TimeUtils.millis2String(bean.modfiedTime, year)
                    groupBean.time =
                        TimeUtils.millis2String(bean.modfiedTime, year2).replace("-", "").toLong()
                    groupBean.list = ArrayList()
                    dateKeys.add(TimeUtils.millis2String(bean.modfiedTime, year) + "/")
                    groups.add(groupBean)
                }
                groups.forEachIndexed { index, groupBean ->
                    if (groupBean.data.equals(TimeUtils.millis2String(bean.modfiedTime, year))) {
                        groupBean.list.add(bean)
                    }
                }
            }
            // Because a tab switch assigns a new list to groups, the adapter is given the current
            // reference here and not only notified.
            adapter?.setNewData(groups)
            adapter?.notifyDataSetChanged()
        } else {
            activity_find_video_no_file.visibility = View.VISIBLE
            activity_find_video_hint.text = "没有相关视频"
            activity_find_video_rv.visibility = View.GONE
        }
    }

    /**
     * 按 edit 关键字过滤列表
     */
    fun filterByName(data: MutableList<VideoFileBean>): MutableList<VideoFileBean> {
        // Clears isCheck on every bean in data, including those that do not match, so no selection
        // survives a filter. The match is a case-insensitive substring test done by uppercasing
        // both sides, so an empty keyword returns every bean.
        val result = mutableListOf<VideoFileBean>()
        data.forEachIndexed { _, bean ->
            bean.isCheck = false
            if (bean.fileName.uppercase().contains(activity_find_video_edit.text.toString().uppercase())) {
                result.add(bean)
            }
        }
        return result
    }

    /**
     * 统计分组列表中已勾选的文件数
     */
    fun countChecked(): Int {
        // Walks every group's list and counts the beans whose isCheck is set.
        var count = 0
        groups.forEachIndexed { _, group ->
            group.list.forEachIndexed { _, item ->
                if (item.isCheck) count++
            }
        }
        return count
    }


    /**
     * 获取已转换数量
     */
    fun fetchConvertCount(mType: String) {
        // Requests the converted-file count for the device imei and mType. Only a code 1 response
        // with data above zero writes the label, so zero or a failure leaves it unchanged.
        ApiClient.getApi().getFileCount(app.imei, mType, "0", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { bean ->
                if (bean != null && bean.code == 1) {
                    if (bean.data > 0) {
                        activity_find_video_yizhuannumber.setText("${bean.data}")
                    }
                }
            }
            .doOnError { }
            .subscribe({ }, { })
    }

    /**
     * 获取已用次数
     */
    fun fetchUsedCount() {
        // Requests the used count for this device. The result sets convertLimit to
        // App.maxBatchSize minus the used count, for example 30 minus 12 gives 18. A null response
        // or a code other than 1 shows a toast and leaves convertLimit as it was.
        ApiClient.getApi().getFileCount(app.imei, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { bean ->
                if (bean != null) {
                    if (bean.code == 1) {
                        LogUtils.log("upRecord", "已用次数：" + bean.data)
                        convertLimit = App.maxBatchSize - bean.data
                    } else {
                        ToastUtil.show(bean.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }

            }
            .doOnError { }
            .subscribe({ }, { ToastUtil.show("服务异常!") })
    }

    /**
     * 获取文件列表总数
     */
    fun fetchFilesCount() {
        // Requests the file list with the paging arguments shown and writes its total into the
        // converted-count label used by fetchConvertCount.
        ApiClient.getApi().getFilesList("", "1", "1", "", "", "", -1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { bean ->
                if (bean != null) {
                    if (bean.code == 1) {
                        if (bean.data != null) {
                            activity_find_video_yizhuannumber.setText(bean.data.total)
                        }
                    }
                }
            }
            .doOnError { }
            .subscribe({ }, { })
    }

    /**
     * 统计与当前 edit 关键字匹配的数量（tab 按钮文字用）
     */
    fun countMatches(data: MutableList<VideoFileBean>): Int {
        // Applies the same keyword test as filterByName but leaves isCheck untouched and returns
        // only the number of matches. An empty keyword counts every file.
        val result = mutableListOf<VideoFileBean>()
        data.forEachIndexed { _, bean ->
            if (bean.fileName.uppercase().contains(activity_find_video_edit.text.toString().uppercase())) {
                result.add(bean)
            }
        }
        return result.size
    }

    /**
     * 获取我的信息
     */
    fun fetchUserInfo() {
        // Copies the profile fields for this token into App statics and stores isVip in prefs.
        // Package limits are read only when isvip is "1" and both vip and package_auth are
        // present.
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { response ->
                if (response != null) {
                    if (response.code == 1) {
                        if (response.data != null) {
                            App.vipLevel = response.data.isvip
                            App.trialFlag = response.data.vip_type
                            App.freeQuota = response.data.vip_times
                            App.syncFlag = response.data.free_times
                            App.getInstance().setMode(response.data.user_id)
                            App.wechatPayTag = response.data.nickname
                            App.payUrl = response.data.avatar
                            App.selectedRenewFlag = response.data.have_singleday_package
                            App.shareUrl = response.data.mobile

                            prefs.putString("isVip", App.vipLevel)

                            if (response.data.isvip == "1") {
                                if (response.data.vip != null) {
                                    App.selectedExpireText = response.data.vip.name
                                    if (response.data.vip.package_auth != null) {
                                        // The limits arrive as strings and are parsed with toInt.
                                        // The merge button treats failCount 0 as "no batch
                                        // allowed", and maxBatchSize feeds convertLimit in
                                        // fetchUsedCount.
                                        App.maxPageCount = response.data.vip.package_auth.file_maxsize.toInt()
                                        App.maxBatchSize = response.data.vip.package_auth.file_limit_num.toInt()
                                        App.convertCount = response.data.vip.package_auth.have_watermark.toInt()
                                        App.pendingCount = response.data.vip.package_auth.table_merge.toInt()
                                        App.failCount = response.data.vip.package_auth.batch_process.toInt()
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else {
                        ToastUtil.show(response.msg)
                    }
                } else {
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError { }
            .subscribe({ }, { ToastUtil.show("获取我的信息失败!") })
    }

    /**
     * Writes the given number into the "已选" selected-count label.
     */
    fun updateAllNumber(number: Int) {
        activity_find_video_all_number.text = "（已选：${number}份）"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_video)
        // The status-bar spacer takes the height reported by AppFileUtils, so the content sits
        // below the system bar.
        layout_status_height.layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        // A missing extra gives null, and toString on null yields the text "null", so type and
        // title are never null.
        type = getIntent().getStringExtra("type").toString()
        title = getIntent().getStringExtra("title").toString()
        activity_find_video_title.setText(title)
        activity_find_video_back.setOnClickListener({ finish() })

        val find_video_manager = LinearLayoutManager(this)
        activity_find_video_rv.setLayoutManager(find_video_manager)

        //判断权限有没有授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                loadVideos()
            } else {
                // A stored refusal shows the no-permission view instead of prompting again. The
                // settings button can still reopen the dialog.
                if (prefs.getBoolean("isRefusePermission", false)) {
                    activity_find_video_file.visibility = View.GONE
                    activity_find_video_nopermission.visibility = View.VISIBLE
                } else {
                    showPermissionDialog()
                }
            }
        } else {
            val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                loadVideos()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The runtime request is made only on Android M and above. The answer arrives
                    // in onRequestPermissionsResult.
                    AppFileUtils.requestPermission(this, permissions);
                }
            }
        }

        activity_find_video_setting.setOnClickListener({
            showPermissionDialog()
        })

        // Each tab sets filterMode, replaces groups with a new empty list and shows that source's
        // files filtered by the current keyword.
        activity_find_video_radiogroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.activity_find_video_all -> {
                    filterMode = 1
                    groups = ArrayList()
                    showList(filterByName(allFiles!!))
                }

                R.id.activity_find_video_weixin -> {
                    filterMode = 2
                    groups = ArrayList()
                    showList(filterByName(weixinFiles!!))
                }

                R.id.activity_find_video_qq -> {
                    filterMode = 3
                    groups = ArrayList()
                    showList(filterByName(qqFiles!!))
                }

                R.id.activity_find_video_qiwei -> {
                    filterMode = 4
                    groups = ArrayList()
                    showList(filterByName(qiweiFiles!!))
                }

                R.id.activity_find_video_xiangce -> {
                    filterMode = 5
                    groups = ArrayList()
                    showList(filterByName(albumFiles!!))
                }
            }
        }

        // Every edit re-filters the source chosen by filterMode and refreshes all five tab counts.
        // The total number label is not changed here.
        activity_find_video_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                when (filterMode) {
                    1 -> showList(filterByName(allFiles!!))
                    2 -> showList(filterByName(weixinFiles!!))
                    3 -> showList(filterByName(qqFiles!!))
                    4 -> showList(filterByName(qiweiFiles!!))
                    5 -> showList(filterByName(albumFiles!!))
                }
                activity_find_video_weixin.setText("微信(${countMatches(weixinFiles)})")
                activity_find_video_qq.setText("QQ(${countMatches(qqFiles)})")
                activity_find_video_all.setText("全部(${countMatches(allFiles)})")
                activity_find_video_qiwei.setText("企微(${countMatches(qiweiFiles)})")
                activity_find_video_xiangce.setText("相册(${countMatches(albumFiles)})")
            }
        })

        // The search button runs the same re-filter and count refresh as a text change.
        activity_find_video_seek.setOnClickListener {
            when (filterMode) {
                1 -> showList(filterByName(allFiles!!))
                2 -> showList(filterByName(weixinFiles!!))
                3 -> showList(filterByName(qqFiles!!))
                4 -> showList(filterByName(qiweiFiles!!))
                5 -> showList(filterByName(albumFiles!!))
            }
            activity_find_video_weixin.setText("微信(${countMatches(weixinFiles)})")
            activity_find_video_qq.setText("QQ(${countMatches(qqFiles)})")
            activity_find_video_all.setText("全部(${countMatches(allFiles)})")
            activity_find_video_qiwei.setText("企微(${countMatches(qiweiFiles)})")
            activity_find_video_xiangce.setText("相册(${countMatches(albumFiles)})")
        }

        // An empty token is treated as not logged in, so only the device-wide converted count is
        // fetched.
        if (app.token.length == 0) {
            //没登陆的情况下
            fetchConvertCount("1")
        } else {
            //获取我的信息
            fetchUserInfo()

            //获取文件列表总数
            fetchFilesCount()

            //如果是季度会员获取一下已用次数
            if (App.selectedExpireText.contains("季")) {
                // The check reads the selectedExpireText already held in App. fetchUserInfo
                // updates that value asynchronously, after this line has run.
                fetchUsedCount()
            }
        }

        // Opens MainActivity with the isFlies flag and closes this screen.
        activity_find_video_yizhuan.setOnClickListener({
            var intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isFlies", true)
            startActivity(intent)
            finish()
        })

        activity_find_video_all_merge.setOnClickListener({
            if (groups.size > 0) {
                // Gathers each checked video into a FileInForBean with its path, name, size and
                // time. size and modfiedTime are asserted non-null.
                var filesRequest = mutableListOf<FileInForBean>()
                groups.forEachIndexed { index: Int, groupBean: VideoFileBean2 ->
                    for (index in groupBean.list.indices) {
                        var videoFileBean = groupBean.list[index]
                        if (videoFileBean.isCheck) {
                            val requestBean = FileInForBean()
                            requestBean.path = videoFileBean.path
                            requestBean.name = videoFileBean.fileName
                            requestBean.size = videoFileBean.size!!
                            requestBean.time = videoFileBean.modfiedTime!!
                            filesRequest.add(requestBean)
                        }
                    }
                }
                if (filesRequest.size > 0) {
                    // One file goes straight to PdfCompressActivity. More than one requires
                    // vipLevel "1" and a non-zero failCount. When maxBatchSize is non-zero,
                    // convertLimit must also be known and above the count: with 18 remaining, 17
                    // files pass and 18 open showRemainingCountDialog(18).
                    if (filesRequest.size > 1) {
                        if (App.vipLevel != "1") {
                            showVipHintDialog(type)
                            return@setOnClickListener
                        } else if (App.vipLevel == "1" && App.failCount == 0) {
                            // Clears every selection so that the user picks a single file again.
                            groups.forEachIndexed { index: Int, groupBean: VideoFileBean2 ->
                                for (index in groupBean.list.indices) {
                                    groupBean.list[index].isCheck = false
                                }
                            }
                            adapter?.notifyDataSetChanged()
                            ToastUtil.show("您好，您开通的会员暂不支持批量转换功能，请重新选择文件。")
                            return@setOnClickListener
                        } else if (App.vipLevel == "1" && App.maxBatchSize != 0) {
                            if (convertLimit == -1) {
                                // Starts a fresh fetch of the used count so that a later tap can
                                // pass the limit check.
                                fetchUsedCount()
                                ToastUtil.show("获取会员信息失败,请重试!")
                                return@setOnClickListener
                            } else if (filesRequest.size >= convertLimit) {
                                //弹出弹框提示
                                showRemainingCountDialog(convertLimit)
                                return@setOnClickListener
                            }
                        }

                        val gson = Gson()
                        // The whole selection is serialized with Gson into the "data" extra.
                        var files = gson.toJson(filesRequest)
                        val intent = Intent(this, PiLiangActivity::class.java)
                        intent.putExtra("title", title)
                        intent.putExtra("data", files)
                        intent.putExtra("type", type)
                        startActivity(intent)
                    } else {
                        val gson = Gson()
                        // The single selection is serialized on its own, with an empty password
                        // extra.
                        var file = gson.toJson(filesRequest[0])
                        val intent = Intent(this, PdfCompressActivity::class.java)
                        intent.putExtra("data", file)
                        intent.putExtra("password", "")
                        intent.putExtra("type", type)
                        intent.putExtra("title", title)
                        startActivity(intent)
                    }
                    // This screen closes after either conversion screen starts.
                    finish()
                } else {
                    ToastUtil.show("没有选择文件!")
                }
            } else {
                ToastUtil.show("没有选择文件!")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        // Drops any queued messages so that a scan result already posted is not bound to destroyed
        // views.
        messageHandler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only on the App.channelCode request. It checks the read permission itself instead
        // of grantResults and starts the scan when it is granted.
        if (requestCode == App.channelCode) {
            val publicPermission = packageManager.checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                getPackageName()
            );
            when (publicPermission) {
                PackageManager.PERMISSION_GRANTED -> {
                    loadVideos()
                }//有该权限
            }
        }
        // PermissionHelper is cleared after every result, whatever the request code.
        PermissionHelper.getInstance().clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log("resultCode:" + resultCode + "----requestCode:" + requestCode)
        when (requestCode) {
            30003 -> {
                // Coming back from settings with all-files access, this creates App.downloadDir if
                // missing, closes the dialog, swaps the permission view for the file view and
                // scans. Without access, the activity finishes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {//文件控制权限
                    //文件下载路径
                    val DownloadFile = File(App.downloadDir)
                    if (!DownloadFile.exists()) {
                        DownloadFile.mkdirs()
                    }
                    permissionDialog?.dismiss()
                    activity_find_video_file.visibility = View.VISIBLE
                    activity_find_video_nopermission.visibility = View.GONE
                    loadVideos()
                } else {
                    finish()
                }
            }
        }
    }

}
