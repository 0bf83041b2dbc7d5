package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import java.util.Locale
import kotlin.jvm.internal.Ref
import unnamed.ActivityBindPhoneBinding
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil

/**
 * Dialog state is per call. Only cadVersionDialog outlives a call, and both show methods reuse it.
 */
class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {
    private var cadVersionDialog: AlertDialog? = null
    private var allFiles2: MutableList<Any> = mutableListOf()
    private var pdfFiles: MutableList<Any> = mutableListOf()
    private var cadFormatItems: MutableList<Any> = mutableListOf()
    private var documentFiles: MutableList<Any> = mutableListOf()
    private var cadVersionItems: MutableList<Any> = mutableListOf()
    private var audioFiles: MutableList<Any> = mutableListOf()
    private var fileType: String = ""

    fun showImageSettingsDialog(bean: List<FileInForBean>) {
        // 选项值放在 Ref 中，供适配器和确认按钮共享修改
        val dpi = Ref.ObjectRef<String>().apply { element = "100" }
        val picturetype = Ref.ObjectRef<String>().apply { element = "1" }
        val foreground = Ref.ObjectRef<String>().apply { element = "#FFFFFF" } // 背景，示例：#FFFFFF
        val resolution = Ref.ObjectRef<String>().apply { element = "1152*864" }
        val resolutionStrings = listOf(
            "1152*864", "800*600", "1024*768", "1280*720", "1280*800", "1280*960",
            "1280*1024", "1366*768", "1400*1050", "1440*900", "1600*1200", "1680*1050",
            "1920*1080", "1920*1200", "2048*1536", "2560*1600", "2560*1920", "4096*2160",
            "5120*2880", "7680*4320", "10240*4320"
        )
        // These codes do not follow display order. For example, "1400*1050" pairs with "9" and
        // "1440*900" pairs with "8", so reorder both lists together.
        val resolutionValues = listOf(
            "0", "1", "2", "3", "4",
            "5", "6", "7", "9", "8",
            "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20"
        );
        val pictureTypeStrings = listOf("彩色", "黑白")
        val pictureTypeValues = listOf("1", "0")
        val foregroundColorIds = listOf("白色", "黑色", "自定义颜色")
        // "-1" is the code for the custom entry, not a colour. The confirm handler gets edtBg
        // along with foreground.
        val foregroundColorValues = listOf("#FFFFFF", "#000000", "-1")
        val cadDpiStrings = listOf("100 DPI", "300 DPI", "400 DPI", "600 DPI", "720 DPI", "1200 DPI", "2400 DPI", "4800 DPI")
        val cadDpiValues = listOf("100", "300", "400", "600", "720", "1200", "2400", "4800")

        // 分辨率列表
        var fenbianlv: List<GuGeTypeBean> = ArrayList()
        var yanseshuru: MutableList<GuGeTypeBean> = ArrayList()
        val sizeBeans: MutableList<GuGeTypeBean> = ArrayList()
        var color: MutableList<GuGeTypeBean> = ArrayList()
        var zhliang: MutableList<GuGeTypeBean> = ArrayList()

        // 初始化分辨率列表
        for (i in resolutionStrings.indices) {
            val bean1 = GuGeTypeBean()
            bean1.name = resolutionStrings[i]
            bean1.code = resolutionValues[i]
            if (i == 0) {
                bean1.isCheck = true
            }
            sizeBeans.add(bean1)
        }

        // 初始化彩色/黑白列表
        for (i in pictureTypeStrings.indices) {
            val bean1 = GuGeTypeBean()
            bean1.name = pictureTypeStrings[i]
            bean1.code = pictureTypeValues[i]
            if (i == 0) {
                bean1.isCheck = true
            }
            yanseshuru.add(bean1)
        }

        // 初始化颜色列表
        for (i in foregroundColorIds.indices) {
            val bean1 = GuGeTypeBean()
            bean1.name = foregroundColorIds[i]
            bean1.code = foregroundColorValues[i]
            // 默认选中白色
            if (i == 0) {
                bean1.isCheck = true
            }
            color.add(bean1)
        }

        // 初始化分辨率（DPI）列表
        for (i in cadDpiStrings.indices) {
            val bean1 = GuGeTypeBean()
            bean1.name = cadDpiStrings[i]
            bean1.code = cadDpiValues[i]
            if (i == 0) {
                bean1.isCheck = true
            }
            zhliang.add(bean1)
        }

        // 只创建一次 AlertDialog
        if (cadVersionDialog == null) {
            cadVersionDialog = AlertDialog.Builder(this).create()
        }
        // show() runs before setContentView. AlertDialog installs its own content when first
        // shown, which would replace a layout set earlier.
        cadVersionDialog?.show()
        cadVersionDialog?.setCanceledOnTouchOutside(true)

        // 设置对话框内容和样式 - 使用 PDF转CAD 的布局
        cadVersionDialog?.window!!.let { window ->
            window.setContentView(R.layout.dialog_selct_pdftocad_style2)
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.horizontalMargin = 0f
            window.attributes = layoutParams
            window.setBackgroundDrawableResource(R.color.transparency)
            // AlertDialog sets these flags when it finds no text field. Clearing them lets edtBg
            // take focus and open the soft keyboard.
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )

            // 获取控件 - 使用 PDF转CAD 的布局 ID
            val dialogx = window.findViewById<ImageView>(R.id.dialog_selct_pdftocad_style2_x)
            val tv_goupzhuanhuan = window.findViewById<TextView>(R.id.dialog_selct_pdftocad_style2_zhuanhuan)
            val recyclerSize = window.findViewById<RecyclerView>(R.id.dialog_selct_pdftocad_style2_size_rv)
            val recyclerColor = window.findViewById<RecyclerView>(R.id.dialog_selct_pdftocad_style2_secai_rv)
            val recyclerBg = window.findViewById<RecyclerView>(R.id.dialog_selct_pdftocad_style2_bg_rv)
            val edtBg = window.findViewById<EditText>(R.id.dialog_selct_pdftocad_style2_bg_edit)
            val recyclerQuality = window.findViewById<RecyclerView>(R.id.dialog_selct_pdftocad_style2_zhiliang_rv)

            // 设置GridLayoutManager，每行显示3列
            val manager1 = GridLayoutManager(this@FileListActivity, 3)
            val manager2 = GridLayoutManager(this@FileListActivity, 3)

            recyclerSize.setLayoutManager(manager1)
            recyclerQuality.setLayoutManager(manager2)

            // 设置网格布局间距
            recyclerSize.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(20f)))
            recyclerQuality.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(20f)))

            // 初始化适配器
            // 设置GridLayoutManager，每行显示4列
            val layoutManager4 = GridLayoutManager(this, 4)
            recyclerColor.setLayoutManager(layoutManager4)
            // The adapters write the user's pick into the shared Refs. The confirm listener reads
            // those same Refs when tapped.
            recyclerColor.adapter = ColorModeAdapter(yanseshuru, picturetype, recyclerColor)
            
            // 背景颜色
            val layoutManager5 = GridLayoutManager(this, 3)
            recyclerBg.setLayoutManager(layoutManager5)
            recyclerBg.adapter = BackgroundColorAdapter(color, edtBg, foreground, recyclerBg);

            fenbianlv = checkFirstOnly(sizeBeans)
            recyclerSize.setAdapter(SizeAdapter(fenbianlv, resolution, recyclerSize))

            recyclerQuality.adapter = QualityAdapter(zhliang, dpi, recyclerQuality)

            // 关闭按钮
            dialogx.setOnClickListener { v -> onPdfToCadCancel(this, v) }

            // 确认按钮
            tv_goupzhuanhuan.setOnClickListener { v ->
                onPdfToCadStyleConfirm(foreground, edtBg, bean, this, resolution,
                    picturetype, dpi, v)
            }
        }
    }

    /**
     * Every element must be a FileInForBean, or the cast throws ClassCastException. An empty
     * search box matches every name, because contains("") is true.
     */
    fun countMatchingFiles(list: List<Any>): Int {
        val matchedFiles: MutableList<FileInForBean> = ArrayList()

        // 统计名称同时包含目标扩展名与搜索内容的文件
        for (fileInfo in list) {
            val f = fileInfo as FileInForBean
            // Each extension is compared as returned, against an upper-cased name. Only upper-case
            // extensions from getEndName can ever match.
            for (ext in ConvertToolCatalog.getInstance().getEndName(fileType).split("/")) {
                // The search text is read from the EditText again for every extension of every
                // file.
                if (f.name.uppercase(Locale.getDefault()).contains(ext)
                    && f.name.uppercase(Locale.getDefault()).contains(
                        (findCachedView(id.activity_file_list_edit) as EditText).text.toString()
                            .uppercase(Locale.getDefault())
                    )
                ) {
                    matchedFiles.add(f)
                    // break counts a file once even when several extensions match its name.
                    break
                }
            }
        }
        return matchedFiles.size
    }

    /**
     * These getters return the backing list itself, not a copy. Callers that modify it change this
     * activity's state.
     */
    fun getAllFiles(): MutableList<Any> {
        return allFiles2
    }

    fun getSearchResults(): MutableList<Any> {
        return pdfFiles
    }

    fun getCadFormatItems(): MutableList<Any> {
        return cadFormatItems
    }

    fun getPageModeItems(): MutableList<Any> {
        return documentFiles
    }

    fun getCadVersionItems(): MutableList<Any> {
        return cadVersionItems
    }

    fun getCadVersionYearItems(): MutableList<Any> {
        return audioFiles
    }

    fun showPdfToCadSelectDialog(bean: List<Any?>) {
        // 选项值放在 Ref 中，供适配器和确认按钮共享修改
        val geshi = Ref.ObjectRef<String>().apply { element = "0" }
        // geshi1 is shared by the format and page-mode adapters, so both see the current format.
        // "dwg" matches the first format entry.
        val geshi1 = Ref.ObjectRef<String>().apply { element = "dwg" } // 格式
        val zhenfanwei = Ref.ObjectRef<String>().apply { element = "all" }
        val jianju = Ref.ObjectRef<String>().apply { element = "" }
        val skrq = Ref.ObjectRef<String>().apply { element = "0" }

        val friImgFormat = listOf("转换每一页", "转换奇数页", "转换偶数页", "转换指定页")
        val friImgFormatCode = listOf("all", "odd", "even", "appoint")

        val friCadFormat = listOf("DWG", "DXF")
        val friCadFormatCode = listOf("dwg", "dxf")
        // CAD 版本
        var versDxfStrings = listOf(
            "2018-2021", "2013-2017", "2010/2011/2012",
            "2007/2008/2009", "2004/2005/2006", "2000/2002", "AutoCAD 14",
            "AutoCAD 13", "AutoCAD 12"
        )
        // The first nine codes are the same in both version lists. The DWG list adds four older
        // versions, giving 13 entries against 9.
        var versDxfValues = listOf("33", "31", "29", "27", "24", "23", "21", "19", "16")
        // CAD 版本
        var versDwgStrings = listOf(
            "2018-2021", "2013-2017", "2010/2011/2012",
            "2007/2008/2009", "2004/2005/2006", "2000/2002", "AutoCAD 14",
            "AutoCAD 13", "AutoCAD 12", "AutoCAD 9", "AutoCAD 10",
            "AutoCAD 2.6", "AutoCAD 2.5"
        )
        var versDwgValues = listOf(
            "33", "31", "29", "27", "24", "23",
            "21", "19", "16", "11", "13", "10", "9"
        )

        // 版本列表及其适配器，切换格式时由格式适配器替换
        val versionAdapter = Ref.ObjectRef<RecyclerView.Adapter<*>>()
        val versionList = Ref.ObjectRef<List<GuGeTypeBean>>().apply { element = ArrayList() }
        var geshilist: MutableList<GuGeTypeBean> = ArrayList()
        var dxflist: MutableList<GuGeTypeBean> = ArrayList()
        var dwglist: MutableList<GuGeTypeBean> = ArrayList()
        var zhenlist: MutableList<GuGeTypeBean> = ArrayList()


        // Despite their names, dxflist holds the two formats, dwglist holds the versions built
        // from versDxf*, and geshilist holds those built from versDwg*.
        for (i: Int in friCadFormatCode.indices) {
            var bean2: GuGeTypeBean = GuGeTypeBean()
            bean2.name = friCadFormat.get(i)
            bean2.code = friCadFormatCode.get(i)
            if (i == 0) {
                bean2.isCheck = true
            }
            dxflist.add(bean2)
        }

        for (i: Int in versDxfValues.indices) {
            var bean2: GuGeTypeBean = GuGeTypeBean()
            bean2.name = versDxfStrings.get(i)
            bean2.code = versDxfValues.get(i)
            if (i == 0) {
                bean2.isCheck = true
            }
            dwglist.add(bean2)
        }
        for (i: Int in versDwgValues.indices) {
            var bean2: GuGeTypeBean = GuGeTypeBean()
            bean2.name = versDwgStrings.get(i)
            bean2.code = versDwgValues.get(i)
            if (i == 0) {
                bean2.isCheck = true
            }
            geshilist.add(bean2)
        }
        for (i: Int in friImgFormatCode.indices) {
            var bean2: GuGeTypeBean = GuGeTypeBean()
            bean2.name = friImgFormat.get(i)
            bean2.code = friImgFormatCode.get(i)
            if (i == 0) {
                bean2.isCheck = true
            }
            zhenlist.add(bean2)
        }

        // 只创建一次 AlertDialog
        if (cadVersionDialog == null) {
            cadVersionDialog = AlertDialog.Builder(this).create()
        }
        cadVersionDialog?.show()
        cadVersionDialog?.setCanceledOnTouchOutside(true)

        // 设置对话框内容和样式
        cadVersionDialog?.getWindow()!!.let { window ->
            window.setContentView(R.layout.dialog_selct_pdftocad_style1)
            window.setGravity(Gravity.BOTTOM)
            window.getDecorView().setPadding(0, 0, 0, 0)
            var layoutParams = window.getAttributes()
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.horizontalMargin = 0f
            window.setAttributes(layoutParams)
            window.setBackgroundDrawableResource(R.color.transparency)
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )

            // 获取控件
            val dialogx = window.findViewById<ImageView>(R.id.dialog_selct_pdftocad_style_x)
            val tv_goupzhuanhuan =
                window.findViewById<TextView>(R.id.dialog_selct_pdftocad_style_zhuanhuan)
            val recyclerShibie =
                window.findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)
            val recyclerVersion =
                window.findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)
            val recyclerZhengfanwei =
                window.findViewById<RecyclerView>(R.id.dialog_selct_style_rv)
            val edtZhenfanwei =
                window.findViewById<EditText>(R.id.dialog_selct_style_yemaedit1)
            val radioGroup =
                window.findViewById<RadioGroup>(R.id.dialog_selct_pdftocad_style1_fangshi)

            // 设置GridLayoutManager
            val manager1 = GridLayoutManager(this@FileListActivity, 4)
            val manager2 = GridLayoutManager(this@FileListActivity, 2)
            val manager4 = GridLayoutManager(this@FileListActivity, 3)


            recyclerShibie.setLayoutManager(manager1)
            recyclerVersion.setLayoutManager(manager2)
            // 设置网格布局间距
            recyclerVersion.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))
            recyclerZhengfanwei.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))

            recyclerZhengfanwei.setLayoutManager(manager4)

            recyclerZhengfanwei.setAdapter(
                PageModeAdapter(
                    zhenlist, edtZhenfanwei,
                    zhenfanwei, geshi1, recyclerZhengfanwei
                )
            )

            // CadFormatAdapter receives versionList and versionAdapter while they are still unset.
            // They are filled only at 371–372, so the adapter can use them only after
            // construction, for example on a click.
            recyclerShibie.setAdapter(
                CadFormatAdapter(
                    dxflist, geshi1, recyclerShibie, geshi, versionList,
                    this@FileListActivity, dwglist,
                    versionAdapter,
                    geshilist
                )
            )
            versionList.element = checkFirstOnly(dwglist)
            // CadVersionAdapter gets the Ref, not the list. When the format adapter swaps
            // versionList.element, this adapter reads the new list.
            versionAdapter.element = CadVersionAdapter(versionList, geshi, recyclerVersion)
            recyclerVersion.setAdapter(versionAdapter.element)

            // 合并方式
            radioGroup.setOnCheckedChangeListener { group, checkedId ->
                onMergeAllChecked(skrq, group, checkedId)
            }

            // 关闭按钮
            dialogx.setOnClickListener { v -> onPdfToCadClose(this, v) }

            // 确认按钮
            tv_goupzhuanhuan.setOnClickListener { v ->
                onPageRangeConfirm(
                    zhenfanwei, jianju, edtZhenfanwei,
                    bean, this, geshi1, geshi, skrq, v
                )
            }
        }
    }
}
