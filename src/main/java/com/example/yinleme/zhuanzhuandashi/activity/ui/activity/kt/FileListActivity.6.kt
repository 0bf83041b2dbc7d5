package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import kotlin.jvm.internal.Ref.ObjectRef
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.DensityUtil
import unnamed.a02
import unnamed.u4

class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {
    var fileDialog: AlertDialog? = null
    var exportDialog: AlertDialog? = null
    var cadVersionDialog: AlertDialog? = null
    var inputDialog: AlertDialog? = null

    var apkFiles: MutableList<Any?> = ArrayList()

    var appFileBeans: MutableList<Any?> = ArrayList()

    var appPwdFiles: MutableList<Any?> = ArrayList()

    var ocrFiles: MutableList<Any?> = ArrayList()

    var secondaryFiles: MutableList<Any?> = ArrayList()

    var checkedFiles: MutableList<Any?> = ArrayList()

    /**
     * getPageSize returns this value; it is 5 unless something reassigns it.
     */
    var maxSelectCount: Int = 5

    fun showCADVERSIONSelectDialog(bean: List<Any?>) {
        // Shared with the adapters, which update the selection
        val dataVersion = ObjectRef<String>()
        // These defaults must match the item checked at index 0 in each list: code "33" and format
        // "dwg".
        dataVersion.element = "33"
        val dataFormat = ObjectRef<String>()
        dataFormat.element = "dwg"
        val mlist = listOf("DWG", "DXF")
        val mlist2 = listOf("dwg", "dxf")
        val version = listOf(
            "2018-2021",
            "2013-2017",
            "2010/2011/2012",
            "2007/2008/2009",
            "2004/2005/2006",
            "2000/2002",
            "AutoCAD 14",
            "AutoCAD 13",
            "AutoCAD 12"
        )
        val fileformatlist = listOf(
            "33",
            "31",
            "29",
            "27",
            "24",
            "23",
            "21",
            "19",
            "16"
        )
        // This is the nine-entry version list plus four more entries, each paired with the code at
        // the same index in cadversionlist.
        val cadversion = listOf(
            "2018-2021",
            "2013-2017",
            "2010/2011/2012",
            "2007/2008/2009",
            "2004/2005/2006",
            "2000/2002",
            "AutoCAD 14",
            "AutoCAD 13",
            "AutoCAD 12",
            "AutoCAD 9",
            "AutoCAD 10",
            "AutoCAD 2.6",
            "AutoCAD 2.5"
        )
        val cadversionlist = listOf(
            "33",
            "31",
            "29",
            "27",
            "24",
            "23",
            "21",
            "19",
            "16",
            "11",
            "13",
            "10",
            "9"
        )
        val adapter5 = ObjectRef<CadVersionSelectAdapter5?>()
        val newCadversionlist = ObjectRef<List<GuGeTypeBean>>()
        newCadversionlist.element = ArrayList()
        val nlist = ObjectRef<MutableList<GuGeTypeBean>>()
        nlist.element = ArrayList()
        val clist = ObjectRef<MutableList<GuGeTypeBean>>()
        clist.element = ArrayList()

        val nlistversion = ObjectRef<MutableList<GuGeTypeBean>>()
        nlistversion.element = ArrayList()
        // Each name list is indexed in step with its code list, so a code list shorter than its
        // name list throws IndexOutOfBoundsException. Only the first entry of each starts checked.
        for (i in mlist.indices) {
            val geTypeBean = GuGeTypeBean()
            geTypeBean.setName(mlist.get(i))
            geTypeBean.setCode(mlist2.get(i))
            if (i == 0) {
                geTypeBean.setCheck(true)
            }
            nlist.element.add(geTypeBean)
        }

        for (i in version.indices) {
            val geTypeBean = GuGeTypeBean()
            geTypeBean.setName(version.get(i))
            geTypeBean.setCode(fileformatlist.get(i))
            if (i == 0) {
                geTypeBean.setCheck(true)
            }
            clist.element.add(geTypeBean)
        }

        for (i in cadversion.indices) {
            val geTypeBean = GuGeTypeBean()
            geTypeBean.setName(cadversion.get(i))
            geTypeBean.setCode(cadversionlist.get(i))
            if (i == 0) {
                geTypeBean.setCheck(true)
            }
            nlistversion.element.add(geTypeBean)
        }

        if (cadVersionDialog == null) {
            // The dialog is created once and reused; every call re-sets its content view, so the
            // views and listeners below are fresh each time and do not pile up.
            cadVersionDialog = AlertDialog.Builder(this).create()
        }
        // show() must come before the window setup below, because AlertDialog installs its own
        // content when first shown and would replace the custom layout.
        cadVersionDialog?.show()
        cadVersionDialog?.setCanceledOnTouchOutside(true)



        val window = cadVersionDialog?.window
        window!!.setContentView(R.layout.dialog_selct_pdftocad_style) //##设置弹窗内容
        val attributes = window.attributes
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.horizontalMargin = 0f
        window.setAttributes(attributes)
        window.setBackgroundDrawableResource(R.color.transparency)

        // Clearing these flags lets the dialog window take focus and bring up the soft keyboard,
        // which AlertDialog blocks by default when it sees no text field.
        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        )

        val tv1 = window.findViewById<ImageView>(R.id.dialog_selct_pdftocad_style_x)
        val zhuanhuan = window.findViewById<TextView>(R.id.dialog_selct_pdftocad_style_zhuanhuan)
        val geshiRv = window.findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)
        val secaiRv = window.findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)
        val mlayoutManager = GridLayoutManager(this, 4)
        val style4layoutManager = GridLayoutManager(this, 2)
        geshiRv.layoutManager = mlayoutManager
        secaiRv.layoutManager = style4layoutManager
        secaiRv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))

        // adapter5.element is still null here and is only assigned after this adapter is built;
        // newCadversionlist is likewise still the empty list.
        val headerAdapter = CadVersionSelectAdapter4(
            nlist,
            dataFormat,
            geshiRv,
            dataVersion,
            newCadversionlist,
            this,
            clist,
            adapter5,
            nlistversion
        )
        geshiRv.setAdapter(headerAdapter)
        // The second grid starts from the nine-entry version list, not the thirteen-entry
        // cadversion list.
        newCadversionlist.element = checkFirstOnly(clist.element)
        adapter5.element = CadVersionSelectAdapter5(newCadversionlist, dataVersion, secaiRv)
        secaiRv.setAdapter(adapter5.element)


        tv1.setOnClickListener({ view -> cadVersionDialog?.cancel() })
        zhuanhuan.setOnClickListener({ view ->
            cadVersionDialog?.dismiss()
            // The convert button only closes this dialog; when the list is empty it also opens the
            // no-file hint.
            if (bean.isEmpty()) {
                showNoFileDialog()
            }
        })


    }

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }


    fun loadConvertedCount() {
        ApiClient.getApiService().queryFileList("", "1", "1", "", "", "", -1)
            .subscribeOn(a02.b())
            .observeOn(u4.a())
            .onErrorReturn { throwable -> FilesListBean() }
            .doOnNext { bean: FilesListBean? ->
                updateConvertedCount(bean)
            }
            .doOnError { throwable ->
            }
            .subscribe()
    }

    private fun updateConvertedCount(bean: FilesListBean?) {
        // The label changes only when code is 1 and data is present; otherwise it keeps its
        // current text.
        if (bean != null) {
            if (bean.getCode() == 1) {
                if (bean.getData() != null) {
                    val yizhuannumber = findViewById<TextView>(
                        com.example.yinleme.zhuanzhuandashi.R.id.activity_file_list_yizhuannumber
                    )
                    val value = bean.getData().getTotal()
                    yizhuannumber.setText(value)
                }
            }
        }
    }

    fun showNoFileDialog() {
        if (exportDialog == null) {
            exportDialog = AlertDialog.Builder(this).create()
        }
        exportDialog?.show()
        exportDialog?.setCanceledOnTouchOutside(true)

        val window = exportDialog?.window
        window!!.setContentView(R.layout.dialog_nofile_hint)
        val attributes = window.attributes
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.horizontalMargin = 0f
        window.setAttributes(attributes)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        )

        val tv1 = window.findViewById<ImageView>(R.id.dialog_nofile_hint_x)
        val daoru = window.findViewById<TextView>(R.id.dialog_nofile_hint_daoru)


        tv1.setOnClickListener({ view -> exportDialog?.cancel() })

        daoru.setOnClickListener({ view -> exportDialog?.dismiss() })
    }

    fun showNoPwdDialog() {
        if (fileDialog == null) {
            fileDialog = AlertDialog.Builder(this).create()
        }
        fileDialog?.show()
        fileDialog?.setCanceledOnTouchOutside(true)
        // Gravity and width are left unset, so this hint uses the default dialog placement; the
        // back key also closes it.
        fileDialog?.setCancelable(true)

        val window = fileDialog?.window
        window!!.setContentView(R.layout.dialog_no_pwd_hint)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        )

        val tv1 = window.findViewById<TextView>(R.id.dialog_no_pwd_hint_cancel)
        tv1.setOnClickListener({ view -> fileDialog?.dismiss() })
    }

    /**
     * Returns the backing list itself, not a copy, so callers that change it change this
     * activity's state. The getters below work the same way.
     */
    fun getFileList(): MutableList<Any?> {
        return apkFiles
    }

    //选择需要ocr识别的文件
    fun showOcrDialog(newList1: List<Any?>) {
        // This is reset to false on each call and is updated by both listeners below.
        var ocrCheck = false
        if (inputDialog == null) {
            inputDialog = AlertDialog.Builder(this).create()
        }
        inputDialog?.show()
        inputDialog?.setCanceledOnTouchOutside(true)


        val window = inputDialog?.window
        window!!.setContentView(R.layout.dialog_selct_ocr_style) //##设置弹窗内容
        val attributes = window.attributes
        window.setGravity(Gravity.CENTER)
        window.decorView.setPadding(0, 0, 0, 0)
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.horizontalMargin = 0f
        window.setAttributes(attributes)
        window.setBackgroundDrawableResource(R.color.transparency)

        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        )

        val tv1 = window.findViewById<ImageView>(R.id.dialog_selct_ocr_x)
        val zhuanhuan = window.findViewById<TextView>(R.id.dialog_selct_ocr_zhuanhuan)
        val ocrLinearLayout = window.findViewById<LinearLayout>(R.id.dialog_selct_ocr)

        val checkBox = window.findViewById<CheckBox>(R.id.dialog_selct_ocr_checkBox)

        // Tapping the row toggles the checkbox, which also fires its change listener, so both
        // listeners set ocrCheck to the same value.
        ocrLinearLayout.setOnClickListener({ view ->
            if (checkBox.isChecked()) {
                checkBox.setChecked(false)
            } else {
                checkBox.setChecked(true)
            }
            ocrCheck = checkBox.isChecked()
        })

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            ocrCheck = if (isChecked) {
                true
            } else {
                false
            }
        }


        tv1.setOnClickListener({ view -> inputDialog?.cancel() })

        zhuanhuan.setOnClickListener({ view ->
            inputDialog?.dismiss()
            // As in the CAD dialog, an empty list opens the no-file hint after this dialog closes.
            if (newList1.isEmpty()) {
                showNoFileDialog()
            }
        })
    }

    fun getDwgFiles(): MutableList<Any?> {
        return appFileBeans
    }

    fun getFilteredFiles(): MutableList<Any?> {
        return appPwdFiles
    }

    fun getOcrFiles(): MutableList<Any?> {
        return ocrFiles
    }

    fun getSelectedFiles(): MutableList<Any?> {
        return secondaryFiles
    }

    fun getPageSize(): Int {
        return maxSelectCount
    }

    fun getCheckedFiles(): MutableList<Any?> {
        return checkedFiles
    }
}
