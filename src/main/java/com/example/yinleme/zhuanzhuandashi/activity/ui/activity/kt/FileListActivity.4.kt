package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.cadzhuanhuan.R
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import unnamed.ActivityBindPhoneBinding
import unnamed.AppConfig
import unnamed.ToastUtil

class FileListActivity : BaseActivity<ActivityBindPhoneBinding>(){

    private var isMerge:Boolean=false
    private var frishFlag:Boolean=false
    private var fileMergeFlag:Boolean=false
    private var batchMode:Boolean=false
    var allFiles2= mutableListOf<FileInForBean>()
    var pdfFiles= mutableListOf<FileInForBean>()
    var appPwdFiles= mutableListOf<FileInForBean>()
    var fileBeans= mutableListOf<FileInForBean>()
    private var fileType=""
    private var title=""
    /**
     * -1 until the remaining count is loaded; afterwards it holds the remaining count that
     * onConvertClick checks.
     */
    private var selectedIndex = -1
    private var adapter: BaseQuickAdapter<*,*>? = null
    private var confirmDialog: AlertDialog? = null
    private var exportDialog: AlertDialog? = null
    private var detailDialog: AlertDialog? = null
    private var confirmDialog2: AlertDialog? = null
    private var colorDialog: AlertDialog? = null
    private var previewBitmap: Bitmap? = null
    private var previewDrawable: BitmapDrawable? = null




    private fun dismissSizeDialog(view: View?) {
        detailDialog?.dismiss()
    }

    private fun dismissColorDialog(view: View?) {
        colorDialog?.dismiss()
    }

    private fun onColorConfirm(
        colorValue: Ref.ObjectRef<String?>,
        etColor: EditText,
        newList1: List<FileInForBean?>,
        dataFormat: Ref.ObjectRef<String?>,
        colorType: Ref.ObjectRef<String?>,
        dataQuality: Ref.ObjectRef<String?>,
        imageSize: Ref.ObjectRef<String?>,
        view: View
    ) {
        // "-1" marks the custom-colour option, whose value is read from etColor; any other value
        // is an already chosen colour that is passed on unchanged.
        if (colorValue.element == "-1") {
            if (!etColor.text.contains("#")) {
                ToastUtil.showToast("请输入正确的背景颜色色值")
                return
            }
            // The contains check above guarantees the text is not empty, so taking its first
            // character here cannot throw; it must stay after that check.
            if (etColor.text.subSequence(0, 1)
                    .toString() != "#"
            ) {
                ToastUtil.showToast("请输入正确的背景颜色色值")
                return
            }
            // Only "#" plus six characters is accepted, for example "#FF0000" (7 characters);
            // "#FFF" or "#FF000000" are rejected.
            if (etColor.text.isEmpty() || etColor.text.length != 7) {
                ToastUtil.showToast("请输入正确的背景颜色色值")
                return
            }
            // The typed text replaces the "-1" marker, so the "-1" value never reaches the
            // "color_value" extra.
            colorValue.element = etColor.text.toString()
        }
        // The checked beans are sent as JSON together with the chosen format, colour, quality and
        // size; this screen finishes once the batch screen starts.
        val jsonStr = Gson().toJson(newList1)
        val intent = Intent(this@FileListActivity, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", jsonStr)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        intent.putExtra("color_type", colorType.element)
        intent.putExtra("color_value", colorValue.element)
        intent.putExtra("data_quality", dataQuality.element)
        intent.putExtra("image_size", imageSize.element)
        startActivity(intent)
        finish()
        colorDialog?.dismiss()

    }

    private fun onSizeConfirm(
        newList: List<FileInForBean?>,
        size: Ref.ObjectRef<String?>,
        view: View,
    ) {

        // Size compression passes the list as JSON plus the chosen size under "sizeCompress".
        val json = Gson().toJson(newList)
        val intent = Intent(this@FileListActivity, PiLiangActivity::class.java)
        intent.putExtra("data", json)
        intent.putExtra("sizeCompress", size.element)
        intent.putExtra("title", title)
        intent.putExtra("type", fileType)
        startActivity(intent)
        dismissLoading()
        finish()
        detailDialog?.dismiss()
    }

    private fun onQualityChecked(
        dataQuality: Ref.ObjectRef<String?>,
        group: RadioGroup,
        checkedId: Int
    ) {
        when (checkedId) {
            // Quality is passed as a string percentage: high "100", medium "50", low "0".
            R.id.dialog_selct_style_gaozhiliang -> {
                dataQuality.element = "100"
            }

            R.id.dialog_selct_style_dizhixiang -> {
                dataQuality.element = "0"
            }

            R.id.dialog_selct_style_zhongzhiliang -> {
                dataQuality.element = "50"
            }
        }
    }

    private fun openExplain(view: View?) {
        val intent = Intent(this@FileListActivity, PDFTOCADExplainActivity::class.java)
        startActivity(intent)
    }

    private fun onLayoutChecked(
        mergeAll: Ref.ObjectRef<String?>,
        group: RadioGroup,
        checkedId: Int
    ) {
        when (checkedId) {
            // Layout codes: "2" for the zongxiang option, "1" for hexiang, "0" for yiye.
            R.id.dialog_selct_style_zongxiang -> {
                mergeAll.element = "2"
            }

            R.id.dialog_selct_style_hexiang -> {
                mergeAll.element = "1"
            }

            R.id.dialog_selct_style_yiye -> {
                mergeAll.element = "0"
            }
        }
    }

    private fun onStorageClick(view: View?) {
        // Android 11 (API 30, R) and later use a separate permission dialog from older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            showPermissionDialog3()
        } else {
            showPermissionDialog()
        }
    }

    private fun dismissConfirmDialog(view: View?) {
        confirmDialog2?.dismiss()
    }

    private fun onConvertClick(view: View?) {
        // Each mode branch ends with return, so only the first matching mode runs: filepack, then
        // merge, then batch.
        if (fileType == "filepack"){
            if (fileBeans.size > 0) {
                val temList: MutableList<FileInForBean> = ArrayList()
                for ((index, bean) in fileBeans.withIndex()) {
                    if (bean.isCheck) temList.add(bean)
                }
                if (temList.size > 0){

                    // Non-VIP users get the member hint if they are neither member nor trial,
                    // otherwise the VIP hint; either way nothing is packed.
                    if (App.vipLevel != "1") { //不是会员
                        if (!AppConfig.isMember()&&!AppConfig.isTrial())
                            showMemberHintDialog()
                        else
                            showVipHintDialog(fileType)
                        return
                    }else{
                        //是会员

                        //判断用户是否有剩余次数
                        if (App.vipLevel == "1" && App.maxBatchSize != 0){
                            //先确认是否获取到会员信息
                            if (selectedIndex == -1){
                                loadRemainingTimes()
                                ToastUtil.showToast("获取会员信息失败,请重试!")
                                return
                            }
                            // In the filepack branch a remaining count of 0 blocks packing no
                            // matter how many files are selected.
                            if (selectedIndex == 0){
                                showRemainingCountDialog(selectedIndex)
                                return
                            }
                        }
                    }
                    val json = Gson().toJson(temList)
                    val i = Intent(this@FileListActivity, ZipFileActivity::class.java)
                    i.putExtra("data", json)
                    i.putExtra("title", title)
                    i.putExtra("type", fileType)
                    startActivity(i)
                    finish()
                }else ToastUtil.showToast("没有选择文件!")


            } else ToastUtil.showToast("没有选择文件!")
            return
        }


        if (fileMergeFlag) {
            if (fileBeans.size > 0) {
                // Merge passes only the selected file paths, with an empty password, not the full
                // beans.
                val temList: MutableList<String> = ArrayList()
                for (bean in fileBeans) {
                    if (bean.isCheck)
                        temList.add(bean.path)
                }
                if (temList.size > 0) {
                    val jsonStr = Gson().toJson(temList)

                    // frishFlag decides between starting MergeFileActivity and returning the paths
                    // to the calling screen.
                    if (frishFlag){
                        val intent = Intent(this@FileListActivity, MergeFileActivity::class.java)
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path",jsonStr)
                        intent.putExtra("pwd","")
                        startActivity(intent)
                    }else{
                        val intent = Intent()
                        intent.putExtra("path",jsonStr)
                        intent.putExtra("pwd","")
                        setResult(RESULT_OK, intent)
                    }
                    finish()
                } else ToastUtil.showToast("没有选择文件!")
            } else ToastUtil.showToast("没有选择文件!")
            return
        }
        if (batchMode){//批量转换，直接是文件夹勾选列表，打开批量转换界面
            if (fileBeans.size > 0){
                val temList= mutableListOf<FileInForBean>()
                //只收集需要转换的文件
                for ((index,bean) in fileBeans.withIndex()) {
                    if (bean.isCheck)
                        temList.add(bean)
                }

                if (temList.size > 0){
                    // All restrictions below apply only to multi-file selections; a single
                    // selected file goes straight to openFile.
                    if (temList.size > 1){
                        //部分功能普通用户不支持批量转换
                        if (AppConfig.isBatchRestricted(title) || AppConfig.isBatchUnsupported(title)){
                            // 取消所有选中状态
                            fileBeans.forEachIndexed { index, fileInForBean ->
                                if (fileInForBean.isCheck){
                                    fileInForBean.isCheck = false
                                }
                            }
                            adapter?.notifyDataSetChanged()//更新界面状态
                            ToastUtil.showWarning("您好，普通用户暂不支持批量转换功能")
                            return
                        }
                        if (App.vipLevel != "1")
                        {
                            if (!AppConfig.isMember()&&!AppConfig.isTrial())
                                showMemberHintDialog()
                            else
                                showVipHintDialog(fileType)
                            return
                        }else{
                            //当前会员不支持批量转换
                            if (App.vipLevel == "1" && App.failCount == 0){
                                // 取消所有选中状态
                                fileBeans.forEachIndexed { index, fileInForBean ->
                                    if (fileInForBean.isCheck){
                                        fileInForBean.isCheck = false
                                    }
                                }
                                adapter?.notifyDataSetChanged()//更新界面状态
                                ToastUtil.showWarning("您好，您开通的会员暂不支持批量转换功能，请重新选择文件。")
                                return
                            }
                            //判断用户是否有剩余次数
                            if (App.vipLevel == "1" && App.maxBatchSize != 0){
                                if (selectedIndex == -1){
                                    loadRemainingTimes()
                                    ToastUtil.showToast("获取会员信息失败,请重试!")
                                    return
                                }
                                //选择数量超过剩余次数
                                if (temList.size > selectedIndex){
                                    showRemainingCountDialog(selectedIndex)
                                    return
                                }
                            }
                        }

                        // The title picks which option dialog collects settings before the batch
                        // screen; titles not listed here go directly to PiLiangActivity with no
                        // extra options.
                        if (title == "PDF转图片" || title == "Excel转图片" || title == "Word转图片" || title == "PPT转图片"){
                            showSelectDialog(temList)
                        }else if (title == "CAD转图片") {
                             showSelectCADDialog(temList)
                        }else if (title == "PDF压缩" || title == "Word压缩" || title == "PPT压缩"){
                            showCompressDialog(temList)
                        }else if (title == "PDF转CAD"){
                            showPdfToCadSelectDialog(temList)
                        }else if (title == "CAD版本转换"){
                            showCadVersionDialog(temList)
                        }else if (title == "CAD转PDF"){
                            showImageSettingsDialog(temList)
                        }else if (title == "PDF转Word"){
                            showOcrDialog(temList)
                        }else if (title == "HEIC转图片"||title == "TIF转图片"||title == "RAW转图片"){
                            showTifDialog(temList)
                        }else if (title == "OFD转图片"){
                            showOfd2ImageSelectDialog(temList)
                        }else{
                            val jsonStr = Gson().toJson(temList)
                            val intent = Intent(this@FileListActivity, PiLiangActivity::class.java)
                            intent.putExtra("title", title)
                            intent.putExtra("data", jsonStr)
                            intent.putExtra("type", fileType)
                            startActivity(intent)
                            finish()
                        }
                    }else{
                        // Exactly one file is checked here, so index 0 is always present.
                        openFile(temList[0])
                    }
                }
                else ToastUtil.showToast("没有选择文件!")
            }
            else ToastUtil.showToast("没有选择文件!")
            return
        }

    }

    companion object{
        private fun releasePreview(
            dialog: FileListActivity, dialogView: ImageView, dialogInterface: DialogInterface?,
        ) {
            // This runs only while a bitmap is still held and not yet recycled, so a second call
            // does nothing.
            if (dialog.previewBitmap != null && !dialog.previewBitmap!!.isRecycled) {
                // The drawable's callback is cleared and the ImageView emptied so the view never
                // tries to draw a recycled bitmap.
                dialog.previewDrawable?.callback = null
                dialog.previewBitmap?.recycle()
                dialog.previewBitmap = null
                dialogView.setImageDrawable(null)
            }
        }
        private fun onPasswordConfirm(etPassword:EditText,dialog:FileListActivity,bean:FileInForBean,tvDialogIpdf:TextView,confirmDialog2:View){
            // An empty password never reaches loadPdfInfo.
            if(etPassword.text.toString().isEmpty())
                ToastUtil.showToast("请输入密码!")
            else{
                try {
                    // If the password is wrong this call is expected to throw, which skips all
                    // navigation below and lands in the catch.
                    dialog.loadPdfInfo(bean.path,etPassword.text.toString(),bean)
                    // A merge either starts the merge screen (frishFlag) or returns path and
                    // password to the caller through setResult.
                    if (dialog.isMerge){
                        if (dialog.frishFlag){
                            val intent = Intent(dialog, PdfMergeActivity::class.java)
                            intent.putExtra("type", dialog.fileType)
                            intent.putExtra("title", dialog.title)
                            intent.putExtra("path",bean.path)
                            intent.putExtra("pwd",etPassword.text.toString())
                            dialog.startActivity(intent)
                        }else{
                            val intent = Intent()
                            intent.putExtra("path",bean.path)
                            intent.putExtra("pwd",etPassword.text.toString())
                            dialog.setResult(RESULT_OK, intent)
                        }

                    }else{
                        if (dialog.fileType == "fileread"){
                            val intent = Intent(dialog, TbsWebviewActivity::class.java)
                            intent.putExtra("path",bean.path)
                            intent.putExtra("password",etPassword.text.toString())
                            intent.putExtra("type",dialog.fileType)
                            intent.putExtra("title", dialog.title)
                            dialog.startActivity(intent)
                        }else if (dialog.fileType == "pdftoimage" || dialog.fileType == "pdfgetimage" || dialog.fileType == "pdfrotate") {
                            val json = Gson().toJson(bean)
                            val intent = Intent(dialog, PdfToImageActivity::class.java)
                            intent.putExtra("data", json)
                            intent.putExtra("password",etPassword.text.toString())
                            intent.putExtra("title", dialog.title)
                            intent.putExtra("type", dialog.fileType)
                            dialog.startActivity(intent)
                        }else if (dialog.fileType == "pdfcompress"){
                            val json = Gson().toJson(bean)
                            val intent = Intent(dialog, PdfCompressActivity::class.java)
                            intent.putExtra("data", json)
                            intent.putExtra("password",etPassword.text.toString())
                            intent.putExtra("title", dialog.title)
                            intent.putExtra("type", dialog.fileType)
                            dialog.startActivity(intent)
                        }else if (dialog.fileType == "pdfsplit"){
                            // Page counts 0 and 1 are refused; a negative count passes this check
                            // and opens the split screen.
                            if (bean.number < 2 && bean.number >-1){
                                //少于两页不允许拆分
                                ToastUtil.showToast("文档页数少于2页,不能进行拆分！")
                                return
                            }
                            val json = Gson().toJson(bean)
                            val intent = Intent(dialog, PdfSplitActivity::class.java)
                            intent.putExtra("data", json)
                            intent.putExtra("password",etPassword.text.toString())
                            intent.putExtra("title", dialog.title)
                            intent.putExtra("type", dialog.fileType)
                            dialog.startActivity(intent)
                        }else if (dialog.fileType == "pdfsign"){
                            val json = Gson().toJson(bean)
                            val intent = Intent(dialog, PdfSignActivity::class.java)
                            intent.putExtra("data", json)
                            intent.putExtra("password",etPassword.text.toString())
                            intent.putExtra("title", dialog.title)
                            intent.putExtra("type", dialog.fileType)
                            dialog.startActivity(intent)
                        }else{
                            val json = Gson().toJson(bean)
                            val intent = Intent(dialog, PdfToWordActivity::class.java)
                            intent.putExtra("data", json)
                            intent.putExtra("password",etPassword.text.toString())
                            intent.putExtra("title", dialog.title)
                            intent.putExtra("type", dialog.fileType)
                            dialog.startActivity(intent)
                        }
                    }

                    // The activity finishes after any successful navigation or result, so the file
                    // list is not returned to.
                    dialog.finish()
                    dialog.confirmDialog?.dismiss()
                } catch (e: Exception) {
                    // Only failures whose message mentions "password" reveal the hint TextView;
                    // any other exception is swallowed with no feedback.
                    if (e.message.toString().contains("password"))
                        tvDialogIpdf.visibility=View.VISIBLE
                }

            }
        }
    }
}
