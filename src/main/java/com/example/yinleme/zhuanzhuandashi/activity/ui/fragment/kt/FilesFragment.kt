/*
 * Lists the files in the app's download folder and lets the user search, filter, sort, rename,
 * delete and preview them. loadFiles scans the folder on a pool thread, sorts the result and posts
 * it to handler. The handler stores the result and fills the visible list. Search, the type popup
 * and the status popup each rebuild fileList from allFiles and push it to the current adapter,
 * while the sort popup changes order and rescans. Each row's menu calls back into the fragment
 * with its adapter position, so every row action depends on the adapter's data being fileList.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FilesOperateActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.example.yinleme.zhuanzhuandashi.bean.FilesPaiXuBean
import com.example.yinleme.zhuanzhuandashi.widget.MyPopupWindow
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.Collections
import java.util.Comparator

import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.StorageUtils
import unnamed.ThreadPoolManager
import unnamed.ToastUtil

/**
 * Lists the files in App.downloadDir and filters them by name and type. It sorts them by time,
 * size or name and shows them as a list or a 3-column grid. allFiles holds the full sorted scan,
 * while fileList holds the rows on screen, and adapter positions index into fileList.
 */
class FilesFragment : BaseFragment() {
    /**
     * Set to true by the load-more listener and set back to false when the fragment is shown
     * again.
     */
    var loadingMore = false
    /**
     * Created on first use and then reused. Its content view is set again on each show, so each
     * call binds fresh listeners and loads a new image.
     */
    private var bigImageDialog: AlertDialog? = null

    /**
     * Built once on first use and reused the same way as bigImageDialog.
     */
    private var renameDialog: AlertDialog? = null
    private var deleteDialog: AlertDialog? = null

    /**
     * The type label shows the up arrow while the type menu is open, and the menu's dismiss
     * listener puts the down arrow back.
     */
    private var arrowDownDrawable: Drawable? = null
    private var arrowUpDrawable: Drawable? = null

    /**
     * loadFiles starts a scan only while this is 0.
     */
    private var lastLoadTime = 0L
    /**
     * Holds a ListFileAdapter when viewMode is 1 and a GridFileAdapter otherwise. It stays null
     * until the first non-empty load or the first mode switch, so calls on it use safe calls.
     */
    var adapter: BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>? = null
    /**
     * Only one of these two decorations is attached to the RecyclerView at a time, and the mode
     * toggle removes one before it adds the other.
     */
    private var listDivider: RecyclerView.ItemDecoration? = null
    private var gridDivider: RecyclerView.ItemDecoration? = null
    /**
     * Built once in onViewCreated by the three init*Popup methods before any click listener can
     * show them.
     */
    var typeMenu: MyPopupWindow? = null
    var sortMenu: MyPopupWindow? = null
    var statusMenu: MyPopupWindow? = null
    /**
     * The cast in onViewCreated throws if the host activity is not a MainActivity.
     */
    private var mainActivity: MainActivity? = null
    /**
     * Set just before FilesOperateActivity is opened, so that onResume rescans once on return, in
     * case that screen changed the folder.
     */
    private var needReload = false

    var fileList: MutableList<FilesListBean.Data.mData> = mutableListOf()
    var allFiles: MutableList<FilesListBean.Data.mData> = mutableListOf()

    /**
     * 1 selects the list layout and any other value selects the 3-column grid. The value is also
     * passed to FilesOperateActivity as the "type" extra.
     */
    var viewMode = 1

    /**
     * Parallel to typeCodes: the row index tapped in the type popup picks the code at the same
     * index.
     */
    private val types = listOf("所有文档", "仅PDF", "仅Word", "仅PPT", "仅Excel", "仅TXT", "仅CAD", "仅图片", "仅电子书")
    /**
     * An empty code turns type filtering off. Codes containing "/" list alternative suffixes:
     * "仅Word" at index 3 gives ".doc/.docx", so both suffixes are accepted.
     */
    val typeCodes = listOf("", ".pdf", ".doc/.docx", ".ppt/.pptx", ".xls/.xlsx", ".txt", ConvertToolCatalog.cadExts, ConvertToolCatalog.imageExts, ConvertToolCatalog.bookExts)
    /**
     * Parallel to orderPinyin: tapping row 1 ("按大小排序") sets order to "大小", which routes sortFiles
     * to sortBySize.
     */
    private val orders = listOf("按时间排序", "按大小排序", "按名称排序")
    /**
     * Parallel to waitTypesCode: "全部" maps to -1, "已读" to 1 and "未读" to 0.
     */
    private val waitTypes = listOf("全部", "已读", "未读")
    val waitTypesCode = listOf(-1, 1, 0)
    val orderPinyin = listOf("时间", "大小", "名称")

    /**
     * Matched as a case-insensitive substring of the file name by filterFiles and by all three
     * sort methods.
     */
    private var search_text = ""
    var page = 1
    private var pageSize = 10
    var status = -1
    /**
     * sortFiles compares this with "时间" and "大小". Any other value sorts by name.
     */
    var order = "时间"
    /**
     * Only the exact value "asc" gives ascending order in the three comparators. Every other value
     * sorts descending.
     */
    var sort = ""
    /**
     * Holds one of the typeCodes entries. filterFiles reads it on each call, so it must be set
     * before the list is refiltered.
     */
    var file_type = ""
    private var selectArr: MutableList<Any> = mutableListOf()
    /**
     * These colors are copied from App when the fragment is constructed, so later changes to App's
     * values do not reach this fragment.
     */
    private var selectedColor = App.selectedColor
    private var defaultColor = App.defaultColor
    private var itemColor = App.defaultColor

    // Shows the loaded list on the main thread
    val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 1 is posted by loadFiles with the sorted scan result in obj. It is ignored
            // when the fragment's view no longer exists.
            when (msg.what) {
                1 -> {
                    if (this@FilesFragment.view == null) return
                    // The worker builds a new list for each message, so this replaces allFiles
                    // instead of sharing it with the pool thread.
                    allFiles = msg.obj as MutableList<FilesListBean.Data.mData>
                    // fileList is cleared and refilled in place, so an adapter that already wraps
                    // this same list object sees the new rows.
                    fileList.clear()
                    fileList.addAll(filterFiles(allFiles))
                    if (fileList.size > 0) {
                        requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).visibility = View.VISIBLE
                        // The adapter is created here only when none exists yet. Otherwise the
                        // existing one is given the list again, so repeated loads reuse one
                        // adapter.
                        if (viewMode == 1) {
                            if (adapter == null) {
                                adapter = ListFileAdapter(this@FilesFragment, fileList)
                                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).adapter = adapter
                            } else {
                                adapter?.setNewData(fileList)
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            if (adapter == null) {
                                adapter = GridFileAdapter(this@FilesFragment, fileList)
                                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).adapter = adapter
                            } else {
                                adapter?.setNewData(fileList)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // With no matching rows the adapter is left as it is, and only the
                        // empty-state layout is shown.
                        requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).visibility = View.GONE
                    }
                    // Ends the loading indicator that callers start with showLoading before
                    // calling loadFiles.
                    dismissLoading()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_files, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs when the host shows or hides this fragment. Showing it clears the search text, status
     * and type filter, resets their labels and rescans. Sort order and viewMode are kept.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            page = 1
            requireView().findViewById<EditText>(R.id.fragment_files_edit).setText("")
            search_text = ""
            requireView().findViewById<CheckBox>(R.id.fragment_files_status).setText("全部")
            requireView().findViewById<TextView>(R.id.fragment_files_type).setText("全部")
            status = -1
            loadingMore = false
            file_type = ""
            showLoading()
            loadFiles()
            LogUtils.log("onHiddenChanged")
            //統計
            val map = HashMap<String, String>()
            map["page"] = "文件库"
            MobclickAgent.onEvent(activity, "page_files", map)
        } else {
            // On hide only the label is reset. file_type keeps its value until the fragment is
            // shown again, when it is cleared.
            requireView().findViewById<TextView>(R.id.fragment_files_type).setText("全部")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // needReload is cleared before the scan starts, so each return from FilesOperateActivity
        // triggers exactly one reload.
        if (needReload) {
            needReload = false
            showLoading()
            loadFiles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored once per view creation for later use by the fragment.
        mainActivity = activity as MainActivity
        //統計
        val map = HashMap<String, String>()
        map["page"] = "文件库"
        MobclickAgent.onEvent(activity, "page_files", map)
        arrowDownDrawable = ContextCompat.getDrawable(activity!!, R.drawable.arrows_down_hei)
        arrowUpDrawable = ContextCompat.getDrawable(activity!!, R.drawable.arrows_up_hei)
        // The device root path in App.downloadDir is replaced with a readable label for display
        // only. The stored path is unchanged.
        requireView().findViewById<TextView>(R.id.fragment_files_path).text = "存储路径：" +
            App.downloadDir.replace(StorageUtils.getRootPath(), "手机存储")

        //点击搜索
        requireView().findViewById<ImageView>(R.id.fragment_files_seek).setOnClickListener {
            // The filter reads search_text, so it must be updated before the refilter. fileList
            // then points to a new list, which setNewData hands to the adapter.
            search_text = requireView().findViewById<EditText>(R.id.fragment_files_edit).text.toString()
            fileList = this.filterFiles(allFiles)
            modifyHintText(fileList)
            adapter?.setNewData(fileList)
            adapter?.notifyDataSetChanged()
        }

        //监听输入框enter键
        requireView().findViewById<EditText>(R.id.fragment_files_edit)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search_text = requireView().findViewById<EditText>(R.id.fragment_files_edit)?.text.toString()
                fileList = this.filterFiles(allFiles)
                modifyHintText(fileList)
                adapter?.setNewData(fileList)
                adapter?.notifyDataSetChanged()
                AppFileUtils.hideKeyboard(requireView().findViewById<EditText>(R.id.fragment_files_edit))
                // Both branches return false, so the editor action is never reported as consumed.
                false
            } else
                false
        }

        //操作
        requireView().findViewById<LinearLayout>(R.id.fragment_files_caozuo_layout).setOnClickListener {
            // The flag is set before the new activity starts, because onResume runs when the user
            // comes back.
            needReload = true
            val gson = Gson()
            // Only the rows currently on screen are serialized, so the search and type filters
            // carry over to the operate screen.
            val data = gson.toJson(fileList)
            val intent = Intent(activity, FilesOperateActivity::class.java)
            intent.putExtra("type", viewMode)
            intent.putExtra("data", data)
            startActivity(intent)
        }

        // Both layout managers are created once here and swapped by the mode toggle instead of
        // being rebuilt.
        val gridManager = GridLayoutManager(activity, 3)
        val linearManager = LinearLayoutManager(activity)
        // The screen starts in list mode, which matches the initial viewMode of 1 and the list
        // divider added below.
        requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).layoutManager = linearManager
        listDivider = MyRecyclerViewDivider(activity, 0, DensityUtil.dp2px(1f),
            ContextCompat.getColor(activity!!.applicationContext!!, R.color.theme_bg))
        gridDivider = RecycleGridDivider(DensityUtil.dp2px(7f))
        requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1)?.addItemDecoration(listDivider as MyRecyclerViewDivider)
        // The popups must exist before the click listeners below can show them.
        initSortPopup()
        initTypePopup()
        initStatusPopup()
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setDragRate(0.6f)
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setRefreshHeader(ClassicsHeader(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setRefreshFooter(ClassicsFooter(activity))
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setEnableOverScrollDrag(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setEnableScrollContentWhenLoaded(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setEnableFooterFollowWhenNoMoreData(true)
        // loadFiles only schedules work on a pool thread, so finishRefresh closes the header at
        // once, before the new list arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setOnRefreshListener { refreshLayout ->
            loadFiles()
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).finishRefresh()
        }

        // page is increased and loadingMore is set, but loadFiles still rescans the whole folder.
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).setOnLoadMoreListener { refreshLayout ->
            page++
            loadingMore = true
            loadFiles()
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).finishLoadMore()
        }

        //切換模式
        requireView().findViewById<LinearLayout>(R.id.fragment_files_moshi_layout).setOnClickListener {
            // Each switch swaps the layout manager, padding and divider, then builds a new adapter
            // over the current fileList. Grid mode adds 14dp of side padding and 7dp at the bottom
            // to pair with the 7dp grid divider.
            if (viewMode == 1) {
                viewMode = 2
                requireView().findViewById<ImageView>(R.id.fragment_files_moshi).setImageDrawable(ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.fragment_files_moshi2))
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).setPadding(DensityUtil.dp2px(14f), 0, DensityUtil.dp2px(14f), DensityUtil.dp2px(7f))
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).layoutManager = gridManager
                // The list divider is removed before the grid divider is added, so the two
                // decorations never stack.
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1)?.removeItemDecoration(listDivider as MyRecyclerViewDivider)
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1)?.addItemDecoration(gridDivider as RecycleGridDivider)
                adapter = GridFileAdapter(this, fileList)
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).adapter = adapter
            } else {
                viewMode = 1
                requireView().findViewById<ImageView>(R.id.fragment_files_moshi).setImageDrawable(ContextCompat.getDrawable(activity!!.applicationContext, R.drawable.files_moshi))
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).setPadding(0, 0, 0, 0)
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).layoutManager = linearManager
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1)?.removeItemDecoration(gridDivider as RecycleGridDivider)
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1)?.addItemDecoration(listDivider as MyRecyclerViewDivider)
                adapter = ListFileAdapter(this, fileList)
                requireView().findViewById<RecyclerView>(R.id.fragment_files_rv1).adapter = adapter
            }
        }
        // The up arrow shows while the menu is open. initTypePopup's dismiss listener restores the
        // down arrow.
        requireView().findViewById<TextView>(R.id.fragment_files_type).setOnClickListener {
            typeMenu?.showAsDropDown(requireView().findViewById<TextView>(R.id.fragment_files_type), 0, DensityUtil.dp2px(10f))
            AppFileUtils.setRightDrawable(requireView().findViewById<TextView>(R.id.fragment_files_type), arrowUpDrawable, App.drawableSize)
        }
        // The sort and status menus drop 36dp to the left of and 10dp below their CheckBox. Their
        // dismiss listeners uncheck the box.
        requireView().findViewById<CheckBox>(R.id.fragment_files_paixu).setOnClickListener {
            sortMenu?.showAsDropDown(requireView().findViewById<CheckBox>(R.id.fragment_files_paixu), -DensityUtil.dp2px(36f), DensityUtil.dp2px(10f))
        }
        requireView().findViewById<CheckBox>(R.id.fragment_files_status).setOnClickListener {
            statusMenu?.showAsDropDown(requireView().findViewById<CheckBox>(R.id.fragment_files_status), -DensityUtil.dp2px(36f), DensityUtil.dp2px(10f))
        }

        // Picks one of three empty-state panels by channel checks. The empty-state layout is
        // visible from the start, until the handler's first result hides it when files exist.
        // modifyHintText repeats the same three-way choice.
        if (AppConfig.isPdfFactoryChannel(activity) && AppConfig.isPdfFactoryEnabled()) {
            requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_ithernofile).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_yhnofile).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_pdffactorynofile).visibility = View.VISIBLE
        } else if ((AppConfig.isYhChannel(activity) && AppConfig.isYhEnabled()) || AppConfig.isYhApp()) {
            requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_ithernofile).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_yhnofile).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_pdffactorynofile).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_ithernofile).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_yhnofile).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.fragment_files_pdffactorynofile).visibility = View.GONE
        }
        // The first scan of the folder starts here, once all listeners and popups are in place.
        showLoading()
        loadFiles()
    }

    fun loadFiles() {
        // While lastLoadTime stays 0, every call starts a new scan, and each finished scan
        // replaces allFiles through the handler.
        if (lastLoadTime == 0L) {
            // Scanning and sorting run on the pool thread. The handler stores the result and
            // refills fileList in place, so the lists and the UI are only touched on the main thread.
            val runnable = Runnable {
                val message = Message()
                message.what = 1
                // sortFiles runs on the pool thread and reads order, sort and search_text there.
                // Because each sort method also drops names that do not contain search_text,
                // allFiles holds only names matching the search text at load time.
                message.obj = sortFiles(scanFiles())
                handler.sendMessage(message)
            }
            ThreadPoolManager.getInstance().execute(runnable)
        }
    }

    /**
     * Picks a comparator by the order string. For example "大小" goes to sortBySize and "名称" falls
     * through to sortByName.
     */
    fun sortFiles(list: List<FilesListBean.Data.mData>): MutableList<FilesListBean.Data.mData> {
        return if (order == "时间") sortByTime(list)
        else if (order == "大小") sortBySize(list)
        else sortByName(list)
    }

    /**
     * Scans only the top level of the folder and skips subdirectories. A missing folder, or a null
     * result from listFiles, gives an empty list. Each bean is marked as a local entry, and its
     * server-side fields are left blank.
     */
    fun scanFiles(): List<FilesListBean.Data.mData> {
        val list: MutableList<FilesListBean.Data.mData> = mutableListOf()
        val dir = File(App.downloadDir)
        if (dir.exists()) {
            dir.listFiles()?.let { files ->
                files.filter { !it.isDirectory }.forEach { file ->
                    list.add(FilesListBean.Data.mData().apply {
                        // lastModified is in milliseconds, and it is the key used by sortByTime.
                        createtime = file.lastModified()
                        file_key = ""
                        downloadurl = ""
                        file_type = ""
                        fileurl = ""
                        new_file_name = file.name
                        new_file_size = FileSizeUtils.getFileSize(file.absolutePath)
                        server = "local"
                        status = "1"
                        path = file.absolutePath
                    })
                }
            }
        }
        return list
    }

    /**
     * Keeps an entry only when both the name test and the type test pass. The returned list keeps
     * the order of the input, and it holds the same bean objects as the input rather than copies.
     */
    fun filterFiles(list: List<FilesListBean.Data.mData>): MutableList<FilesListBean.Data.mData> {
        val mList: MutableList<FilesListBean.Data.mData> = mutableListOf()
        // Both tests are case-insensitive. For example, with file_type ".doc/.docx" the name
        // "Report.DOCX" fails ".DOC" but passes ".DOCX" and is kept.
        list.forEach {
            var isType = false
            var isName = false
            //名字過濾
            isName = it.new_file_name.toUpperCase().contains(search_text.toUpperCase())
            //類型過濾
            if (file_type == "") {
                isType = true
            } else {
                // A code with "/" is split into suffixes, and the loop stops at the first match. A
                // code without "/" must match as one suffix.
                if (file_type.contains("/")) {
                    for (item in file_type.split("/")) {
                        if (it.new_file_name.toUpperCase().endsWith(item.toUpperCase())) {
                            isType = true
                            break
                        }
                    }
                } else {
                    isType = it.new_file_name.toUpperCase().endsWith(file_type.toUpperCase())
                }
            }
            if (isName && isType) {
                mList.add(it)
            }
        }
        sortFiles(mList)
        LogUtils.log("mList==${mList.size}")
        return mList
    }

    /**
     * Copies only names containing search_text, then sorts the copy by createtime.
     * Collections.sort is stable, so files with equal times keep their input order.
     */
    fun sortByTime(list: List<FilesListBean.Data.mData>): MutableList<FilesListBean.Data.mData> {
        LogUtils.log("更新数据timeSortList=$sort")
        val mlist: MutableList<FilesListBean.Data.mData> = mutableListOf()
        list.forEach {
            if (it.new_file_name.toUpperCase().contains(search_text.toUpperCase()))
                mlist.add(it)
        }
        Collections.sort(mlist, object : Comparator<FilesListBean.Data.mData> {
            override fun compare(p0: FilesListBean.Data.mData?, p1: FilesListBean.Data.mData?): Int {
                // Example: createtime 100 against 200 with sort not "asc" returns 1, so the file
                // at 200 comes first, newest first.
                if (p0?.createtime!! < p1?.createtime!!) {
                    return if (sort == "asc") -1 else 1
                }
                return if (p0!!.createtime > p1!!.createtime) {
                    if (sort == "asc") 1 else -1
                } else {
                    0
                }
            }
        })
        return mlist
    }

    /**
     * Works like sortByTime but compares new_file_size values. The same "asc" rule sets the
     * direction, and equal sizes keep their input order.
     */
    fun sortBySize(list: List<FilesListBean.Data.mData>): MutableList<FilesListBean.Data.mData> {
        LogUtils.log("更新数据sizeSortList=$sort")
        val mlist: MutableList<FilesListBean.Data.mData> = mutableListOf()
        list.forEach {
            if (it.new_file_name.toUpperCase().contains(search_text.toUpperCase()))
                mlist.add(it)
        }
        Collections.sort(mlist, object : Comparator<FilesListBean.Data.mData> {
            override fun compare(p0: FilesListBean.Data.mData?, p1: FilesListBean.Data.mData?): Int {
                if (p0?.new_file_size!! < p1?.new_file_size!!) {
                    return if (sort == "asc") -1 else 1
                }
                return if (p0!!.new_file_size > p1!!.new_file_size) {
                    if (sort == "asc") 1 else -1
                } else {
                    0
                }
            }
        })
        return mlist
    }

    /**
     * Filters by search_text like the other sorts, but compares only the pinyin of each name's
     * first character. Names with the same first character compare equal, and the stable sort
     * keeps them in input order.
     */
    fun sortByName(list: List<FilesListBean.Data.mData>): MutableList<FilesListBean.Data.mData> {
        val mlist: MutableList<FilesListBean.Data.mData> = mutableListOf()
        list.forEach {
            if (it.new_file_name.toUpperCase().contains(search_text.toUpperCase()))
                mlist.add(it)
        }
        Collections.sort(mlist, object : Comparator<FilesListBean.Data.mData> {
            override fun compare(p0: FilesListBean.Data.mData?, p1: FilesListBean.Data.mData?): Int {
                // substring(0, 1) needs a name with at least one character.
                val a = AppFileUtils.getPingYin(p0?.new_file_name!!.substring(0, 1))
                val b = AppFileUtils.getPingYin(p1?.new_file_name!!.substring(0, 1))
                if (a.compareTo(b) < 0) {
                    return if (sort == "asc") -1 else 1
                } else if (AppFileUtils.getPingYin(p0?.new_file_name!!.substring(0, 1)).compareTo(AppFileUtils.getPingYin(p1?.new_file_name!!.substring(0, 1))) > 0) {
                    return if (sort == "asc") 1 else -1
                } else {
                    return 0
                }
            }
        })
        return mlist
    }

    /**
     * Builds the type drop-down from types. A tap sets file_type and refilters allFiles into a new
     * fileList, which the current adapter then shows.
     */
    fun initTypePopup() {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_paixu_pop, null)
        val layoutManager = LinearLayoutManager(activity)
        val rv = view.findViewById<RecyclerView>(R.id.view_paixu_rv)
        val layout = view.findViewById<LinearLayout>(R.id.view_paixu_layout)
        rv.layoutManager = layoutManager
        rv.addItemDecoration(MyRecyclerViewDivider(activity, 0, DensityUtil.dp2px(1f), ContextCompat.getColor(activity!!, R.color.color999)))
        rv.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_files_type_list, types) {
            override fun convert(holder: BaseViewHolder?, item: String?) {
                holder?.setText(R.id.item_files_type_list_text, item)
                holder?.itemView?.setOnClickListener {
                    requireView().findViewById<TextView>(R.id.fragment_files_type).text = item
                    // layoutPosition is the row's index in types, and it indexes the parallel
                    // typeCodes list. For example, the fourth row, position 3, gives ".ppt/.pptx".
                    file_type = typeCodes[holder?.layoutPosition!!]
                    typeMenu?.dismiss()
                    fileList = this@FilesFragment.filterFiles(allFiles)
                    modifyHintText(fileList)
                    this@FilesFragment.adapter?.setNewData(fileList)
                    this@FilesFragment.adapter?.notifyDataSetChanged()
                }
            }
        }
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        typeMenu = MyPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        typeMenu?.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_transparency_bg))
        typeMenu?.isFocusable = true
        typeMenu?.isOutsideTouchable = true
        typeMenu?.setOnDismissListener {
            AppFileUtils.setRightDrawable(requireView().findViewById<TextView>(R.id.fragment_files_type), arrowDownDrawable, App.drawableSize)
        }
        // A tap on the popup's outer layout, around the list, closes the menu.
        layout.setOnClickListener { typeMenu?.dismiss() }
    }
    /**
     * Wraps each orders string in a FilesPaiXuBean and shows them with SortPopupAdapter. Closing
     * the menu unchecks the sort CheckBox, so the box's checked state follows whether the menu is
     * open.
     */
    fun initSortPopup() {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_paixu_pop, null)
        val layoutManager = LinearLayoutManager(activity)
        val rv = view.findViewById<RecyclerView>(R.id.view_paixu_rv)
        val layout = view.findViewById<LinearLayout>(R.id.view_paixu_layout)
        rv.layoutManager = layoutManager
        rv.addItemDecoration(MyRecyclerViewDivider(activity, 0, DensityUtil.dp2px(1f), ContextCompat.getColor(activity!!, R.color.color999)))

        val list: MutableList<FilesPaiXuBean> = mutableListOf()
        orders.forEach { item ->
            list.add(FilesPaiXuBean().apply {
                name = item
            })
        }
        rv.adapter = SortPopupAdapter(list, this)
        sortMenu = MyPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        sortMenu?.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_transparency_bg))
        sortMenu?.isFocusable = true
        sortMenu?.isOutsideTouchable = true
        sortMenu?.setOnDismissListener { requireView().findViewById<CheckBox>(R.id.fragment_files_paixu).isChecked = false }
        layout.setOnClickListener { sortMenu?.dismiss() }
    }

    /**
     * Builds the read-status menu the same way from waitTypes, with StatusPopupAdapter handling
     * the taps.
     */
    fun initStatusPopup() {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_paixu_pop, null)
        val layoutManager = LinearLayoutManager(activity)
        val rv = view.findViewById<RecyclerView>(R.id.view_paixu_rv)
        val layout = view.findViewById<LinearLayout>(R.id.view_paixu_layout)
        rv.layoutManager = layoutManager
        rv.addItemDecoration(MyRecyclerViewDivider(activity, 0, DensityUtil.dp2px(1f), ContextCompat.getColor(activity!!, R.color.color999)))
        val list: MutableList<FilesPaiXuBean> = mutableListOf()
        waitTypes.forEach { item ->
            list.add(FilesPaiXuBean().apply {
                name = item
            })
        }
        rv.adapter = StatusPopupAdapter(this, list)
        statusMenu = MyPopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        statusMenu?.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_transparency_bg))
        statusMenu?.isFocusable = true
        statusMenu?.isOutsideTouchable = true
        statusMenu?.setOnDismissListener { requireView().findViewById<CheckBox>(R.id.fragment_files_status).isChecked = false }
        layout.setOnClickListener { statusMenu?.dismiss() }
    }

    /**
     * Shows the image at path in a dialog. The side views view_left and view_right close it, and
     * touching outside or pressing back cancels it.
     */
    fun showBigImageDialog(path: String?) {
        if (bigImageDialog == null) {
            bigImageDialog = AlertDialog.Builder(activity).create()
        }
        // The custom layout is set on the window after show(), and it replaces the dialog's
        // default content each time.
        bigImageDialog?.show()
        bigImageDialog?.setCanceledOnTouchOutside(true)
        bigImageDialog?.setCancelable(true)
        val window = bigImageDialog?.window!!
        window.setContentView(R.layout.dialog_big_image)
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these two flags lets views in the custom content take focus and bring up the
        // soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val img = window.findViewById<ImageView>(R.id.dialog_big_image_image)
        val left = window.findViewById<View>(R.id.view_left)
        val right = window.findViewById<View>(R.id.view_right)
        left.setOnClickListener { bigImageDialog?.dismiss() }
        right.setOnClickListener { bigImageDialog?.dismiss() }
        ImageLoader2.load(path, img, R.drawable.image_default)
    }

    /**
     * Asks for confirmation before deleting. The position and name are captured when the dialog
     * opens, and OK passes them to deleteFile.
     */
    fun showDeleteDialog(position: Int, name: String) {
        if (deleteDialog == null) {
            deleteDialog = AlertDialog.Builder(activity).create()
        }
        deleteDialog?.show()
        deleteDialog?.setCanceledOnTouchOutside(true)
        deleteDialog?.setCancelable(true)
        val window = deleteDialog?.window!!
        window.setContentView(R.layout.dialog_caozuo2_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val cancel = window.findViewById<TextView>(R.id.dialog_caozuo2_hint_cancel)
        val ok = window.findViewById<TextView>(R.id.dialog_caozuo2_hint_ok)
        val check = window.findViewById<CheckBox>(R.id.dialog_caozuo2_hint_check)
        val content = window.findViewById<TextView>(R.id.dialog_caozuo2_hint_content)
        content.text = Html.fromHtml("确认删除该文件？<br />文件删除后不可恢复")
        cancel.setOnClickListener {
            deleteDialog?.dismiss()
        }
        ok.setOnClickListener {
            deleteDialog?.dismiss()
            deleteFile(position, name)
        }
    }

    /**
     * Builds the new name from the user's text plus "." and AppFileUtils.getFileType of the old
     * name, renames the file on disk, then updates the bean. Paths are built by plain
     * concatenation with App.downloadDir, so the code relies on that string ending with a
     * separator.
     */
    fun renameFile(name: String, position: Int, dialog: AlertDialog?) {
        val extend = "." + AppFileUtils.getFileType(fileList[position].new_file_name)
        val oldFile = App.downloadDir + fileList[position].new_file_name
        val newFilePath = App.downloadDir + name + extend
        val file = File(newFilePath)
        // An existing target name stops the rename with a toast, and the dialog stays open so the
        // user can try another name.
        if (file.exists()) {
            ToastUtil.show("该文件名已存在!")
            return
        }
        FileSizeUtils.rename(oldFile, name + extend)
        // The bean is the same object held in allFiles, so the new name is also seen by later
        // refilters without a rescan.
        fileList[position].new_file_name = name + extend
        fileList[position].path = App.downloadDir + name + extend
        adapter?.notifyDataSetChanged()
        dialog?.dismiss()
    }

    /**
     * Opens the rename dialog for the row at position in fileList. Blank input shows a toast, and
     * valid input goes to renameFile, which closes the dialog on success.
     */
    fun showRenameDialog(position: Int) {
        if (renameDialog == null) {
            renameDialog = AlertDialog.Builder(activity).create()
        }
        renameDialog?.show()
        renameDialog?.setCanceledOnTouchOutside(true)
        renameDialog?.setCancelable(true)
        val window = renameDialog?.window!!
        window.setContentView(R.layout.dialog_rename)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val edit = window.findViewById<EditText>(R.id.dialog_rename_edit)
        val cancel = window.findViewById<TextView>(R.id.dialog_rename_cancel)
        val ok = window.findViewById<TextView>(R.id.dialog_rename_ok)
        val oldName = fileList[position].new_file_name
        // Takes the text before the first dot: "a.b.pdf" is prefilled as "a".
        val newName = oldName.substringBefore(".")
        edit.setText(newName)
        edit.setSelection(edit.text.toString().length)
        ok.setOnClickListener {
            // The trimmed text is checked, and the same trimmed text is passed on, so spaces at
            // either end never become part of the name.
            if (edit.text.toString().trim().isNotEmpty()) {
                renameFile(edit.text.toString().trim(), position, renameDialog)
            } else {
                ToastUtil.show("请输入新文件名")
            }
        }
        cancel.setOnClickListener {
            renameDialog?.dismiss()
        }
    }

    /**
     * Deletes the file by name inside App.downloadDir if it exists, then removes the row from both
     * lists.
     */
    fun deleteFile(position: Int, name: String) {
        val file = File(App.downloadDir + name)
        if (file.exists()) {
            file.delete()
        }
        // The object removed from fileList is then removed from allFiles, so a later refilter from
        // allFiles does not bring the row back.
        allFiles.remove(fileList.removeAt(position))
        adapter?.notifyDataSetChanged()
    }

    /**
     * Opens CadListActivity with the given path in the "path" extra.
     */
    fun openCadList(path: String) {
        val intent = Intent(activity, CadListActivity::class.java)
        intent.putExtra("path", path)
        startActivity(intent)
    }

    /**
     * Binds each file as a list row. The "more" button builds a new popup menu on every click. The
     * menu reads the holder's layoutPosition when an item is tapped, so the position matches the
     * current index in fileList.
     */
    class ListFileAdapter(fragment: FilesFragment, list: MutableList<FilesListBean.Data.mData>) :
        BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_list, list) {
        private val fragment: FilesFragment

        init {
            this.fragment = fragment
        }

        override fun convert(holder: BaseViewHolder, item: FilesListBean.Data.mData) {
            holder.setText(R.id.item_files_list_name, item.new_file_name)
            // The menu is inflated inside the click handler, so each click gets its own
            // PopupWindow, which is dropped after it is dismissed.
            holder.getView<TextView>(R.id.item_files_list_more).setOnClickListener { view ->
                val menuView = LayoutInflater.from(fragment.activity).inflate(R.layout.view_more_menu, null)
                val popupWindow = PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                popupWindow.isFocusable = true
                popupWindow.isOutsideTouchable = true
                menuView.findViewById<TextView>(R.id.view_more_menu_delete).setOnClickListener {
                    popupWindow.dismiss()
                    // The name is read from the bean bound to this row, and deleteFile uses it to
                    // find the file on disk.
                    fragment.showDeleteDialog(holder.layoutPosition, item.new_file_name)
                }
                menuView.findViewById<TextView>(R.id.view_more_menu_reName).setOnClickListener {
                    popupWindow.dismiss()
                    fragment.showRenameDialog(holder.layoutPosition)
                }
                menuView.setOnClickListener { popupWindow.dismiss() }
                popupWindow.showAsDropDown(view)
            }
            // Long-pressing the logo previews files whose upper-cased name contains ".PNG", ".JPG"
            // or ".JPEG" anywhere in it, not only at the end.
            holder.getView<ImageView>(R.id.item_files_list_logo).setOnLongClickListener {
                if (item.new_file_name.toUpperCase().contains(".PNG") || item.new_file_name.toUpperCase().contains(".JPG")
                        || item.new_file_name.toUpperCase().contains(".JPEG")) {
                    fragment.showBigImageDialog(App.downloadDir + item.new_file_name)
                }
                // Returning true consumes the long press for every file, whether or not a preview
                // opens.
                true
            }
        }
    }

    /**
     * The grid version of ListFileAdapter. Its menu opens from item_files_grid_view and calls the
     * same fragment actions with the same positions.
     */
    class GridFileAdapter(fragment: FilesFragment, list: MutableList<FilesListBean.Data.mData>) :
        BaseQuickAdapter<FilesListBean.Data.mData, BaseViewHolder>(R.layout.item_files_grid, list) {
        private val fragment: FilesFragment

        init {
            this.fragment = fragment
        }

        override fun convert(holder: BaseViewHolder, item: FilesListBean.Data.mData) {
            holder.setText(R.id.item_files_grid_name, item.new_file_name) //名字
            // As in the list adapter, each click builds a new popup, and delete and rename read
            // layoutPosition when tapped.
            holder.getView<ImageView>(R.id.item_files_grid_view).setOnClickListener { view ->
                val menuView = LayoutInflater.from(fragment.activity).inflate(R.layout.view_more_menu, null)
                val popupWindow = PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                popupWindow.isFocusable = true
                popupWindow.isOutsideTouchable = true
                menuView.findViewById<TextView>(R.id.view_more_menu_delete).setOnClickListener {
                    popupWindow.dismiss()
                    fragment.showDeleteDialog(holder.layoutPosition, item.new_file_name)
                }
                menuView.findViewById<TextView>(R.id.view_more_menu_reName).setOnClickListener {
                    popupWindow.dismiss()
                    fragment.showRenameDialog(holder.layoutPosition)
                }
                menuView.setOnClickListener { popupWindow.dismiss() }
                popupWindow.showAsDropDown(view)
            }
            holder.getView<ImageView>(R.id.item_files_grid_logo).setOnLongClickListener {
                if (item.new_file_name.toUpperCase().contains(".PNG") || item.new_file_name.toUpperCase().contains(".JPG")
                        || item.new_file_name.toUpperCase().contains(".JPEG")) {
                    fragment.showBigImageDialog(App.downloadDir + item.new_file_name)
                }
                true
            }
        }
    }

    /**
     * Handles taps in the read-status menu. A tap sets the label and status, then refilters
     * allFiles into a new fileList, which the current adapter shows.
     */
    class StatusPopupAdapter(val fragment: FilesFragment, list: MutableList<FilesPaiXuBean>) :
        BaseQuickAdapter<FilesPaiXuBean, BaseViewHolder>(R.layout.item_files_type_list, list) {
        override fun convert(holder: BaseViewHolder, item: FilesPaiXuBean) {
            holder.setText(R.id.item_files_type_list_text, item.name)
            holder.itemView.setOnClickListener {
                fragment.requireView().findViewById<TextView>(R.id.fragment_files_status).text = item.name
                // The row position indexes waitTypesCode, which is parallel to waitTypes: row 2
                // ("未读") gives 0.
                fragment.status = fragment.waitTypesCode[holder.layoutPosition]
                fragment.statusMenu?.dismiss()
                fragment.fileList = fragment.filterFiles(fragment.allFiles)
                fragment.modifyHintText(fragment.fileList)
                fragment.adapter?.setNewData(fragment.fileList)
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * Handles taps in the sort menu. A tap changes order and rescans instead of re-sorting
     * fileList in memory.
     */
    class SortPopupAdapter(list: MutableList<FilesPaiXuBean>, fragment: FilesFragment) :
        BaseQuickAdapter<FilesPaiXuBean, BaseViewHolder>(R.layout.item_files_type_list, list) {
        private val fragment: FilesFragment
        init {
            this.fragment = fragment
        }

        override fun convert(holder: BaseViewHolder, item: FilesPaiXuBean) {
            holder.setText(R.id.item_files_type_list_text, item.name)
            holder.itemView.setOnClickListener {
                // Row 0 gives "时间", row 1 "大小" and row 2 "名称", which match the strings that
                // sortFiles compares.
                fragment.order = fragment.orderPinyin[holder.layoutPosition]
                // The new order takes effect when the scan's message reaches the handler, which
                // also refills fileList.
                fragment.loadFiles()
                fragment.sortMenu?.dismiss()
            }
        }
    }

    /**
     * Switches between the empty state and the list after a refilter. The empty state also
     * rewrites all three hint texts, and a non-empty list restores the default hint string, so the
     * next empty view starts from the right text.
     */
    fun modifyHintText(list: List<FilesListBean.Data.mData>) {
        if (list.size == 0) {
            LogUtils.log("modifyHintText 0")
            if (AppConfig.isPdfFactoryChannel(activity) && AppConfig.isPdfFactoryEnabled()) {
                requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_ithernofile).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_yhnofile).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_pdffactorynofile).visibility = View.VISIBLE
            } else if ((AppConfig.isYhChannel(activity) && AppConfig.isYhEnabled()) || AppConfig.isYhApp()) {
                requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_ithernofile).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_yhnofile).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_pdffactorynofile).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_ithernofile).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_yhnofile).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.fragment_files_pdffactorynofile).visibility = View.GONE
            }
            LogUtils.log("modifyHintText GONE")
            // Whichever panel the channel checks chose, the outer empty layout is shown and the
            // refresh list is hidden.
            requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_files_hint_text3).text = "没有找到相关文件，快去转换吧~"
            requireView().findViewById<TextView>(R.id.fragment_files_hint_text2).text = "没有找到相关文件，快去转换吧~"
            requireView().findViewById<TextView>(R.id.fragment_files_hint_text).text = "没有找到相关文件，快去转换吧~"
        } else {
            // With rows to show, the list is made visible again and the empty-state panel is
            // hidden.
            requireView().findViewById<LinearLayout>(R.id.fragment_files_nofile_layout).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.fragment_files_refreshLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.fragment_files_hint_text3).text = resources.getString(R.string.files_nofile_hint)
            requireView().findViewById<TextView>(R.id.fragment_files_hint_text2).text = resources.getString(R.string.files_nofile_hint)
            requireView().findViewById<TextView>(R.id.fragment_files_hint_text).text = resources.getString(R.string.files_nofile_hint)
        }
    }

}
