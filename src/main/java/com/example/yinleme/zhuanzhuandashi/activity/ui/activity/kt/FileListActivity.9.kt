package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil
import unnamed.ToastUtil

class FileListActivity : BaseActivity<ActivityBindPhoneBinding>()  {

        @JvmField
        var fileType: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var colorDialog: AlertDialog? = null
    fun openFile(bean: FileInForBean) {
        // Every PDF branch calls loadPdfInfo with an empty password before leaving this screen. An
        // exception whose message contains "password" opens the password prompt instead of the
        // next screen. Any other exception only hides the loading indicator and the user stays
        // here.
        if (fileType == "fileread") {
            if (AppFileUtils.getFileType(bean.path).uppercase().contains("PDF")) {
                // pdf
                try {
                    loadPdfInfo(bean.path, "", bean)
                    val intent = Intent(this, TbsWebviewActivity::class.java).apply {
                        putExtra("path", bean.path)
                        putExtra("password", "")
                        putExtra("title", title)
                    }
                    startActivity(intent)
                    dismissLoading()
                    finish()
                } catch (e: Exception) {
                    dismissLoading()
                    if (e.message.toString().contains("password")) {
                        showPasswordDialog(bean)
                    }
                }
            } else {
                // other
                val intent = Intent(this, TbsWebviewActivity::class.java).apply {
                    putExtra("path", bean.path)
                    putExtra("password", "")
                    putExtra("title", title)
                }
                startActivity(intent)
                dismissLoading()
                finish()
            }
        } else if (fileType == "pdftoimage" || fileType == "pdfgetimage" || fileType=="pdfrotate") {
            // pdf转图片
            try {
                loadPdfInfo(bean.path, "", bean)
                val intent = Intent(this, PdfToImageActivity::class.java).apply {
                    // The whole bean goes across as JSON. The receiving screen has to parse it
                    // with a matching shape.
                    putExtra("data", Gson().toJson(bean))
                    putExtra("password", "")
                    putExtra("title", title)
                    putExtra("type", fileType)
                }
                startActivity(intent)
                dismissLoading()
                finish()
            } catch (e: Exception) {
                dismissLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                }
            }
        } else if (fileType == "wordtoimage" || fileType == "ppttoimage" || fileType == "exceltoimage") {
            // 文档转图片
            val intent = Intent(this, PdfToImageActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("password", "")
                putExtra("type", fileType)
                putExtra("title", title)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else if (fileType == "pdfsign") {
            // pdf签名
            try {
                loadPdfInfo(bean.path, "", bean)
                val intent = Intent(this, PdfSignActivity::class.java).apply {
                    putExtra("data", Gson().toJson(bean))
                    putExtra("password", "")
                    putExtra("title", title)
                    putExtra("type", fileType)
                }
                startActivity(intent)
                dismissLoading()
                finish()
            } catch (e: Exception) {
                dismissLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                }
            }
        } else if (fileType == "pdfcompress") {
            // pdf压缩
            try {
                loadPdfInfo(bean.path, "", bean)
                val intent = Intent(this, PdfCompressActivity::class.java).apply {
                    putExtra("data", Gson().toJson(bean))
                    putExtra("password", "")
                    putExtra("title", title)
                    putExtra("type", fileType)
                }
                startActivity(intent)
                dismissLoading()
                finish()
            } catch (e: Exception) {
                dismissLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                }
            }
        }else if (fileType == "videocompress"||fileType == "wordcompress" ||fileType == "pptcompress") {
                val intent1 = Intent(this, PdfCompressActivity::class.java).apply {
                    putExtra("data", Gson().toJson(bean))
                    putExtra("password", "")
                    putExtra("type",fileType)
                    putExtra("title", title)
                }
                startActivity(intent1)
                dismissLoading()
                finish()
            } else if (fileType == "pdfsplit") {
            // pdf拆分
            try {
                // The page count is checked once with the value already on the bean, so a one-page
                // file is rejected before the PDF is opened.
                if (bean.number in 0..1) {
                    ToastUtil.show("文档页数少于2页,不能进行拆分！")
                    return
                }
                // The count is checked again after loadPdfInfo, which is given the bean, so both 0
                // and 1 block the split. A negative count falls outside 0..1 and is let through.
                loadPdfInfo(bean.path, "", bean)
                if (bean.number in 0..1) {
                    ToastUtil.show("文档页数少于2页,不能进行拆分！")
                    return
                }
                val intent = Intent(this, PdfSplitActivity::class.java).apply {
                    putExtra("data", Gson().toJson(bean))
                    putExtra("password", "")
                    putExtra("title", title)
                    putExtra("type", fileType)
                }
                startActivity(intent)
                dismissLoading()
                finish()
            } catch (e: Exception) {
                dismissLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                }
            }
        } else if (fileType == "pdfdecode") {
            // pdf解密
            try {
                // Loading with an empty password succeeding means the file has no password, so
                // there is nothing to decrypt. This branch shows the no-password dialog and stays
                // on this screen.
                loadPdfInfo(bean.path, "", bean)
                dismissLoading()
                showNoPwdDialog()
            } catch (e: Exception) {
                dismissLoading()
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(bean)
                }
            }
        } else if (fileType == "cadtoimage" || fileType == "cadversion") {
            // cad转图片
            val intent = Intent(this, CadToImageActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("password", "")
                putExtra("title", title)
                putExtra("type", fileType)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else if (fileType == "filepack") {
            // 压缩文件
            val intent = Intent(this, ZipFileActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("title", title)
                putExtra("type", fileType)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else if (fileType == "heic2img") {
            // heic转图片
            val intent = Intent(this, ImageGeShiActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("password", "")
                putExtra("title", title)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else if (fileType == "imagegeshi") {
            // 图片格式转换
            val intent = Intent(this, ImageGeShiActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("password", "")
                putExtra("title", title)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else if (fileType == "ofd2img") {
            // ofd转图片
            val intent = Intent(this, ImageGeShiActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("password", "")
                putExtra("title", title)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else if (fileType == "raf2img") {
            // raf转图片
            val intent = Intent(this, ImageGeShiActivity::class.java).apply {
                putExtra("data", Gson().toJson(bean))
                putExtra("password", "")
                putExtra("title", title)
            }
            startActivity(intent)
            dismissLoading()
            finish()
        } else {
            // 其他的只能是转换类型
            if (AppFileUtils.getFileType(bean.path).uppercase().contains("PDF")) {
                // pdf

                try {
                    loadPdfInfo(bean.path, "", bean)
                    val intent = Intent(this, PdfToWordActivity::class.java).apply {
                        putExtra("data", Gson().toJson(bean))
                        putExtra("password", "")
                        putExtra("title", title)
                        putExtra("type", fileType)
                    }
                    startActivity(intent)
                    dismissLoading()
                    finish()
                } catch (e: Exception) {
                    dismissLoading()
                    if (e.message.toString().contains("password")) {
                        showPasswordDialog(bean)
                    } else if (e.message.toString().contains("signature")) {
                        ToastUtil.show("文件无法识别!")
                    }
                }

            } else {
                // When the title is 解压文件, RAR archives are refused here, before any activity is
                // started.
                if (title == "解压文件" && ConvertToolCatalog.getInstance()
                        .isRarFormat(AppFileUtils.getFileType(bean.path))
                ) {
                    ToastUtil.show("该文件不支持解压!")
                    return
                }
                // office文档
                val intent = Intent(this, PdfToWordActivity::class.java).apply {
                    putExtra("data", Gson().toJson(bean))
                    putExtra("password", "")
                    putExtra("title", title)
                    putExtra("type", fileType)
                }
                startActivity(intent)
                dismissLoading()
                // Under 解压文件 this screen stays open after the next one starts, so the user can
                // return to the list. Every other path finishes.
                if (title != "解压文件") {
                    finish()
                }
            }

        }
    }

    @JvmField
    var appPwdFiles: MutableList<FileInForBean> = mutableListOf()
    fun showSelectCADDialog(newList1: List<FileInForBean>) {
        // 选中的值放在共享引用中，适配器修改后确认按钮能读到最新的选择
        val selectGeShi = Ref.ObjectRef<String>().apply { element = "jpg" }
        val selectSeCai = Ref.ObjectRef<String>().apply { element = "1" }
        val selectBg = Ref.ObjectRef<String>().apply { element = "#FFFFFF" }
        val selectZhiLiang = Ref.ObjectRef<String>().apply { element = "100" }
        val selectDaXiao = Ref.ObjectRef<String>().apply { element = "1152*864" }
        val aGeShiName = listOf<String>("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF", "GIF")
        val aGeShiCode = listOf<String>("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf", "gif")

        // This is the same set as aGeShi without GIF. Both lists go to ColorSelectAdapter together
        // with the format adapter.
        val bGeShiName = listOf<String>("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF")
        val bGeShiCode = listOf<String>("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf")
        val dGeShiName = listOf<String>("DWG", "DXF")
        val dGeShiCode = listOf<String>("dwg", "dxf")
        val aSeCaiName = listOf<String>("彩色", "黑白")
        val aSeCaiCode = listOf<String>("1", "0")
        val aBgName = listOf<String>("白色", "黑色", "自定义颜色")
        // "-1" is the code for the 自定义颜色 entry, not a colour value. The typed colour comes from
        // selectBgEDit, which is passed to both the adapter and the confirm handler.
        val aBgCode = listOf<String>("#FFFFFF", "#000000", "-1")
        val aZhiLiangName = listOf<String>("高质量", "中质量", "低质量")
        //0-100，
        val aZhiLiangCode = listOf<String>("100", "50", "0")
        val aDaXiaoName = listOf<String>(
            "1152*864", "800*600", "1024*768",
            "1280*720", "1280*800", "1280*960",
            "1280*1024",
            "1366*768", "1400*1050", "1440*900",
            "1600*1200", "1680*1050",
            "1920*1080",
            "1920*1200",
            "2048*1536",
            "2560*1600", "2560*1920",
            "4096*2160",
            "5120*2880",
            "7680*4320",
            "10240*4320"
        )
        // Codes pair with aDaXiaoName by position, not by numeric order. 1400*1050 maps to "9" and
        // 1440*900 maps to "8", so a code cannot be derived from a name's index.
        val aDaXiaoCode = listOf<String>(
            "0", "1", "2",
            "3", "4", "5",
            "6",
            "7", "9", "8",
            "10", "11",
            "12",
            "13",
            "14",
            "15", "16",
            "17",
            "18",
            "19",
            "20"
        )

        var selectGeShiRV: RecyclerView? = null
        var selectSeCaiRV: RecyclerView? = null
        var selectBgRV: RecyclerView? = null
        var selectBgEDit: EditText? = null
        var selectZhiLiangRV: RecyclerView? = null
        var selectDaXiaoRV: RecyclerView? = null

        val aGeShiList = ArrayList<GuGeTypeBean>()
        val bGeShiList = ArrayList<GuGeTypeBean>()
        val aSeCaiList = ArrayList<GuGeTypeBean>()
        val aBgList = ArrayList<GuGeTypeBean>()
        val aZhiLiangList = ArrayList<GuGeTypeBean>()
        val aDaXiaoList = ArrayList<GuGeTypeBean>()

        val selectLlist = Ref.ObjectRef<List<GuGeTypeBean>>().apply { element = ArrayList() }

        // One dialog instance is kept and reused across calls. Its content, views and adapters are
        // rebuilt every time, so earlier choices reset to the defaults.
        if (colorDialog == null) {
            colorDialog = AlertDialog.Builder(this).create()
        }
        colorDialog?.show()
        colorDialog?.setCanceledOnTouchOutside(true)
        val dialogWindow: Window = colorDialog?.window!!
        // The content view is set after show(). AlertDialog installs its own content when it is
        // first shown, which would replace a layout set earlier.
        dialogWindow.setContentView(R.layout.dialog_selct_cad_style)
        dialogWindow.setGravity(Gravity.BOTTOM)  // 布局显示位置
        dialogWindow.decorView.setPadding(0, 0, 0, 0) //消除边距
        // With the decor padding at 0 and the width at MATCH_PARENT, the dialog spans the full
        // screen width as a bottom sheet.
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0f

        dialogWindow.attributes = lp
        // 设置所在布局的背景颜色
        dialogWindow.setBackgroundDrawableResource(R.color.transparency)
        // 允许弹窗内的输入框获取焦点并弹出软键盘
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        var dialogViewColorClose = dialogWindow.findViewById<ImageView>(R.id.dialog_selct_cad_style_x)
        var dialogViewColorConfirm = dialogWindow.findViewById<TextView>(R.id.dialog_selct_style_cad_zhuanhuan)
        // This local shadows the class's title property, which is why the next use says
        // this.title.
        var title = dialogWindow.findViewById<TextView>(R.id.dialog_selct_cad_style_title)
        selectGeShiRV= dialogWindow.findViewById<RecyclerView>(R.id.dialog_selct_style_cad_geshi_rv)
        selectSeCaiRV= dialogWindow.findViewById<RecyclerView>(R.id.dialog_selct_style_cad_secai_rv)
        selectBgRV= dialogWindow.findViewById<RecyclerView>(R.id.dialog_selct_style_cad_bg_rv)
        selectBgEDit= dialogWindow.findViewById<EditText>(R.id.dialog_selct_style_cad_bg_edit)
        selectZhiLiangRV= dialogWindow.findViewById<RecyclerView>(R.id.dialog_selct_style_cad_zhiliang_rv)
        selectDaXiaoRV= dialogWindow.findViewById<RecyclerView>(R.id.dialog_selct_style_cad_daxiao_rv)

        title.text = this.title
        val aGeShiGridLayoutManager = GridLayoutManager(this, 4)
        val aSeCaiGridLayoutManager = GridLayoutManager(this, 4)
        val aBgGridLayoutManager = GridLayoutManager(this, 3)
        val aZhiLiangGridLayoutManager = GridLayoutManager(this, 4)
        val aDaXiaoGridLayoutManager = GridLayoutManager(this, 3)
        // Dividers are added to the size and format grids only. Because setContentView inflates
        // fresh views on each call, the decorations do not accumulate on reuse.
        selectDaXiaoRV!!.addItemDecoration(RecycleGridDivider(DensityUtil.dpToPx(15f)))
        selectGeShiRV!!.addItemDecoration(RecycleGridDivider(DensityUtil.dpToPx(15f)))
        selectGeShiRV!!.layoutManager= aGeShiGridLayoutManager
        selectSeCaiRV!!.layoutManager=aSeCaiGridLayoutManager
        selectBgRV!!.layoutManager=aBgGridLayoutManager
        selectZhiLiangRV!!.layoutManager=aZhiLiangGridLayoutManager
        selectDaXiaoRV!!.layoutManager=aDaXiaoGridLayoutManager

        // Each loop reads the code list by the name's index, so every name list needs a code list
        // of the same length. A shorter code list throws IndexOutOfBoundsException.
        for ((index, value) in aGeShiName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = aGeShiCode[index]
            // The first entry is pre-checked to agree with the default held in the matching Ref.
            if (index == 0) {
                aGeShiBean.isCheck = true
            }
            aGeShiList.add(aGeShiBean)
        }
        for ((index, value) in bGeShiName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = bGeShiCode[index]
            if (index == 0) {
                aGeShiBean.isCheck = true
            }
            bGeShiList.add(aGeShiBean)
        }
        for ((index, value) in aSeCaiName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = aSeCaiCode[index]
            if (index == 0) {
                aGeShiBean.isCheck = true
            }
            aSeCaiList.add(aGeShiBean)
        }
        for ((index, value) in aBgName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = aBgCode[index]
            if (index == 0) {
                aGeShiBean.isCheck = true
            }
            aBgList.add(aGeShiBean)
        }
        for ((index, value) in aZhiLiangName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = aZhiLiangCode[index]
            if (index == 0) {
                aGeShiBean.isCheck = true
            }
            aZhiLiangList.add(aGeShiBean)
        }
        for ((index, value) in aDaXiaoName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = aDaXiaoCode[index]
            if (index == 0) {
                aGeShiBean.isCheck = true
            }
            aDaXiaoList.add(aGeShiBean)
        }
        // The format grid starts from the list that includes GIF. ColorSelectAdapter can later
        // replace selectLlist through the shared reference.
        selectLlist.element = checkFirstOnly(aGeShiList)


        // The adapters write the user's choice into the Ref holders. The confirm handler reads
        // those same holders, so nothing is read from the views at click time.
        val formatSelectAdapter = FormatSelectAdapter(
            selectLlist,
            selectGeShi,
            selectGeShiRV)
        val colorSelectAdapter = ColorSelectAdapter(
            aSeCaiList,
            selectSeCai,
            selectSeCaiRV,
            selectGeShi,
            selectLlist,
            this,
            aGeShiList,
            formatSelectAdapter,
            bGeShiList
        )
        selectGeShiRV!!.adapter = formatSelectAdapter
        selectSeCaiRV!!.adapter = colorSelectAdapter
        val bgSelectAdapter = BgSelectAdapter(aBgList, selectBgEDit, selectBg, selectBgRV)
        selectBgRV!!.adapter = bgSelectAdapter

        val qualitySelectAdapter = QualitySelectAdapter(aZhiLiangList, selectZhiLiang, selectZhiLiangRV)
        selectZhiLiangRV!!.adapter = qualitySelectAdapter

        val sizeSelectAdapter = SizeSelectAdapter(aDaXiaoList, selectDaXiao, selectDaXiaoRV)
        selectDaXiaoRV!!.adapter = sizeSelectAdapter


        dialogViewColorClose.setOnClickListener {
            dismissColorDialog(this, it!!)
        }

        dialogViewColorConfirm.setOnClickListener {
            // newList1 is only used here, so the chosen settings apply to the files passed in when
            // the dialog was opened.
            onColorConfirm(
                selectBg,
                selectBgEDit,
                newList1,
                this,
                selectGeShi,
                selectSeCai,
                selectZhiLiang,
                selectDaXiao,
                it!!
            )
        }
    }

}
