/*
 * Lets the user set output options for one file and sends it to a server for conversion, either
 * CAD to images or CAD version conversion, chosen by the "title" extra. onCreate fills grids with
 * option beans whose adapters write the chosen codes into public fields such as format, colore,
 * bg, lv, version and size. The convert button runs checks on guest free count, user profile, file
 * size and daily limit, and each path that passes ends in startConversion. startConversion fetches
 * a server address and gives FileConvertManager a multipart body from buildUploadBody, which reads
 * those fields at that moment. For image output, onImagesDownloaded unpacks the result, and
 * ConvertResultHandler turns the images grey, re-encodes and packs them through messages 1 to 4
 * and pool tasks counted by an AtomicInteger, then opens ConvertSuccessActivity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import com.blankj.utilcode.util.TimeUtils
import unnamed.DensityUtil
import com.blankj.utilcode.util.EncryptUtils
import com.arthenica.ffmpegkit.FFmpegKit
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.ThreadPoolManager
import unnamed.ToastUtil
import unnamed.ZipUtils

/**
 * The adapters, GuGeListAdapter and ConvertResultHandler read and write the public vars below
 * directly, so their names and value formats are shared between all of these classes.
 */
class CadToImageActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Set only in the version-conversion branch of onCreate, where it lists CAD versions in the
     * secai grid; for CAD to image it stays null.
     */
    var colorAdapter: BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>? = null
    /**
     * Set only in the CAD-to-image branch; GuGeListAdapter calls setNewData on it when the colour
     * changes, and the safe call there does nothing while it is null.
     */
    var specAdapter: BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>? = null
    /**
     * Parsed by Gson from the "data" extra; its path feeds the size checks, the upload file and
     * the compression target, and its name feeds the result file name.
     */
    var info: FileInForBean? = null
    /**
     * Outcome flag for post-processing: onImagesDownloaded sets it from the unzip or rename
     * result, and FfmpegConvertTask sets it to false from pool threads when ffmpeg returns a
     * non-zero code; handler messages 1 and 2 branch on it.
     */
    var pending = false
    /**
     * Display names, paired by index with the codes in formatList; index 0 (JPG, code "jpg") is
     * the preselected default and matches the initial value of format.
     */
    private val formatNameList =
        listOf("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF", "GIF")
    private val formatList = listOf("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf", "gif")
    /**
     * The same formats without GIF; GuGeListAdapter offers this list whenever the colour code is
     * not "1".
     */
    private val formatNameList2 = listOf("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF")
    private val formatList2 = listOf("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf")
    /**
     * Output formats for CAD version conversion; onCreate sets format to "dwg" so that it matches
     * the first entry, which is shown checked.
     */
    private val formatNameList3 = listOf("DWG", "DXF")
    private val formatList3 = listOf("dwg", "dxf")
    /**
     * Colour names paired with the codes "1" and "0"; code "0" sends the downloaded images through
     * the ffmpeg grey step in ConvertResultHandler.
     */
    private val colorList = listOf("彩色", "黑白")
    private val colorList2 = listOf("1", "0")
    /**
     * Background names paired by index with bgList; the code "-1" means the colour typed in
     * activity_cadtoimage_bg_edit, which onConvertClick validates.
     */
    private val bgNameList = listOf("白色", "黑色", "自定义颜色")
    private val bgList = listOf("#FFFFFF", "#000000", "-1")
    /**
     * Quality codes are sent as data_quality; saveCompressedImage also uses them as the JPEG
     * quality and as a percentage of the original file size.
     */
    private val lvNameList = listOf("高质量", "中质量", "低质量")
    private val lvList = listOf("100", "50", "0")
    /**
     * Version names paired by index with cadVersionList; the code is sent as data_version as it
     * stands, so "2013-2017" sends "0" and the first entry sends "12", the default of version.
     */
    private val cadVersionNameList = listOf(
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
    private val cadVersionList = listOf("12", "0", "1", "2", "3", "4", "5", "6", "7")
    /**
     * Longer version list; onCreate hands both version lists to FormatAdapter.
     */
    private val cadVersionNameList2 = listOf(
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
    /**
     * Paired by index with cadVersionNameList2, so "AutoCAD 9" pairs with "9" and "AutoCAD 10"
     * with "8".
     */
    private val cadVersionList2 =
        listOf("12", "0", "1", "2", "3", "4", "5", "6", "7", "9", "8", "10", "11")
    /**
     * Resolution labels paired by index with sizeList; for example "1400*1050" pairs with "9" and
     * "1440*900" with "8", and SizeAdapter receives the beans built from both lists.
     */
    private val sizeNameList = listOf(
        "1152*864",
        "800*600",
        "1024*768",
        "1280*720",
        "1280*800",
        "1280*960",
        "1280*1024",
        "1366*768",
        "1400*1050",
        "1440*900",
        "1600*1200",
        "1680*1050",
        "1920*1080",
        "1920*1200",
        "2048*1536",
        "2560*1600",
        "2560*1920",
        "4096*2160",
        "5120*2880",
        "7680*4320",
        "10240*4320"
    )
    private val sizeList = listOf(
        "0",
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "9",
        "8",
        "10",
        "11",
        "12",
        "13",
        "14",
        "15",
        "16",
        "17",
        "18",
        "19",
        "20"
    )

    /**
     * title 标题
     */
    var title1 = ""

    /**
     * 密码
     */
    private var mPassword = ""

    /**
     * 转换格式
     */
    var format = "jpg"

    /**
     * 颜色
     */
    var colore = "1"

    /**
     * 背景颜色
     */
    var bg = "#FFFFFF"

    /**
     * 质量
     */
    var lv = "100"

    /**
     * 版本
     */
    var version = "12"

    /**
     * 规格列表
     */
    var list: List<GuGeTypeBean> = ArrayList()

    /**
     * CAD版本列表
     */
    var list1: List<GuGeTypeBean> = ArrayList()

    /**
     * 类型
     */
    var type = ""

    /**
     * 尺寸
     */
    var size = "1152*864"

    /**
     * 背景
     */
    private var beijingBg = "#FFFFFF"

    /**
     * 任务id
     */
    var taskId = ""

    /**
     * 缓存图片路径
     */
    var cacheImagePath = ""

    /**
     * 下载链接
     */
    var fileDownLoadPath = ""

    /**
     * 转换后的文件路径
     */
    var resultUrl = ""

    /**
     * 压缩后存放文件夹的路径
     */
    var rarDir = ""

    /**
     * 结果文件名（在 App.downloadDir 下）
     */
    var outputName = ""

    /**
     * Handler() with no argument binds to the looper of the thread that builds the activity, the
     * main thread, so messages sent by pool tasks run handleMessage on the main thread, where
     * views may be touched.
     */
    private val mHandler: Handler = ConvertResultHandler(this)
    /**
     * Supplies BaseActivity's generic parameter; each call returns a new instance.
     */
    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * Wired to the back view in onCreate; the activity closes without any conversion cleanup
     * beyond what onDestroy does.
     */
    fun onBackClick(v: View) {
        finish()
    }

    /**
     * Set by CadQualityAdapter; lv is sent as data_quality.
     */
    fun setQuality(quality: String) {
        lv = quality
    }

    /**
     * Set by BackgroundAdapter; "-1" means the colour typed in activity_cadtoimage_bg_edit.
     */
    fun setBackgroundColor(color: String) {
        bg = color
    }

    /**
     * Checks index 0 and clears every other bean, changing the beans in place and returning the
     * same list; three beans give true, false, false, and an empty list comes back empty. Callers
     * use it when a list is shown again, so that the checked row matches the default code.
     */
    fun checkFirstItem(mlist: List<GuGeTypeBean>): List<GuGeTypeBean> {
        ArrayList<GuGeTypeBean>()
        for (i in mlist.indices) {
            mlist[i].isCheck = i == 0
        }
        return mlist
    }

    /**
     * Convert按钮
     *
     * @param v
     */
    fun onConvertClick(v: View?) {
        // Only CAD to image has a background option; for version conversion beijingBg is left as
        // it was.
        if (title1 == "CAD转图片") {
            if (bg == "-1") {
                val et = findViewById<EditText>(R.id.activity_cadtoimage_bg_edit)
                // A custom colour must contain "#"; this also proves the text is not empty, so the
                // one-character subSequence below cannot go out of range.
                if (!et.text.contains("#")) {
                    ToastUtil.show("请输入正确的背景颜色色值")
                    return
                }
                // The "#" must come first, so text such as "FF#FFF" reaches the toast in the else
                // branch.
                if (et.text.subSequence(0, 1).toString() == "#") {
                    if (et.text.isNotEmpty()) {
                        // Exactly seven characters including "#", so "#1A2B3C" is accepted and
                        // "#FFF" is rejected; the six characters after "#" are taken as typed.
                        if (et.text.length == 7) {
                            beijingBg = et.text.toString()
                        } else {
                            ToastUtil.show("请输入正确的背景颜色色值")
                            return
                        }
                    } else {
                        ToastUtil.show("请输入正确的背景颜色色值")
                        return
                    }
                } else {
                    ToastUtil.show("请输入正确的背景颜色色值")
                    return
                }
            } else {
                // A preset background is copied as its code, for example "#000000".
                beijingBg = bg
            }
        }
        // A guest in free-count mode asks the server for the count first; "2" tells
        // FileCountHandler that the button started the request, so a passing check goes on to
        // convert.
        if (App.loginState == 0 && AppConfig.isFreeCountMode()) {
            showLoadingDialog()
            requestFreeCount("2")
        } else {
            // A logged-in user gets a fresh profile first, because the limits checked in
            // loadUserInfo come from that response.
            if (app.token.isNotEmpty()) {
                showLoadingDialog()
                loadUserInfo()
            } else {
                /**
                 * 访客使用的免费次数
                 */
                if ((prefs.getInt("youkecishu", 0) < App.freeUsedCount) && App.loginState <= App.freeUsedCount - 1) {
                    /**
                     * 上传文件大小判断
                     */
                    if (FileSizeUtils.getFileSize(info?.path) > 100 * 1024 * 1024 && !ConvertToolCatalog.getInstance()
                            .isCompressTool(title1)
                    ) {
                        // 100 * 1024 * 1024 is 104,857,600 bytes; compress tools are exempt from
                        // this limit.
                        showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return
                    }
                    // startConversion dismisses this dialog when the address request returns.
                    showLoadingDialog()
                    startConversion()
                } else {
                    // Records the attempt before the size check and the VIP prompt, so the attempt
                    // is recorded even when the file is too large.
                    ConvertRecordManager.getInstance().record(this, type)
                    /**
                     * 上传文件大小判断
                     */
                    if (FileSizeUtils.getFileSize(info?.path) > 100 * 1024 * 1024 && !ConvertToolCatalog.getInstance()
                            .isCompressTool(title1)
                    ) {
                        showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return
                    }
                    // When neither buying nor trying VIP is possible, only the member hint is
                    // shown; otherwise the VIP dialog for this tool type opens.
                    if (!AppConfig.canBuyVip() && !AppConfig.canTryVip()) {
                        showMemberHintDialog()
                    } else {
                        showVipHintDialog(type)
                    }
                }
            }
        }
    }

    /**
     * 跳转联系客服
     *
     * @param v
     */
    fun onHintClick(v: View?) {
        // The hint view is passed to FileConvertManager in startConversion; customer service opens
        // only while its text contains 联系客服.
        if (findViewById<TextView>(R.id.activity_cadtoimage_hint).text.toString()
                .contains("联系客服")
        ) {
            val intent = Intent(this, CustomerServiceActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_cad_to_image)
        setupStatusBar()
        // 状态栏的高度
        val statuesHeight1 = findViewById<View>(R.id.layout_status_height)
        // Sizes the spacer view to the status bar height so the title bar sits below it.
        statuesHeight1.layoutParams.height = AppFileUtils.getStatusBarHeight(this)

        //获取文件信息
        info = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        //标题
        title1 = intent.getStringExtra("title").toString()
        //密码
        mPassword = intent.getStringExtra("password").toString()
        //类型
        type = intent.getStringExtra("type").toString()
        //名称
        val name = findViewById<TextView>(R.id.activity_cadtoimage_name)
        name.text = info?.name
        //大小
        val size = findViewById<TextView>(R.id.activity_cadtoimage_size)
        // Throws if info or its size is null.
        size.text = AppFileUtils.formatFileSize(info?.size!!)
        //使文件名跑动
        findViewById<TextView>(R.id.activity_cadtoimage_name).isSelected = true
        //文件图标
        val bitmap = ConvertToolCatalog.getInstance().getFileIcon(
            this, AppFileUtils.getFileType(
                info?.path
            ), 2
        )
        // Shows the icon chosen by file type, with image_default as the fallback drawable.
        ImageLoader2.load(
            bitmap,
            findViewById<ImageView>(R.id.activity_cadtoimage_image),
            com.example.yinleme.cadzhuanhuan.R.drawable.image_default
        )

        //标题
        val title = findViewById<TextView>(R.id.activity_cadtoimage_title)
        title.text = title1
        //返回键
        findViewById<View>(R.id.activity_cadtoimage_back)
            .setOnClickListener { view -> onBackClick(view) }
        // Records the opening of the tool under its type extra.
        ConvertRecordManager.getInstance().record(this, type)
        // CAD to image uses five grids: formats, colour, background, quality and size.
        if (title1 == "CAD转图片") {
            findViewById<View>(R.id.activity_cadtoimage_daxiao_layout).visibility = View.VISIBLE
            //规格 格式
            val layoutManager1 = GridLayoutManager(this, 4)
            //色彩
            val layoutManager2 = GridLayoutManager(this, 4)
            //背景
            val layoutManager3 = GridLayoutManager(this, 3)
            //质量
            val layoutManager4 = GridLayoutManager(this, 4)
            //大小
            val layoutManager5 = GridLayoutManager(this, 3)

            //规格格式间距
            val divider1 = RecycleGridDivider(DensityUtil.dp2px(15f))
            //大小
            val divider5 = RecycleGridDivider(DensityUtil.dp2px(15f))

            // 规格格式
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).addItemDecoration(divider1)
            // 大小
            findViewById<RecyclerView>(R.id.activity_cadtoimage_daxiao_rv).addItemDecoration(divider5)
            // 规格
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).layoutManager =
                layoutManager1
            // 色彩
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).layoutManager =
                layoutManager2
            // 背景
            findViewById<RecyclerView>(R.id.activity_cadtoimage_bg_rv).layoutManager =
                layoutManager3
            // 质量
            findViewById<RecyclerView>(R.id.activity_cadtoimage_zhiliang_rv).layoutManager =
                layoutManager4
            // 大小
            findViewById<RecyclerView>(R.id.activity_cadtoimage_daxiao_rv).layoutManager =
                layoutManager5

            //格式数据
            val formatBeanList = ArrayList<GuGeTypeBean>()
            //格式数据（无GIF）
            val formatBeanList2 = ArrayList<GuGeTypeBean>()
            //颜色数据
            val colorBeanList = ArrayList<GuGeTypeBean>()
            //背景数据
            val bgBeanList = ArrayList<GuGeTypeBean>()
            //质量数据
            val lvBeanList = ArrayList<GuGeTypeBean>()
            //大小数据
            val daxiaoBeanList = ArrayList<GuGeTypeBean>()

            //格式
            for (i in formatNameList.indices) {
                val bean = GuGeTypeBean()
                bean.name = (formatNameList[i])
                bean.code = (formatList[i])
                if (i == 0) {
                    bean.isCheck = (true)
                }
                formatBeanList.add(bean)
            }

            //格式（无GIF）
            for (i in formatNameList2.indices) {
                val bean2 = GuGeTypeBean()
                bean2.name = (formatNameList2[i])
                bean2.code = (formatList2[i])
                if (i == 0) {
                    bean2.isCheck = (true)
                }
                formatBeanList2.add(bean2)
            }

            //颜色
            for (i in colorList.indices) {
                val bean3 = GuGeTypeBean()
                bean3.name = (colorList[i])
                bean3.code = (colorList2[i])
                if (i == 0) {
                    bean3.isCheck = (true)
                }
                colorBeanList.add(bean3)
            }
            //背景
            for (i in bgNameList.indices) {
                val bean4 = GuGeTypeBean()
                bean4.name = (bgNameList[i])
                bean4.code = (bgList[i])
                if (i == 0) {
                    bean4.isCheck = (true)
                }
                bgBeanList.add(bean4)
            }
            //质量
            for (i in lvNameList.indices) {
                val bean5 = GuGeTypeBean()
                bean5.name = (lvNameList[i])
                bean5.code = (lvList[i])
                if (i == 0) {
                    bean5.isCheck = (true)
                }
                lvBeanList.add(bean5)
            }
            //大小
            for (i in sizeNameList.indices) {
                val bean6 = GuGeTypeBean()
                bean6.name = (sizeNameList[i])
                bean6.code = (sizeList[i])
                if (i == 0) {
                    bean6.isCheck = (true)
                }
                daxiaoBeanList.add(bean6)
            }

            //格式
            list = checkFirstItem(formatBeanList)
            // Only the constructor uses this copy of the reference; setNewData later changes the
            // adapter's data.
            val mList = list
            //规格Adapter
            specAdapter = object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
                com.example.yinleme.cadzhuanhuan.R.layout.item_guge_list,
                mList
            ) {
                // Binds one format row: the label, the radio state and two listeners that both
                // select this row.
                override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
                    //规格
                    holder?.setText(com.example.yinleme.cadzhuanhuan.R.id.item_guge_list_text, item?.name)
                    //单选按钮
                    val mCheck =
                        holder?.getView<RadioButton>(com.example.yinleme.cadzhuanhuan.R.id.item_guge_list_check)
                    if (mCheck != null) {
                        // Throws if the bound item is null.
                        mCheck.isChecked = item?.isCheck!!
                    }
                    if (mCheck != null) {
                        // isPressed keeps out changes the code makes itself, such as the isChecked
                        // assignment above on a recycled holder that still has an older listener,
                        // so only a real tap changes format.
                        mCheck.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (buttonView.isPressed && isChecked) {
                                format = item?.code!!
                                // Only the tapped position is checked: with a tap on row 2, rows
                                // 0, 1 and 3 onward become false.
                                for (i in list.indices) {
                                    list[i].isCheck = (holder != null && i == holder.layoutPosition)
                                }
                                // Calling notifyDataSetChanged during a RecyclerView layout pass
                                // throws IllegalStateException, so the refresh is posted to run
                                // after the pass.
                                val isComputing =
                                    findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)?.isComputingLayout
                                // Throws if the grid view is missing from the layout.
                                if (isComputing!!) {
                                    findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)?.post {
                                        this.notifyDataSetChanged()
                                    }
                                } else {
                                    this.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    // A tap on the row outside the radio does the same selection; a row that is
                    // already checked is ignored, so a second tap does not refresh the grid.
                    holder?.itemView?.setOnClickListener { v ->
                        if (!item!!.isCheck) {
                            format = item.code!!
                            for (i in list.indices) {
                                list[i].isCheck = (holder != null && i == holder.layoutPosition)
                            }
                            val isComputing =
                                findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)?.isComputingLayout
                            if (isComputing!!) {
                                findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)?.post {
                                    this.notifyDataSetChanged()
                                }
                            } else {
                                this.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            // The colour adapter receives both format lists so it can replace the format grid's
            // data when the colour changes.
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).adapter = specAdapter
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).adapter =
                GuGeListAdapter(Ref.ObjectRef<MutableList<GuGeTypeBean>>().apply { element = colorBeanList }, this,
                    Ref.ObjectRef<List<GuGeTypeBean>>().apply { element = formatBeanList },
                    Ref.ObjectRef<List<GuGeTypeBean>>().apply { element = formatBeanList2 })
            // BackgroundAdapter and CadQualityAdapter call back through setBackgroundColor and
            // setQuality.
            findViewById<RecyclerView>(R.id.activity_cadtoimage_bg_rv).adapter =
                BackgroundAdapter(Ref.ObjectRef<MutableList<GuGeTypeBean>>().apply { element = bgBeanList }, this)
            findViewById<RecyclerView>(R.id.activity_cadtoimage_zhiliang_rv).adapter =
                CadQualityAdapter(Ref.ObjectRef<MutableList<GuGeTypeBean>>().apply { element = lvBeanList }, this)
            // SizeAdapter receives the plain list without a Ref wrapper.
            findViewById<RecyclerView>(R.id.activity_cadtoimage_daxiao_rv).adapter =
                SizeAdapter(daxiaoBeanList, this)
        } else {
            //格式选择
            format = "dwg"
            // Version conversion uses two grids, output format and CAD version; the background,
            // quality and size sections are hidden.
            val layoutManager1 = GridLayoutManager(this, 4)
            val layoutManager2 = GridLayoutManager(this, 2)
            //规格格式间距
            val divider3 = RecycleGridDivider(DensityUtil.dp2px(15f))

            // 规格格式
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).layoutManager =
                layoutManager1

            // CAD版本
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).layoutManager =
                layoutManager2
            // Only the version grid gets a divider in this branch.
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).addItemDecoration(divider3)
            findViewById<TextView>(R.id.activity_cadtoimage_geshi_title).text = "输出格式"
            findViewById<TextView>(R.id.activity_cadtoimage_secai_title).text = "CAD版本"
            findViewById<View>(R.id.activity_cadtoimage_daxiao_layout).visibility = View.GONE
            findViewById<View>(R.id.activity_cadtoimage_bg_layout).visibility = View.GONE
            findViewById<View>(R.id.activity_cadtoimage_zhiliang_layout).visibility =
                View.GONE
            //格式数据
            val formatBeanList = ArrayList<GuGeTypeBean>()
            //CAD版本数据
            val colorBeanList = ArrayList<GuGeTypeBean>()
            // Longer version list, passed to FormatAdapter together with the short one.
            val colorBeanList2 = ArrayList<GuGeTypeBean>()
            //格式
            for (i in formatNameList3.indices) {
                val bean = GuGeTypeBean()
                bean.name = (formatNameList3[i])
                bean.code = (formatList3[i])
                if (i == 0) {
                    bean.isCheck = (true)
                }
                formatBeanList.add(bean)
            }
            // The default version "12" matches the checked first bean, 2018-2021.
            for (i in cadVersionNameList.indices) {
                val bean2 = GuGeTypeBean()
                bean2.name = (cadVersionNameList[i])
                bean2.code = (cadVersionList[i])
                if (i == 0) {
                    bean2.isCheck = (true)
                }
                colorBeanList.add(bean2)
            }
            for (i in cadVersionNameList2.indices) {
                val bean3 = GuGeTypeBean()
                bean3.name = (cadVersionNameList2[i])
                bean3.code = (cadVersionList2[i])
                if (i == 0) {
                    bean3.isCheck = (true)
                }
                colorBeanList2.add(bean3)
            }
            //格式
            findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv).adapter =
                FormatAdapter(formatBeanList, this, colorBeanList, colorBeanList2)
            // The version listeners read list1 when they run, as the format listeners read list.
            list1 = checkFirstItem(colorBeanList)
            val mSecaiList = list1
            //Cad版本
            colorAdapter = object : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
                com.example.yinleme.cadzhuanhuan.R.layout.item_guge_list,
                mSecaiList
            ) {
                // Binds one version row in the same way as the format rows, but writes version.
                override fun convert(holder: BaseViewHolder?, item: GuGeTypeBean?) {
                    //CAD版本
                    holder?.setText(com.example.yinleme.cadzhuanhuan.R.id.item_guge_list_text, item?.name)
                    val mCheck =
                        holder?.getView<RadioButton>(com.example.yinleme.cadzhuanhuan.R.id.item_guge_list_check)
                    if (mCheck != null) {
                        mCheck.isChecked = item?.isCheck!!
                    }

                    //对rootView设置点击事件
                    if (mCheck != null) {
                        // The isPressed guard works as in the format adapter, so rebinding a row
                        // cannot change version.
                        mCheck.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (buttonView.isPressed && isChecked) {
                                version = item?.code!!
                                for (i in list1.indices) {
                                    // Only the tapped position stays checked.
                                    list1[i].isCheck = (holder != null && i == holder.layoutPosition)
                                }
                                val isComputing =
                                    findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)?.isComputingLayout
                                // Throws if the secai grid is missing.
                                if (isComputing!!) {
                                    findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)?.post {
                                        this.notifyDataSetChanged()
                                    }
                                } else {
                                    this.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    // A row tap selects the version unless that row is already checked.
                    holder?.itemView?.setOnClickListener { v ->
                        if (!item!!.isCheck) {
                            version = item.code!!
                            for (i in list1.indices) {
                                list1[i].isCheck = (holder != null && i == holder.layoutPosition)
                            }
                            val isComputing =
                                findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)?.isComputingLayout
                            if (isComputing!!) {
                                findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)?.post {
                                    this.notifyDataSetChanged()
                                }
                            } else {
                                this.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv).adapter =
                colorAdapter
        }
        // The convert button runs onConvertClick with the options held at that moment.
        findViewById<View>(R.id.activity_cadtoimage_ok).setOnClickListener { onConvertClick(it) }

        // The check on opening passes "1"; as noted in requestFreeCount, it only stores the count
        // and starts no conversion.
        if (App.loginState == 0 && AppConfig.isFreeCountMode()) {
            requestFreeCount("1")
        }

        //联系客服
        findViewById<View>(R.id.activity_cadtoimage_hint).setOnClickListener { v -> onHintClick(v) }

        //清空缓存图片文件夹
        AppFileUtils.deleteDir(App.imageCacheDir, false)
    }

    /**
     * 请求接口判断转换次数
     */
    fun requestFreeCount(fromWhere: String) {
        // The request runs on the io scheduler and the result is handled on the main thread, since
        // it shows toasts and dialogs.
        ApiClient.getApi()
            .getFileCount(app.imei, "0", "1", "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: FileCountBean? ->
                dismissLoading()
                if (t != null) {
                    // Code 1 is success; any other code shows the server's msg.
                    if (t.code == 1) {
                        // Only a check started by the convert button ("2") goes on, through the
                        // account or the guest's free count; the opening check stores the count.
                        FileCountHandler(fromWhere, this).invoke(t)
                    } else {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { throwable ->
                dismissLoading()
            }
            .subscribe()
    }

    /**
     * Daily limit check for VIP users with a nonzero maxBatchSize: with a limit of 20, a count of
     * 19 starts the conversion and 20 shows the daily limit dialog.
     */
    fun checkFileCountLimit() {
        ApiClient.getApi()
            .getFileCount(app.imei, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: FileCountBean? ->
                dismissLoading()
                // A null result shows 服务异常! instead of converting.
                if (t != null) {
                    if (t.code == 1) {
                        if (t.data < App.maxBatchSize) {
                            // 把任务提交到服务器
                            showLoadingDialog()
                            startConversion()
                        } else {
                            showDailyLimitDialog()
                        }
                    } else {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { throwable ->
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * Copies the profile into App statics first, because the size and count checks in this
     * callback read App.maxPageCount and App.maxBatchSize just set from it. Code 1 is handled as a
     * logged-in user, 401 falls back to the guest free count, and other codes show msg.
     */
    fun loadUserInfo() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { myBean: MyBean? ->
                if (myBean != null) {
                    if (myBean.code == 1) {
                        if (myBean.data != null) {
                            //设置用户数据
                            App.vipLevel = (myBean.data.isvip)
                            App.trialFlag = (myBean.data.vip_type)
                            App.freeQuota = (myBean.data.vip_times)
                            App.syncFlag = (myBean.data.free_times)
                            App.getInstance().mode = (myBean.data.user_id)
                            App.wechatPayTag = (myBean.data.nickname)
                            App.payUrl = (myBean.data.avatar)
                            App.selectedRenewFlag =
                                (myBean.data.have_singleday_package)
                            App.shareUrl = (myBean.data.mobile)
                            // Also stores the VIP flag in prefs under "isVip".
                            prefs.putString("isVip", App.vipLevel)
                            if (myBean.data.isvip == "1") {
                                //会员
                                if (myBean.data.vip != null) App.selectedExpireText = (myBean.data.vip.name)
                                if (myBean.data.vip != null && myBean.data.vip.package_auth != null) {
                                    // toInt throws NumberFormatException if the server sends a
                                    // non-numeric value.
                                    App.maxPageCount =
                                        myBean.data.vip.package_auth.file_maxsize.toInt()
                                    App.maxBatchSize =
                                        myBean.data.vip.package_auth.file_limit_num.toInt()
                                    App.convertCount =
                                        myBean.data.vip.package_auth.have_watermark.toInt()
                                    App.pendingCount =
                                        myBean.data.vip.package_auth.table_merge.toInt()
                                    App.failCount =
                                        myBean.data.vip.package_auth.batch_process.toInt()
                                }
                                // For a trial, exptime is in seconds and is multiplied by 1000 to
                                // milliseconds before it is formatted as yyyy-MM-dd for the 到期
                                // text.
                                if (myBean.data.vip != null && App.trialFlag == "1") {
                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                    val lcd = TimeUtils.millis2String(
                                        myBean.data.vip.exptime.toLong() * 1000,
                                        sdf
                                    )
                                    App.orderNo = (myBean.data.vip.exptime)
                                    App.notMemberText = lcd + "到期"
                                } else {
                                    // Otherwise the text shows the remaining count in HTML, for
                                    // example 剩余5次 in red.
                                    App.notMemberText =
                                        "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>"
                                }
                                // App.maxPageCount is in megabytes; 200 means 209,715,200 bytes.
                                // Decompression and compress tools are exempt.
                                if (FileSizeUtils.getFileSize(info?.path) > (App.maxPageCount * 1024 * 1024) && title1 != "解压文件" && !ConvertToolCatalog.getInstance()
                                        .isCompressTool(title1)
                                ) {
                                    dismissLoading()
                                    showFileSizeDialog(FileSizeUtils.getFileSize(info?.path))
                                } else {
                                    // A maxBatchSize of 0 skips the daily count request and
                                    // converts at once.
                                    if (App.maxBatchSize == 0) {
                                        startConversion()
                                    } else {
                                        checkFileCountLimit()
                                    }
                                }
                            } else {
                                /**
                                 * 1、是否超过了免费次数的限制
                                 */
                                if ((prefs.getInt("usercishu", 0) < App.dailyUsedCount) && App.loginState <= App.dailyUsedCount - 1) {
                                    /**
                                     * 上传文件大小判断
                                     */
                                    if (FileSizeUtils.getFileSize(info?.path) > 100 * 1024 * 1024 && title1 != "解压文件" && !ConvertToolCatalog.getInstance()
                                            .isCompressTool(title1)
                                    ) {
                                        dismissLoading()
                                        showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    } else {
                                        startConversion()
                                    }
                                } else {
                                    // The loading dialog closes before any dialog is shown here,
                                    // since no conversion follows.
                                    dismissLoading()
                                    if (FileSizeUtils.getFileSize(info?.path) > 100 * 1024 * 1024 && title1 != "解压文件" && !ConvertToolCatalog.getInstance()
                                            .isCompressTool(title1)
                                    ) {
                                        showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                    } else {
                                        if (!AppConfig.canBuyVip() && !AppConfig.canTryVip()) {
                                            showMemberHintDialog()
                                        } else {
                                            showVipHintDialog(type)
                                        }
                                    }
                                }
                            }
                        } else {
                            //提交失败
                            dismissLoading()
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else if (myBean.code == 401) {
                        // Code 401 is handled like a guest, using the guest count "youkecishu".
                        if ((prefs.getInt(
                                "youkecishu",
                                0
                            ) < App.freeUsedCount) && App.loginState <= App.freeUsedCount - 1
                        ) {
                            /**
                             * 上传文件大小判断
                             */
                            if (FileSizeUtils.getFileSize(info?.path) > 100 * 1024 * 1024) {
                                dismissLoading()
                                showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                // Returns from this callback only; the stream itself goes on to
                                // subscribe normally.
                                return@doOnNext
                            }
                            // 把任务提交到服务器
                            startConversion()
                        } else {
                            dismissLoading()
                            // Records the attempt as the guest branch of onConvertClick does.
                            ConvertRecordManager.getInstance().record(this, type)
                            /**
                             * 上传文件大小判断
                             */
                            if (FileSizeUtils.getFileSize(info?.path) > 100 * 1024 * 1024) {
                                showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                                return@doOnNext
                            }
                            if (!AppConfig.canBuyVip() && !AppConfig.canTryVip()) {
                                showMemberHintDialog()
                            } else {
                                showVipHintDialog(type)
                            }
                        }
                    } else {
                        dismissLoading()
                        ToastUtil.show(myBean.msg)
                    }
                } else {
                    //提交失败
                    dismissLoading()
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError { throwable ->
                dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
            .subscribe()
    }

    /**
     * 开始转换
     */
    fun startConversion() {
        findViewById<TextView>(R.id.activity_cadtoimage_hint).visibility = View.GONE
        ApiClient.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { serviceAddressBean: ServiceAddressBean? ->
                dismissLoading()
                if (serviceAddressBean != null) {
                    if (serviceAddressBean.code == 1) {
                        if (serviceAddressBean.data != null) {
                            val convertManager = FileConvertManager.getInstance()
                            // The body is built here, so the option fields and the typed colour
                            // are read at this moment and not when the button was tapped.
                            convertManager.startConvert(
                                this,
                                info,
                                serviceAddressBean,
                                findViewById<TextView>(R.id.activity_cadtoimage_hint),
                                title1,
                                buildUploadBody(serviceAddressBean),
                                uploadPath,
                                type,
                                findViewById<TextView>(R.id.activity_cadtoimage_redown),
                                false
                            )
                        } else {
                            findViewById<TextView>(R.id.activity_cadtoimage_hint).visibility =
                                View.VISIBLE
                            ToastUtil.show("获取转换地址失败!")
                        }
                    } else {
                        findViewById<TextView>(R.id.activity_cadtoimage_hint).visibility =
                            View.VISIBLE
                        ToastUtil.show(serviceAddressBean.msg)
                    }
                } else {
                    findViewById<TextView>(R.id.activity_cadtoimage_hint).visibility =
                        View.VISIBLE
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { throwable ->
                findViewById<TextView>(R.id.activity_cadtoimage_hint).visibility = View.VISIBLE
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * 上传任务的状态
     * @param name
     * @param type
     */
    fun uploadLocalFile(name: String, type: String) {
        // time holds the app package name, sent as the last argument.
        val time = AppUtils.getAppPackageName()
        // Reports the local result under taskId, which ConvertResultHandler sets before it calls
        // this; the response is ignored.
        ApiClient.getApi()
            .addConvertRecord(
                taskId, name, "local", type,
                FileSizeUtils.getFileSize(
                    info?.path
                ).toString(),
                app.channel, app.imei,
                AppFileUtils.getDeviceModel(), time
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: BaseSocketBean? -> }
            .doOnError { throwable -> }
            .subscribe()
    }

    /**
     * 在转换的过程中修改本地文件的任务状态
     * @param status 任务状态
     */
    fun queryTaskStatus(status: String?) {
        // Sends status for taskId with the user token; ConvertResultHandler calls it with "2" on
        // its failure paths, and the response is ignored.
        ApiClient.getApi()
            .updateConvertStatus(app.token, taskId, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: BaseSocketBean? -> }
            .doOnError {
            }
            .subscribe()
    }

    /**
     * 地址
     */
    val uploadPath: String
        get() = if (title1 == "CAD转图片") {
            "/cad/cad2img"
        } else {
            // Any title other than the two tool names gives an empty path.
            if (title1 == "CAD版本转换") {
                "/cad/cad2ver"
            } else {
                ""
            }
        }

    fun buildUploadBody(bean: ServiceAddressBean): MultipartBody {
        // Starts empty, so the loop builds the key only from random digits.
        var fileKey = ""
        val random = SecureRandom()
        // This builds a 20-character string of decimal digits, for example "04917730251846620398".
        // Only its EncryptUtils.encryptMD5ToString form is sent, as file_key.
        for (i in 0..19) {
            val `val` = random.nextInt(10)
            fileKey += `val`.toString()
        }
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        // userid is app.mode, AppSecret and serverid come from the address response, and file_key
        // is the MD5 of the random digits.
        builder.addFormDataPart("userid", app.mode)
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(fileKey))
        /**
         * 普通用户、临时会员
         */
        if (AppConfig.isPageLimited(this) && App.vipLevel == "0") {
            builder.addFormDataPart(
                "page_value",
                App.maxPageCount.toString()
            )
        }
        if (title1 == "CAD转图片") {
            // The typed colour is read again here, so an edit made after validation is sent as
            // typed.
            if (bg == "-1") {
                beijingBg = findViewById<EditText>(R.id.activity_cadtoimage_bg_edit)
                    .text.toString()
            } else {
                beijingBg = bg
            }
            // With the defaults this sends "jpg|1|#FFFFFF|1152*864", the fields joined by "|" in a
            // fixed order.
            builder.addFormDataPart("data_format", "$format|$colore|$beijingBg|$size")
            builder.addFormDataPart("data_quality", lv)
        } else if (title1 == "CAD版本转换") {
            // For example, "dwg" and "12" for a DWG output at the first version entry.
            builder.addFormDataPart("data_format", format)
            builder.addFormDataPart("data_version", version)
            LogUtils.log("data_format", "$format:$version")
        }
        // Throws if info or its path is null.
        val file = File(info!!.path!!)
        val requestFile: RequestBody =
            RequestBody.create(MediaType.parse("application/octet-stream"), file)
        builder.addFormDataPart("file", file.name, requestFile)
        return builder.build()
    }

    /**
     * FileConvertManager hands over the downloaded result of CAD转图片: its images (one, or a zip of
     * one per page) go into a folder of their own, and ConvertResultHandler colours, re-encodes and
     * packs them before the result screen opens.
     */
    fun onImagesDownloaded(path: String) {
        // A new timestamped folder, so the handler's listFiles sees only this result.
        fileDownLoadPath = App.imageCacheDir + System.currentTimeMillis() + "/"
        File(fileDownLoadPath).mkdirs()
        val result = File(path)
        // A zip is unpacked and then deleted, so only its images stay in the folder; a single
        // image is moved there, and pending takes renameTo's result, which is false if the move
        // fails.
        pending = try {
            if (AppFileUtils.getFileType(path).equals("zip", true)) {
                AppFileUtils.unzipFile(result, fileDownLoadPath)
                result.delete()
                true
            } else {
                result.renameTo(File(fileDownLoadPath, result.name))
            }
        } catch (e: java.io.IOException) {
            false
        }
        mHandler.sendEmptyMessage(2)
    }

    override fun onDestroy() {
        super.onDestroy()
        FileConvertManager.getInstance().reset()
        /**
         * 清除下载临时文件
         */
        File(FileDownloadUtils.getTempPath("")).delete()
        /**
         * 清除缓存文件夹
         */
        AppFileUtils.deleteDir(App.imageCacheDir, false)
    }

    //将图片保存到本地，并重命名
    /**
     * 保存图片
     * @param image
     * @param bitName
     */
    fun saveCompressedImage(image: Bitmap, bitName: String) {
        //把当前位图以**的质量压缩到目标值大小
        var lvInt = 90
        //格式转换
        val fos = ByteArrayOutputStream()
        // The field itself changes, so later tasks and handler checks see "10" instead of "0".
        if (lv == "0") {
            lv = "10"
        }
        // Output is always JPEG, whatever the file name's extension.
        val quality = Bitmap.CompressFormat.JPEG
        image.compress(
            quality,
            lv.toInt(),
            fos
        ) //压缩

        //获得原文件大小
        val originalFileSize = FileSizeUtils.getFileSize(info?.path!!)
        // The target is the original size times lv per cent: a 2,000,000 byte original with lv
        // "50" gives 1,000,000 bytes.
        val originalSizeForCompare = (originalFileSize.toFloat() * (lv.toInt() * 0.01f)).toLong() //根据质量百分比算出的目标大小

        //不断压缩直到目标大小
        while (fos.toByteArray().size > originalSizeForCompare) {
            fos.reset() //重置
            image.compress(quality, lvInt, fos) //这里压缩options%
            if (lvInt < 5) {
                break
            }
            lvInt -= 5 //每次减小5%
        }
        // rarDir is set by ConvertResultHandler before it starts these tasks, and each image keeps
        // its own file name.
        val saveImagePath = "$rarDir$bitName"
        val imageFile = File(saveImagePath)
        try {
            val outStream = FileOutputStream(imageFile)
            outStream.write(fos.toByteArray())


            outStream.flush()
            outStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}


/**
 * Runs the steps after download on the main thread: message 2 picks a path by colour and quality,
 * 3 follows the grey step, 4 follows JPEG re-encoding, and 1 reports a failed grey step. Each path
 * that packs successfully opens ConvertSuccessActivity and finishes the activity.
 */
class ConvertResultHandler(private val activity: CadToImageActivity) : Handler() {

    /**
     * Set to the file count before any task starts; each task decrements it, and only the one that
     * brings it to zero sends the next message. With 3 files the counts go 3, 2, 1, 0.
     */
    private val pendingTasks = AtomicInteger()

    /**
     * Zips the files into target, or copies the only image when target keeps an image extension.
     */
    private fun packFiles(filePaths: ArrayList<String>, target: String): Boolean {
        if (target.endsWith(".zip", true)) return ZipUtils.zipFiles(filePaths, target)
        return try {
            File(filePaths.first()).copyTo(File(target), true)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // Sent by FfmpegConvertTask when pending is false; the true branch opens the result at
            // cacheImagePath.
            1 -> {
                activity.dismissLoading()
                if (activity.pending){
                    // 跳转到转换成功界面
                    val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                    bundle.putExtra("path", activity.cacheImagePath)
                    bundle.putExtra("title", activity.title1)
                    bundle.putExtra("down", "")
                    bundle.putExtra("filekey", activity.taskId)
                    bundle.putExtra("type", activity.type)
                    activity.startActivity(bundle)
                    activity.finish()
                }else{
                    ToastUtil.show("转换失败!")
                    activity.queryTaskStatus("2")
                }

            }
            // Sent by onImagesDownloaded after the result is unpacked into fileDownLoadPath.
            2 -> {
                // 压缩图片
                val info = activity.info
                val oldName = info?.name
                val suffix = "." + AppFileUtils.getFileType(oldName)
                // replace removes every match of the suffix: "plan.dwg" gives root "plan" and,
                // with format "png", the name "plan.png".
                val rootName = oldName!!.replace(suffix, "")
                var newName = oldName.replace(suffix, "." + activity.format)
                val files = File(activity.fileDownLoadPath).listFiles()
                // More than one image is packed as a zip, for example "plan.zip".
                if (files != null && files.size > 1) newName = oldName.replace(suffix, ".zip")
                // cheCkName picks a name not yet taken in downloadDir, and that name becomes
                // outputName.
                val uniqueName = AppFileUtils.cheCkName(newName, App.downloadDir)
                activity.outputName = uniqueName

                // The lowercase MD5 of imei, name, time and a random code; it must be set before
                // uploadLocalFile, which sends it.
                val taskId = EncryptUtils.encryptMD5ToString(activity.app.imei
                        + uniqueName + System.currentTimeMillis() + AppFileUtils.getRandomCode(10)).lowercase()
                activity.taskId = taskId
                activity.uploadLocalFile(uniqueName, "cad2img")
                activity.cacheImagePath = App.downloadDir + uniqueName
                if (activity.pending){
                    // Colour at full quality needs no re-encoding: each image is copied with the
                    // root name as prefix and packed.
                    if ("1" == activity.colore && "100" == activity.lv) {
                        val tempFiles = File(activity.fileDownLoadPath).listFiles()
                        val filePaths = ArrayList<String>()
                        tempFiles!!.forEach {
                            val name = it.name
                            // filePaths expects each copy at fileDownLoadPath plus rootName_name.
                            FileSizeUtils.copyFile(it.absolutePath, rootName + "_" + name)
                            filePaths.add(activity.fileDownLoadPath + rootName + "_" + name)
                        }
                        if (packFiles(filePaths, App.downloadDir + activity.outputName)) {
                            // 跳转到转换成功界面
                            val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                            bundle.putExtra("path", activity.cacheImagePath)
                            bundle.putExtra("title", activity.title1)
                            bundle.putExtra("down", "")
                            bundle.putExtra("filekey", activity.taskId)
                            bundle.putExtra("type", activity.type)
                            activity.startActivity(bundle)
                            activity.finish()

                        } else {
                            ToastUtil.show("转换失败!")

                            activity.queryTaskStatus("2")
                        }
                        activity.dismissLoading()
                    } else if ("0" == activity.colore) {//调色
                        activity.resultUrl = App.imageCacheDir + System.currentTimeMillis() + "/"
                        AppFileUtils.deleteDir(activity.resultUrl)
                        File(activity.resultUrl).mkdirs()
                        pendingTasks.set(files!!.size)
                        for (i in files!!.indices) {
                            //执行命令
                            val task = FfmpegConvertTask(rootName, files, i, activity, this)
                            ThreadPoolManager.getInstance().execute(task)
                        }
                    } else if ("100" != activity.lv) {
                        var files = File(activity.fileDownLoadPath).listFiles()
                        files!!.forEach {
                            val name = it.name
                            FileSizeUtils.copyFile(it.absolutePath, rootName + "_" + name)
                        }
                        // The second listing is taken after the copies, so it holds both the
                        // originals and the prefixed copies.
                        files = File(activity.fileDownLoadPath).listFiles()
                        if (activity.format == "jpg" || activity.format == "jpeg") {
                            activity.rarDir = App.imageCacheDir + System.currentTimeMillis() + "/"
                            AppFileUtils.deleteDir(activity.rarDir)
                            File(activity.rarDir).mkdirs()
                            pendingTasks.set(files!!.size)
                            // 保存Image文件
                            for (i in files!!.indices) {
                                val task: BitmapSaveTask = BitmapSaveTask(files, i, activity, this)
                                ThreadPoolManager.getInstance().execute(task)
                            }
                        } else {
                            val filePaths = ArrayList<String>()
                            val temps = File(activity.fileDownLoadPath).listFiles()
                            temps!!.forEach {
                                filePaths.add(it.absolutePath)
                            }
                            if (packFiles(filePaths, App.downloadDir + activity.outputName)) {
                                // 跳转到转换成功界面
                                val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                                bundle.putExtra("path", App.downloadDir + activity.outputName)
                                bundle.putExtra("title", activity.title1)
                                bundle.putExtra("down", "")
                                bundle.putExtra("filekey", activity.taskId)
                                bundle.putExtra("type", activity.type)
                                activity.startActivity(bundle)
                                activity.finish()
                            } else {
                                activity.queryTaskStatus("2")
                            }
                            activity.dismissLoading()
                        }
                    }
                }else{
                    // pending is false when unzipping or moving the download failed.
                    ToastUtil.show("转换失败!")
                    activity.queryTaskStatus("2")
                }

            }
            // Sent after every grey task finished with pending true; full quality packs the grey
            // images directly.
            3 -> {
                if ("100" == activity.lv) {
                    val files =File(activity.resultUrl).listFiles()
                    val filePaths = ArrayList<String>()
                    files!!.forEach {
                        filePaths.add(it.absolutePath)
                    }
                    if (packFiles(filePaths,App.downloadDir+activity.outputName)){
                        val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                        bundle.putExtra("path", App.downloadDir+activity.outputName)
                        bundle.putExtra("title", activity.title1)
                        bundle.putExtra("down","")
                        bundle.putExtra("filekey",activity.taskId)
                        bundle.putExtra("type",activity.type)
                        activity.startActivity(bundle)
                        activity.finish()
                    }else{
                        activity.queryTaskStatus("2")
                    }
                    activity.dismissLoading()
                } else {
                    // Reduced quality re-encodes only JPEG outputs; other formats are packed as
                    // ffmpeg wrote them.
                    if (activity.format == "jpg" || activity.format == "jpeg") {
                        activity.rarDir = App.imageCacheDir + System.currentTimeMillis() + "/"
                        AppFileUtils.deleteDir(activity.rarDir)
                        File(activity.rarDir).mkdirs()
                        val files = File(activity.resultUrl).listFiles()
                        pendingTasks.set(files!!.size)
                        // 保存Image文件
                        for (i in files!!.indices) {
                            val task = ImageFileSaveTask(files, i, activity, this)
                            ThreadPoolManager.getInstance().execute(task)
                        }
                    } else {
                        val files =File(activity.resultUrl).listFiles()
                        val filePaths = ArrayList<String>()
                        files!!.forEach {
                            filePaths.add(it.absolutePath)
                        }
                        if (packFiles(filePaths,App.downloadDir+activity.outputName)){
                            val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                            bundle.putExtra("path", App.downloadDir+activity.outputName)
                            bundle.putExtra("title", activity.title1)
                            bundle.putExtra("down","")
                            bundle.putExtra("filekey",activity.taskId)
                            bundle.putExtra("type",activity.type)
                            activity.startActivity(bundle)
                            activity.finish()
                        }else{
                            activity.queryTaskStatus("2")
                        }
                        activity.dismissLoading()
                    }
                }
            }
            // Sent after every re-encode task ends; packs everything written to rarDir.
            4 -> {
                val files =File(activity.rarDir).listFiles()
                val filePaths = ArrayList<String>()
                files!!.forEach {
                    filePaths.add(it.absolutePath)
                }
                if (packFiles(filePaths,App.downloadDir+activity.outputName)){
                    val bundle = Intent(activity, ConvertSuccessActivity::class.java)
                    bundle.putExtra("path", App.downloadDir+activity.outputName)
                    bundle.putExtra("title", activity.title1)
                    bundle.putExtra("down","")
                    bundle.putExtra("filekey",activity.taskId)
                    bundle.putExtra("type",activity.type)
                    activity.startActivity(bundle)
                    activity.finish()
                }else{
                    activity.queryTaskStatus("2")
                }
                activity.dismissLoading()
            }
        }
    }


    /**
     * 异步执行FFMPEG转换
     */
    private class FfmpegConvertTask(private val prefix: String, private val files: Array<File>,
                                    private val index: Int, private val activity: CadToImageActivity,
                                    private val handler: ConvertResultHandler) : Runnable {
        /**
         * Writes resultUrl plus the prefixed name, so grey files carry the root name, for example
         * "plan_page1.png".
         */
        override fun run() {
            val name = prefix + "_" + files[index].name
            // hue=s=0 sets saturation to zero, which gives grayscale. -y overwrites an existing
            // output. Each path is passed as one argument, so spaces and quotes in it are kept.
            val returnCode = FFmpegKit.executeWithArguments(arrayOf("-i", files[index].absolutePath, "-vf", "hue=s=0", "-c:a", "copy", "-y", activity.resultUrl + name)).returnCode.value
            // Any non-zero code sets pending to false, even when the other files succeed.
            if (returnCode != 0) {
                activity.pending = false
            }
            //最后一个文件转换结束后转压缩文件
            if (handler.pendingTasks.decrementAndGet() == 0) {
                val message = Message()
                // The last task to finish sends 3 to continue, or 1 when any file failed.
                message.what = if (activity.pending) 3 else 1
                handler.sendMessage(message)
            }
        }

    }

    /**
     * 保存图片文件
     */
    private class BitmapSaveTask(private val files: Array<File>, private val index: Int,
                                 private val activity: CadToImageActivity,
                                 private val handler: ConvertResultHandler) : Runnable {
        /**
         * Re-encodes one colour image from fileDownLoadPath into rarDir through
         * saveCompressedImage.
         */
        override fun run() {
            val bitmap = BitmapFactory.decodeFile(files[index].absolutePath)
            activity.saveCompressedImage(bitmap, files[index].name)
            //最后一个文件保存后转压缩文件
            if (handler.pendingTasks.decrementAndGet() == 0) {
                val message = Message()
                message.what = 4
                handler.sendMessage(message)
            }
        }

    }

    /**
     * 保存图片文件
     */
    private class ImageFileSaveTask(private val files: Array<File>, private val index: Int,
                                    private val activity: CadToImageActivity,
                                    private val handler: ConvertResultHandler) : Runnable {
        /**
         * Re-encodes one grey image from resultUrl; its name already carries the root-name prefix.
         */
        override fun run() {
            val bitmap = BitmapFactory.decodeFile(files[index].absolutePath)
            activity.saveCompressedImage(bitmap, files[index].name)
            //最后一个文件保存后转压缩文件
            if (handler.pendingTasks.decrementAndGet() == 0) {
                val message = Message()
                message.what = 4
                handler.sendMessage(message)
            }
        }

    }
}


/**
 * A function object that discards the Throwable it receives.
 */
object IgnoreErrorAction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        return
    }
}

/**
 * Despite its name, it only logs 更新成功! through LogUtils and shows no toast.
 */
object SuccessToastAction : (BaseSocketBean) -> Unit {
    override fun invoke(data: BaseSocketBean) {
        showSuccessToast(data)
    }

    private fun showSuccessToast(data: BaseSocketBean) {
        LogUtils.log("更新成功!")
    }
}
