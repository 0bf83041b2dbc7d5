/*
 * Shows a two-pane tool catalog: a fixed left column of category titles and a scrolling right
 * column where each category holds a three-column grid of tool buttons. Both panes are backed by
 * the same bigTitleList, which is filled from the toolJson.json asset, and each entry's isIsCheck
 * flag marks the highlighted category. Tapping a left row sets that flag and scrolls the right
 * list to the category. Scrolling the right list moves the flag to its first visible category and
 * redraws the left column. The right adapter is built in a post after rv2's first layout, and a
 * tool tap is routed by the tool's name or type to an activity or to a MainActivity method.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FindVideoActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.InToFileActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.bean.ToolDataBean
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import org.json.JSONException

import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.DensityUtil
import unnamed.ConvertToolCatalog
import unnamed.LogUtils

/**
 * 全部工具分类列表
 */
class AllIconFragment: BaseFragment() {
    /**
     * Set in onViewCreated; the fragment must be hosted by MainActivity, since the `as` cast
     * throws for any other host.
     */
    var mainActivity: MainActivity? = null
    /**
     * Adapter for the left column; the rv2 scroll listener refreshes it with notifyDataSetChanged
     * after moving the checked flag.
     */
    var firstAdapter: BaseQuickAdapter<ToolDataBean, BaseViewHolder>? = null
    private var secondListAdapter: BaseQuickAdapter<ToolDataBean, BaseViewHolder>? = null
    /**
     * Reassigned on every bind of a right-list row, so it holds only the grid adapter of the most
     * recently bound category.
     */
    var secondAdapter: BaseQuickAdapter<ToolDataBean.ListBean, BaseViewHolder>? = null
    /**
     * Last first-visible position handled by the rv2 scroll listener; it starts at 0, so a stop
     * with category 0 on top changes nothing until another position has been handled.
     */
    var lastFirstPosition: Int = 0
    /**
     * Shared by both adapters, so an isIsCheck change made from either pane is seen by the other
     * on its next bind.
     */
    val bigTitleList: MutableList<ToolDataBean> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_all_icon, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        // The import button opens InToFileActivity with no extras.
        requireView().findViewById<TextView>(R.id.fragment_all_daoru).setOnClickListener {
            startActivity(Intent(activity, InToFileActivity::class.java))
        }
        // 设置标题
        if (AppConfig.isCadMode(activity) && AppConfig.isCadFlag() || AppConfig.isCadPro()) {
            // `&&` binds tighter than `||`, so the title is replaced when CAD mode and the CAD
            // flag are both set, or when isCadPro alone is true.
            requireView().findViewById<TextView>(R.id.fragment_all_title).text = "CAD转换器"
        }

        // 读取 Json 文件到列表里
        try {
            // readLine drops line breaks, so the lines are joined without newlines; JSON does not
            // depend on them.
            val inputStreamReader = InputStreamReader(mainActivity!!.application.assets?.open("toolJson.json"), "UTF-8")
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var str: String?
            while (bufferedReader.readLine().also{str=it}!=null) {
                stringBuilder.append(str)
            }
            bufferedReader.close()
            inputStreamReader.close()
            val json = stringBuilder.toString()
            // ToolBeanListType carries the generic List<ToolDataBean> type that Gson needs to
            // build typed elements instead of maps.
            val getData = Gson().fromJson(json, ToolBeanListType().type) as MutableList<ToolDataBean>
            getData.forEach {
                bigTitleList.add(it)
            }

        } catch (e: IOException) {
            // Entries are added only after parsing finishes, so when reading fails bigTitleList
            // stays empty and both panes show no categories.
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        LogUtils.log("bigTitleBeanList:${Gson().toJson(bigTitleList)}")

        //设置左侧标题列表（点击后右侧滚动到对应分类）
        val rv1 = requireView().findViewById<RecyclerView>(R.id.fragment_all_rv1)
        // The left column cannot scroll, so all category rows must fit in its height.
        rv1.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        firstAdapter = object :
            BaseQuickAdapter<ToolDataBean, BaseViewHolder>(R.layout.item_all_icon_list, bigTitleList) {
            override fun convert(holder: BaseViewHolder?, bean: ToolDataBean?) {
                val line = holder?.getView<TextView>(R.id.item_all_icon_line)
                val listTitle = holder?.getView<TextView>(R.id.item_all_icon_text)
                val allIconLayout = holder?.getView<RelativeLayout>(R.id.item_all_icon_layout)
                listTitle?.text = bean?.bigtitle
                // Checked rows get the same color for the indicator line and the text. Unchecked
                // rows get a background-colored line and a dark text color.
                if (bean?.isIsCheck!!) {
                    line?.setBackgroundColor(Color.parseColor("#1372FF"))
                    listTitle?.setTextColor(Color.parseColor("#1372FF"))
                } else {
                    line?.setBackgroundColor(Color.parseColor("#F8F8F8"))
                    listTitle?.setTextColor(Color.parseColor("#3D3D3D"))
                }
                holder?.itemView?.setOnClickListener {
                    // Tapping the row that is already checked does nothing, so it neither scrolls
                    // nor redraws.
                    if (!bean?.isIsCheck!!) {
                        // Single selection: only the tapped row stays checked, and rv2 jumps to
                        // that category's row with zero offset.
                        bigTitleList.forEachIndexed { index, toolDataBean ->
                            toolDataBean.isIsCheck = holder?.layoutPosition == index
                            // The index in bigTitleList is used as the rv2 adapter position. This
                            // holds because secondListAdapter adds only a footer and no header, so
                            // the category rows start at position 0.
                            if (holder?.layoutPosition == index) {
                                (requireView().findViewById<RecyclerView>(R.id.fragment_all_rv2).layoutManager as LinearLayoutManager)
                                    .scrollToPositionWithOffset(index, 0)
                            }
                        }
                        // 如果正在布局计算中，延迟刷新避免崩溃
                        if (rv1.isComputingLayout) {
                            // Posting moves the refresh out of the current layout pass. Calling
                            // notifyDataSetChanged during that pass is what the check above guards
                            // against.
                            rv1.post { notifyDataSetChanged() }
                        } else {
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        rv1.adapter = firstAdapter
        //设置右侧可自由滑动的大按钮
        val secondLayoutManager = LinearLayoutManager(activity)

        // This initial scroll with a 5 px offset is requested before rv2 has an adapter.
        val rv2 = requireView().findViewById<RecyclerView>(R.id.fragment_all_rv2).apply {
            layoutManager = secondLayoutManager
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset( 0,  5)
        }
        // Deferred with post because setupSecondList sizes its footer from rv2's height, which is
        // still 0 before the first layout pass.
        rv2.post {
            setupSecondList()
        }
        // The listener runs on scroll-state changes, such as a drag starting or the list settling,
        // not on each scrolled pixel. The highlight therefore updates at those moments.
        rv2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val itemCount = bigTitleList.size
                LogUtils.log("itemCount:$itemCount")
                if (lastVisibleItemPosition == (itemCount - 1)) {
                    LogUtils.log("lastVisibleItemPosition:$lastVisibleItemPosition")
                    val totalHeight = layoutManager.findViewByPosition(lastVisibleItemPosition)!!.height
                    val recyclerViewHeight = recyclerView.height
                    LogUtils.log("totalHeight:$totalHeight")
                    LogUtils.log("recyclerViewHeight:$recyclerViewHeight")
                }
                // Example: the user scrolls rv2 until category 2 is on top. The first visible
                // position becomes 2, which differs from 0, so lastFirstPosition becomes 2, entry
                // 2 is checked and all others are cleared. If the list is empty the position is
                // -1, and no entry is checked.
                if (firstVisibleItemPosition != lastFirstPosition) {
                    lastFirstPosition = firstVisibleItemPosition
                    // Exactly one entry ends up checked, the one shown at the first visible
                    // position; all others are cleared.
                    bigTitleList.forEachIndexed { index, toolDataBean ->
                        if (lastFirstPosition == index) {
                            if (!toolDataBean.isIsCheck) {
                                toolDataBean.isIsCheck = true
                            }
                        } else {
                            toolDataBean.isIsCheck = false
                        }
                    }
                    // Only the left column is redrawn; rv2 does not read isIsCheck.
                    firstAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 初始化右侧二级列表 Adapter 及底部占位 Footer。
     */
    fun setupSecondList() {
        // This adapter uses the same bigTitleList as the left column, so row i in rv2 is category
        // i.
        secondListAdapter = object :
            BaseQuickAdapter<ToolDataBean, BaseViewHolder>(R.layout.item_all_icon_list4, bigTitleList) {
            init {
                val textView = TextView(mainActivity)
                textView.text = ""
                // The footer height is rv2's measured height minus four fixed dp amounts. For
                // example, if rv2 is 1000 px high and the four conversions return 135, 168, 111
                // and 75 px, the footer is 511 px. This only works because the code runs after rv2
                // has been laid out.
                textView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (requireView().findViewById<RecyclerView>(R.id.fragment_all_rv2).height - DensityUtil.dp2px(45f) - DensityUtil.dp2px(56f)  - DensityUtil.dp2px(37f) - DensityUtil.dp2px(25f))
                )
                textView.gravity = Gravity.CENTER
                textView.setTextColor(Color.parseColor("#FFFFFF"))
                textView.textSize = 11f
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                // The blank footer follows the last category, so that the last categories can
                // still scroll to the top of rv2.
                addFooterView(textView)
            }

            override fun convert(holder: BaseViewHolder?, bean: ToolDataBean?) {
                val bigTitle = holder?.getView<TextView>(R.id.item_all_icon_list2_title)
                val rv = holder?.getView<RecyclerView>(R.id.item_all_icon_list2_rv)
                bigTitle?.text = bean?.bigtitle
                // The inner grid has three columns and cannot scroll, so vertical scrolling
                // happens only in rv2.
                rv?.layoutManager = object : GridLayoutManager(mainActivity, 3) {
                    override fun canScrollVertically(): Boolean = false
                }
                // A new grid adapter is created for each bind, over that category's list.
                secondAdapter = object :
                    BaseQuickAdapter<ToolDataBean.ListBean, BaseViewHolder>(R.layout.item_all_icon_list3, bean?.list) {
                    override fun convert(
                        holder: BaseViewHolder?,
                        bean: ToolDataBean.ListBean?
                    ) {
                        val text = holder?.getView<TextView>(R.id.item_all_icon_list3_text)
                        val image = holder?.getView<ImageView>(R.id.item_all_icon_list3_image)
                        // The catalog turns the JSON title into a display name, an icon and a
                        // type, and the routing below checks those values, not the raw title.
                        val menuInforBean = ConvertToolCatalog.getInstance().buildToolInfo(activity, bean?.title)
                        text?.text = menuInforBean.name
                        image!!.setImageDrawable(menuInforBean.drawable)
                        holder?.itemView?.setOnClickListener {
                            // The four image tools and the image-to-PDF tool go to
                            // MainActivity.startPickAction with the tool name, and no activity is
                            // started here.
                            if (menuInforBean.name == "图片压缩" || menuInforBean.name == "图片格式转换" || menuInforBean.name == "WEBP转图片" || menuInforBean.name == "GIF转图片") {
                                mainActivity?.startPickAction(menuInforBean.name)
                            } else if (menuInforBean.name == "图片转PDF") {
                                mainActivity?.startPickAction(menuInforBean.name)
                            } else if (ConvertToolCatalog.getInstance().isMergeTool(menuInforBean.name)) {
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", menuInforBean.type)
                                intent.putExtra("title", menuInforBean.name)
                                intent.putExtra("isFileMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (menuInforBean.name == "PDF合并") {
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", menuInforBean.type)
                                intent.putExtra("title", menuInforBean.name)
                                intent.putExtra("isMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)

                            } else if (menuInforBean.type == "filepack") {
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", menuInforBean.type)
                                intent.putExtra("title", menuInforBean.name)
                                startActivity(intent)
                            } else if (menuInforBean.type == "weizhi") {
                                return@setOnClickListener
                            } else if (menuInforBean.name == "视频压缩") {
                                // Video compression picks from FindVideoActivity instead of the
                                // file list.
                                val intent = Intent(activity, FindVideoActivity::class.java)
                                intent.putExtra("type", menuInforBean.type)
                                intent.putExtra("title", menuInforBean.name)
                                startActivity(intent)
                            } else if (menuInforBean.name == "PDF解密") {
                                val confirmClick = View.OnClickListener {
                                    //pdf解密
                                    val intent = Intent(activity, FileListActivity::class.java)
                                    intent.putExtra("type", menuInforBean.type)
                                    intent.putExtra("title", menuInforBean.name)
                                    startActivity(intent)
                                }
                                // The file list opens only when the confirm action of the hint
                                // dialog is pressed. The dialog is given an empty message and a
                                // null second listener.
                                mainActivity?.showConvertHint("", confirmClick, null)
                            } else {
                                // 判断是否禁用
                                if (ConvertToolCatalog.getInstance().isDisabled(menuInforBean.name) && App.convertCount==0) {
                                    // A disabled tool is blocked only while App.convertCount is 0.
                                    // In that case the batch hint dialog is shown and nothing is
                                    // opened.
                                    mainActivity?.showBatchHintDialog(menuInforBean.name, null)
                                    return@setOnClickListener
                                }
                                // All remaining tools open the file list with type and title only.
                                val intent = Intent(activity, FileListActivity::class.java)
                                intent.putExtra("type", menuInforBean.type)
                                intent.putExtra("title", menuInforBean.name)
                                startActivity(intent)
                            }
                        }
                    }
                }
                // Setting the adapter on each bind replaces whatever grid the recycled row held
                // before.
                rv?.adapter = secondAdapter
            }
        }

        // Setting the adapter here, inside the post from onViewCreated, binds the category rows
        // after the footer has been sized from rv2's real height.
        requireView().findViewById<RecyclerView>(R.id.fragment_all_rv2).adapter = secondListAdapter
        requireView().findViewById<RecyclerView>(R.id.fragment_all_rv2).viewTreeObserver.addOnGlobalLayoutListener { }
    }

}
