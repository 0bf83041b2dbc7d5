package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.method.TransformationMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import kotlin.jvm.internal.Ref
import unnamed.ActivityFileListBinding
import unnamed.DensityUtil

class FileListActivity : BaseActivity<ActivityFileListBinding>() {
    private val cachedViews: MutableMap<Int, View> = LinkedHashMap()
    private var confirmDialog2: AlertDialog? = null
    private var batchDialog: AlertDialog? = null
    private val fileBeans = mutableListOf<FileInForBean>()
    private var previewBitmap: Bitmap? = null
    private var previewDrawable: BitmapDrawable? = null
    val formatList: MutableList<GuGeTypeBean> = ArrayList()
    val allFiles: MutableList<GuGeTypeBean> = ArrayList()
    private var title = ""

    fun checkFirstOnly(mlist: List<GuGeTypeBean>): List<GuGeTypeBean> {
        val result = ArrayList<GuGeTypeBean>()
        // Marks only the first bean checked, in place; the same list is returned, and an empty
        // list stays empty.
        mlist.forEachIndexed { index, bean -> bean.check = index == 0 }
        return mlist
    }

    fun showSelectDialog(newList1: List<GuGeTypeBean>) {
        val pageNames = listOf("转换每一页", "转换奇数页", "转换偶数页", "转换指定页")
        // Parallel to pageNames by index; both lists must keep the same order and length, or
        // pageCodes[index] fails.
        val pageCodes = listOf("all", "odd", "even", "appoint")
        // Shared with the listeners and the adapter, which update the chosen values
        val pageType = Ref.ObjectRef<String>()
        // These are the values submitted if the user never touches the list or the radio groups;
        // "all" matches the first entry, which starts checked.
        pageType.element = "all"
        val pageValue = Ref.ObjectRef<String>()
        pageValue.element = ""
        val mergeAll = Ref.ObjectRef<String>()
        mergeAll.element = "0"
        val dataQuality = Ref.ObjectRef<String>()
        dataQuality.element = "100"
        val zhiliangqiu = Ref.ObjectRef<String>()
        zhiliangqiu.element = "90"
        val newList = Ref.ObjectRef<ArrayList<GuGeTypeBean>>()
        newList.element = ArrayList()

        // Created once and reused, so repeated calls show the same dialog instance with freshly
        // inflated content each time.
        if (confirmDialog2 == null) {
            confirmDialog2 = AlertDialog.Builder(this).create()
        }
        // The content is set after show(), because AlertDialog builds its own layout while showing
        // and would replace an earlier setContentView.
        confirmDialog2?.show()
        confirmDialog2?.setCanceledOnTouchOutside(true)
        val window = confirmDialog2?.window!!
        window.setContentView(R.layout.dialog_selct_style)

        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0F
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency) // 透明背景
        // Clearing these flags lets the page-number EditText take focus and open the soft keyboard
        // inside the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val dialog_selct_style_x = window.findViewById(R.id.dialog_selct_style_x) as ImageView
        val dialog_selct_style_zhuanhuan =
            window.findViewById(R.id.dialog_selct_style_zhuanhuan) as TextView
        val dialog_selct_style_title =
            window.findViewById(R.id.dialog_selct_style_title) as TextView
        val dialog_selct_style_rv = window.findViewById(R.id.dialog_selct_style_rv) as RecyclerView
        val dialog_selct_style_zhiliang =
            window.findViewById(R.id.dialog_selct_style_zhiliang) as RadioGroup
        val dialog_selct_style_fangshi =
            window.findViewById(R.id.adialog_selct_style_fangshi) as RadioGroup
        val dialog_selct_style_yemaedit =
            window.findViewById(R.id.dialog_selct_style_yemaedit) as EditText

        // The title field starts empty, so the header is blank until it is assigned.
        dialog_selct_style_title.text = title
        val manager = GridLayoutManager(this, 3)
        dialog_selct_style_rv.addItemDecoration(RecycleGridDivider(DensityUtil.dpToPx(15F)))
        dialog_selct_style_rv.layoutManager = manager

        // 初始化内部数据与适配逻辑
        pageNames.forEachIndexed { index, item ->
            GuGeTypeBean().apply {
                name = item
                code = pageCodes[index]
                if (index == 0) check = true
            }.also { newList.element.add(it) }
        }

        val typeAdapter = SelectTypeAdapter(
            newList,
            dialog_selct_style_yemaedit,
            pageType,
            zhiliangqiu,
            dialog_selct_style_rv
        )
        dialog_selct_style_rv.adapter = typeAdapter

        dialog_selct_style_zhiliang.setOnCheckedChangeListener { group, checkedId ->
            onQualityChecked(dataQuality, group, checkedId)
        }

        dialog_selct_style_fangshi.setOnCheckedChangeListener { group, checkedId ->
            onLayoutChecked(
                mergeAll,
                group,
                checkedId
            )
        }

        dialog_selct_style_x.setOnClickListener { view -> dismissConfirmDialog(this, view) }
        dialog_selct_style_zhuanhuan.setOnClickListener { view ->
            startBatchPageActivity(
                pageType,
                pageValue,
                dialog_selct_style_yemaedit,
                newList1,
                this,
                mergeAll,
                dataQuality,
                view
            )
        }
    }

    fun findCachedView(id: Int): View? {
        // Only found views are cached, so a missing id is looked up again on every call.
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }

    /**
     * Throws if the view is absent, since the result is cast to a non-null TextView. A count of 3
     * shows "（已选：3份）".
     */
    fun updateSelectedCount(count: Int) {
        (findCachedView(com.example.yinleme.zhuanzhuandashi.R.id.activity_file_list_all_number) as TextView).text =
            "（已选：${count}份）"
    }

    fun isFileChecked(filename: String): Boolean {
        // Matches by name among checked beans only; with no beans this is false.
        return fileBeans.any {
            it.isCheck && filename == it.name
        }
    }

    fun countCheckedFiles(): Int {
        // Zero when nothing is checked or the list is empty.
        return fileBeans.count { it.isCheck }
    }

    // ========== 预览图设置 ==========
    fun setPreviewAndTransformation(drawableRes: Int, passwordMethod: TransformationMethod, typefaceEditText: EditText) {
        // The bitmap and drawable are kept in fields and replaced on each call.
        previewBitmap = BitmapFactory.decodeResource(resources, drawableRes)
        previewDrawable = BitmapDrawable(resources, previewBitmap)
        typefaceEditText.transformationMethod = passwordMethod
    }

    fun showTifDialog(newList1: List<GuGeTypeBean>) {
        // Shared with the format listener; "jpg" is what gets submitted if no other format is
        // picked.
        val geshi = Ref.ObjectRef<String>()
        geshi.element = "jpg"  // 默认图片格式
        // Reused like confirmDialog2, so listeners are attached again to the newly set content on
        // each call.
        if (batchDialog == null) {
            // 使用builder来创建dailog
            batchDialog = AlertDialog.Builder(this).create()
        }
        batchDialog?.show()
        batchDialog?.setCanceledOnTouchOutside(true)
        val window = batchDialog?.window!!
        window.setContentView(R.layout.dialog_selct_tif_style)

        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0F
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency) // 透明背景
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val dialog_selct_style_x = window.findViewById(R.id.dialog_selct_tif_style_x) as ImageView
        val dialog_selct_style_zhuanhuan =
            window.findViewById(R.id.dialog_selct_tif_style_zhuanhuan) as TextView
        val dialog_selct_style_zhiliang =
            window.findViewById(R.id.dialog_selct_style_heic_geshi_RadioGroup) as RadioGroup

        val icon = window.findViewById<RadioButton>(R.id.dialog_selct_style_heic_icon)
        val gif = window.findViewById<RadioButton>(R.id.dialog_selct_style_heic_gif)
        val bmp = window.findViewById<RadioButton>(R.id.dialog_selct_style_heic_bmp)
        val wmf = window.findViewById<RadioButton>(R.id.dialog_selct_style_heic_wmf)
        val tif = window.findViewById<RadioButton>(R.id.dialog_selct_style_heic_tif)
        val emf = window.findViewById<RadioButton>(R.id.dialog_selct_style_heic_emf)
        if ("RAW转图片" == title) {
            icon.visibility = View.VISIBLE
        }

        // For this title, all six optional format buttons are hidden, leaving only the remaining
        // choices in the group.
        if ("RAW转图片" == title) {
            icon.visibility = View.GONE
            gif.visibility = View.GONE
            bmp.visibility = View.GONE
            wmf.visibility = View.GONE
            tif.visibility = View.GONE
            emf.visibility = View.GONE
        }

        dialog_selct_style_zhiliang.setOnCheckedChangeListener { group, checkedId ->
            onFormatChecked(geshi, group, checkedId)
        }

        dialog_selct_style_x.setOnClickListener { view ->  onDismissDialogClicked(this,view)}
        dialog_selct_style_zhuanhuan.setOnClickListener { view ->
            onConvertClicked(geshi,this,newList1,view)
        }
    }
}
