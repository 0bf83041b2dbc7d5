/*
 * Binds each FileInForBean to a file-list row and decides what tapping the row or its checkbox
 * does, reading and writing state held on FileListActivity. When fileMergeFlag or batchMode is
 * set, rows act as a multi-select list: size limits, vipLevel and failCount rules and selection
 * caps run first, then the bean's isCheck flips and updateSelectedCount gets a fresh
 * countCheckedFiles total. Otherwise a row tap routes the file to a follow-on screen by the
 * activity's fileType, then by title and file type, passing the bean as Gson JSON, and usually
 * finishes the list. PDF routes call loadPdfInfo first so that a password error opens
 * showPasswordDialog instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson

import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import com.blankj.utilcode.util.TimeUtils
import unnamed.ToastUtil

/**
 * Rows of FileListActivity's file list; the activity hands later lists in through setNewData.
 * Selection rules below depend on the activity's mode flags and title.
 */
class FileListAdapter (data: List<FileInForBean>, private val activity: FileListActivity) : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_files_list3, data) {
    /**
     * Runs on every bind, including recycled rows, so the listeners below are replaced each time
     * and capture this bind's item and views. The checkbox is made visible in selection modes but
     * is never hidden here.
     */
    override fun convert(helper: BaseViewHolder?, item: FileInForBean) {
        // The cast treats helper as non-null, so a null holder throws here rather than being
        // skipped by the later safe calls.
        val tvFileName = helper?.getView<TextView>(R.id.item_files_list3_name) as TextView
        tvFileName.text = item?.name
        // A null origin is shown as the text null, because string concatenation turns null into
        // "null".
        helper?.setText(R.id.item_files_list3_laizi, "来自：" + item?.origin)
        val checkBox = helper?.getView<CheckBox>(R.id.item_files_list3_check)
        if (activity.fileMergeFlag || activity.batchMode) {
            checkBox!!.visibility = View.VISIBLE
            // Restores the box from the bean, so a recycled row shows this file's selection rather
            // than the previous one's. A null isCheck throws.
            checkBox.isChecked = item?.isCheck!!
        }
        // In selection modes the name is selected only once the row has been checked, because
        // isgundong is set true on selection and is never cleared here. Outside those modes every
        // name is selected.
        if (activity.fileMergeFlag || activity.batchMode) {
            tvFileName.isSelected = item?.isgundong == true
        } else {
            tvFileName.isSelected = true
        }
        // time is read as epoch milliseconds and printed as year/month/day and 24-hour time, using
        // the device's default locale and time zone.
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
        helper?.setText(R.id.item_files_list3_time, TimeUtils.millis2String(item?.time!!, format))
        // size!! throws for a bean without a size. formatFileSize turns the byte count into the
        // label.
        val fileSize = AppFileUtils.formatFileSize(item?.size!!)
        helper?.setText(R.id.item_files_list3_size, fileSize)
        val imageView = helper?.getView<ImageView>(R.id.item_files_list3_image)
        // Password-flagged beans get the fixed pwdpdf drawable. Under the HEIC and RAW titles, the
        // file itself is loaded as its own thumbnail with R.drawable.jpg as the fallback. Every
        // other title uses the icon that ConvertToolCatalog picks from the file type.
        if (item?.isIspwd!!) {
            ImageLoader2.load(R.drawable.pwdpdf, imageView, R.drawable.weizhi)
        } else {
            if (activity.title != "HEIC转图片" && activity.title != "RAW转图片") {
                ImageLoader2.load(ConvertToolCatalog.getInstance().getFileIcon(activity, AppFileUtils.getFileType(item?.path), 1), imageView, R.drawable.weizhi)
            } else {
                ImageLoader2.load(item?.path, imageView, R.drawable.jpg)
            }
        }
        // Acts only when button.isPressed, so the isChecked writes made while binding and by the
        // row click handler do not run these checks again. This includes the previous bind's
        // listener, which is still attached when the box is restored above. Each refusal sets the
        // box back to false and returns before isCheck changes, leaving the bean and the
        // activity's count as they were.
        checkBox?.setOnCheckedChangeListener { button, checked ->
            if (button.isPressed) {
                if (checked) {
                    // The limit is 100 × 1024 × 1024 = 104,857,600 bytes. A 150 MB file is refused
                    // unless the title is "文档阅读", "ZIP压缩" or "解压文件", or is one that
                    // ConvertToolCatalog.isCompressTool accepts.
                    if (FileSizeUtils.getFileSize(item?.path) > 100 * 1024 * 1024
                            && activity.title != "文档阅读" && activity.title != "ZIP压缩"
                            && activity.title != "解压文件" && !ConvertToolCatalog.getInstance().isCompressTool(activity.title)) {
                        checkBox.isChecked = false
                        activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                        return@setOnCheckedChangeListener
                    }
                    // For vipLevel "1", App.maxPageCount is used as a size in megabytes. With
                    // maxPageCount 20 the cap is 20,971,520 bytes, and a larger file opens
                    // showFileSizeDialog with its byte size. The same titles are exempt.
                    if ((App.vipLevel == "1" && FileSizeUtils.getFileSize(item?.path) > App.maxPageCount * 1024 * 1024)
                            && activity.title != "文档阅读" && activity.title != "ZIP压缩"
                            && activity.title != "解压文件" && !ConvertToolCatalog.getInstance().isCompressTool(activity.title)) {
                        checkBox.isChecked = false
                        activity.showFileSizeDialog(FileSizeUtils.getFileSize(item?.path))
                        return@setOnCheckedChangeListener
                    }

                    // Taken before this row's isCheck changes, so it covers the other rows only.
                    // With maxSelectCount 5 and five rows checked, a sixth is refused.
                    val checkedCount = activity.countCheckedFiles()
                    if (activity.batchMode) {
                        // With failCount 0 and a title other than "ZIP压缩", any selection made
                        // while checkedCount is above 0 is either refused or turned into the batch
                        // offer. As a result, the maxSelectCount test below is reached only with
                        // checkedCount 0. A non-zero failCount or the "ZIP压缩" title takes the else
                        // branch, whose limits come from selectedIndex, file names and
                        // maxSelectCount.
                        if (App.failCount == 0 && activity.title != "ZIP压缩"){
                            if (checkedCount > 0 && App.vipLevel == "1") {
                                checkBox.isChecked = false
                                ToastUtil.showLong("您好，您开通的会员暂不支持批量转换功能。")
                                return@setOnCheckedChangeListener
                            }
                            // Anyone else is offered the batch upgrade, or converting the file
                            // already checked on its own.
                            if (checkedCount > 0) {
                                //找出已选中的文件
                                var bean = FileInForBean();
                                // If several beans are checked, the last one in fileBeans order
                                // becomes the bean offered for single conversion.
                                for (listBean in activity.fileBeans) {
                                    if (listBean.isCheck) {
                                        bean = listBean
                                    }
                                }
                                // FileClickListener takes the bean boxed in
                                // kotlin.jvm.internal.Ref.ObjectRef, the holder Kotlin uses for
                                // captured mutable locals. The new row is unchecked before the
                                // dialog is shown.
                                val fileClickListener = FileClickListener(activity, Ref.ObjectRef<FileInForBean>().apply { element = bean })
                                checkBox.isChecked = false
                                activity.showBatchHintDialog("批量转换", fileClickListener)
                                return@setOnCheckedChangeListener
                            }
                            if (checkedCount >= activity.maxSelectCount) {
                                checkBox.isChecked = false
                                ToastUtil.show("最多可以选择" + activity.maxSelectCount + "份文件!")
                                return@setOnCheckedChangeListener
                            }
                        } else {
                            if (activity.batchMode){
                                // These checks apply only when App.maxBatchSize is non-zero. A
                                // selectedIndex of -1 refuses the check and calls
                                // loadRemainingTimes. Any other value caps the selection: with
                                // selectedIndex 3 and three rows checked, a fourth opens
                                // showRemainingCountDialog(3).
                                if (App.maxBatchSize != 0){
                                    if (activity.selectedIndex == -1) {
                                        checkBox.isChecked = false
                                        activity.loadRemainingTimes()
                                        ToastUtil.show("获取会员信息失败,请重试!")
                                        return@setOnCheckedChangeListener
                                    }
                                    if (checkedCount >= activity.selectedIndex) {
                                        checkBox.isChecked = false
                                        activity.showRemainingCountDialog(activity.selectedIndex)
                                        return@setOnCheckedChangeListener
                                    }
                                }

                                var fileName = item?.name!!
                                // Only the "ZIP压缩" title refuses a row whose name isFileChecked
                                // reports as already selected. The name is read with !!, so a bean
                                // without a name throws here.
                                if (activity.isFileChecked(fileName) && activity.title == "ZIP压缩"){
                                    checkBox.isChecked = false
                                    ToastUtil.show("你好，暂不支持同名文件多选~")
                                    return@setOnCheckedChangeListener
                                }
                                // maxSelectCount is tested after the selectedIndex cap, so the
                                // smaller of the two wins. With selectedIndex 10 and
                                // maxSelectCount 5, the sixth row gets the max-count toast.
                                if (checkedCount >= activity.maxSelectCount) {
                                    checkBox.isChecked = false
                                    ToastUtil.show("最多可以选择" + activity.maxSelectCount + "份文件!")
                                    return@setOnCheckedChangeListener
                                }
                            }
                        }
                    }
                    // Recording isgundong on the bean keeps the name selected when the row is
                    // rebound.
                    tvFileName.isSelected = true
                    item?.isgundong = true
                }
                // Reached for an accepted check and for every uncheck, since unchecking skips all
                // limits. The count is taken again after the flag changes, so it includes this
                // row.
                item?.isCheck = checked
                activity.updateSelectedCount(activity.countCheckedFiles())
            }
        }
        // Row taps repeat the checkbox's size limits, also calling dismissLoading before each
        // dialog. They then either toggle selection or open a screen for the file.
        helper?.itemView?.setOnClickListener {
            val size = FileSizeUtils.getFileSize(item?.path)
            if (size > 100 * 1024 * 1024 && activity.title != "文档阅读"
                    && activity.title != "ZIP压缩" && activity.title != "解压文件"
                    && !ConvertToolCatalog.getInstance().isCompressTool(activity.title)) {
                activity.dismissLoading()
                activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                return@setOnClickListener
            }

            if ((App.vipLevel == "1" && FileSizeUtils.getFileSize(item?.path) > App.maxPageCount * 1024 * 1024)
                    && activity.title != "文档阅读" && activity.title != "ZIP压缩"
                    && activity.title != "解压文件" && !ConvertToolCatalog.getInstance().isCompressTool(activity.title)) {
                activity.dismissLoading()
                activity.showFileSizeDialog(FileSizeUtils.getFileSize(item?.path))
                return@setOnClickListener
            }
            // In selection modes a tap toggles the row. Selecting runs the checkbox path's limits,
            // and unselecting skips them.
            if (activity.fileMergeFlag || activity.batchMode) {
                if (item?.isCheck!!) {
                } else {
                    val checkedCount = activity.countCheckedFiles()
                    if (activity.batchMode) {
                        // Unlike the checkbox path, a checkedCount above 0 here refuses only
                        // vipLevel "1", with no batch-offer dialog. Other users fall through to
                        // the maxSelectCount cap.
                        if (App.failCount == 0 && activity.title != "ZIP压缩") {
                            if (checkedCount > 0 && App.vipLevel == "1") {
                                ToastUtil.showLong("您好，您开通的会员暂不支持批量转换功能。")
                                return@setOnClickListener
                            }
                            if (checkedCount >= activity.maxSelectCount) {
                                ToastUtil.show("最多可以选择" + activity.maxSelectCount + "份文件!")
                                return@setOnClickListener
                            }
                        } else {
                            if (activity.batchMode){
                                if(App.maxBatchSize != 0){
                                    if (activity.selectedIndex == -1) {
                                        activity.loadRemainingTimes()
                                        ToastUtil.show("获取会员信息失败,请重试!")
                                        return@setOnClickListener
                                    }
                                    if (checkedCount >= activity.selectedIndex) {
                                        activity.showRemainingCountDialog(activity.selectedIndex)
                                        return@setOnClickListener
                                    }
                                }

                                if (activity.isFileChecked(item?.name!!) && activity.title == "ZIP压缩"){
                                    ToastUtil.show("你好，暂不支持同名文件多选~")
                                    return@setOnClickListener
                                }
                                if (checkedCount >= activity.maxSelectCount) {
                                    ToastUtil.show("最多可以选择" + activity.maxSelectCount + "份文件!")
                                    return@setOnClickListener
                                }
                            }
                        }
                    }

                    tvFileName.isSelected = true
                    item?.isgundong = true
                }
                // Flips the bean first and then copies the value to the box. The box is not
                // pressed, so its change listener returns without rechecking.
                item?.isCheck = !item?.isCheck!!
                checkBox!!.isChecked = item?.isCheck!!
                activity.updateSelectedCount(activity.countCheckedFiles())
                return@setOnClickListener
            }
            // When loadPdfInfo throws and the message mentions "password", a password dialog
            // opens. Any other failure only closes the loading view.
            if (activity.isMerge) {
                try {
                    activity.loadPdfInfo(item.path, "", item)

                    // frishFlag opens the merge screen. Otherwise the path goes back to the caller
                    // as RESULT_OK.
                    if (activity.frishFlag) {
                        val intent = Intent(activity, PdfMergeActivity::class.java)
                        intent.putExtra("type", activity.fileType)
                        intent.putExtra("title", activity.title)
                        intent.putExtra("path", item?.path)
                        intent.putExtra("pwd", "")
                        activity.startActivity(intent)
                    } else {
                        // A bare Intent carries the result. setResult has to come before finish
                        // for the caller to receive it.
                        val intent = Intent()
                        intent.putExtra("path", item?.path)
                        intent.putExtra("pwd", "")
                        activity.setResult(Activity.RESULT_OK, intent)
                    }
                    activity.dismissLoading()
                    // finish runs after either branch, and the list closes only once loadPdfInfo
                    // has returned without throwing.
                    activity.finish()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
                return@setOnClickListener
            }
            // PDFs go through loadPdfInfo first so an encrypted file reaches the password dialog.
            // Other types open directly.
            if (activity.fileType == "fileread") {
                val type = AppFileUtils.getFileType(item?.path)
                // The type match ignores case and uses contains, so any type string holding "pdf"
                // in any case takes the loadPdfInfo path.
                if (type.toUpperCase().contains("PDF")) {
                    try {
                        activity.loadPdfInfo(item.path, "", item)
                        val intent = Intent(activity, TbsWebviewActivity::class.java)
                        intent.putExtra("path", item?.path)
                        intent.putExtra("password", "")
                        intent.putExtra("title", activity.title)
                        activity.startActivity(intent)
                        activity.dismissLoading()
                        activity.finish()
                    } catch (e: Exception) {
                        activity.dismissLoading()
                        if (e.message.toString().contains("password")) {
                            activity.showPasswordDialog(item)
                        }
                    }
                } else {
                    val intent = Intent(activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", item?.path)
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.title)
                    activity.startActivity(intent)
                    activity.dismissLoading()
                    activity.finish()
                }
                return@setOnClickListener
            }
            // These three types share PdfToImageActivity and the same extras. fileType is sent as
            // "type", so the one target learns which of the three was chosen.
            if (activity.fileType == "pdftoimage" || activity.fileType == "pdfgetimage" || activity.fileType == "pdfrotate") {
                try {
                    activity.loadPdfInfo(item.path, "", item)
                    val intent = Intent(activity, PdfToImageActivity::class.java)
                    // item is serialised after loadPdfInfo has run with it, so whatever that call
                    // writes into the bean travels with the JSON.
                    intent.putExtra("data", Gson().toJson(item))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.title)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.dismissLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
                return@setOnClickListener
            }
            // Office types skip loadPdfInfo, so no password check happens for them.
            if (activity.fileType == "wordtoimage" || activity.fileType == "ppttoimage" || activity.fileType == "exceltoimage") {
                val intent = Intent(activity, PdfToImageActivity::class.java)
                intent.putExtra("data", Gson().toJson(item))
                intent.putExtra("password", "")
                intent.putExtra("type", activity.fileType)
                intent.putExtra("title", activity.title)
                activity.startActivity(intent)
                activity.dismissLoading()
                activity.finish()
                return@setOnClickListener
            }
            // A successful loadPdfInfo opens PdfSignActivity and closes the list. A non-password
            // error leaves the user on the list with the loading view dismissed.
            if (activity.fileType == "pdfsign") {
                try {
                    activity.loadPdfInfo(item.path, "", item)
                    val intent = Intent(activity, PdfSignActivity::class.java)
                    intent.putExtra("data", Gson().toJson(item))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.title)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.dismissLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
                return@setOnClickListener
            }
            if (activity.fileType == "pdfcompress") {
                try {
                    activity.loadPdfInfo(item.path, "", item)
                    val intent = Intent(activity, PdfCompressActivity::class.java)
                    intent.putExtra("data", Gson().toJson(item))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.title)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.dismissLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
                return@setOnClickListener
            }
            // These types reach PdfCompressActivity like "pdfcompress" does, but without
            // loadPdfInfo, so no password check runs.
            if (activity.fileType == "videocompress" || activity.fileType == "wordcompress" || activity.fileType == "pptcompress") {
                val intent = Intent(activity, PdfCompressActivity::class.java)
                intent.putExtra("data", Gson().toJson(item))
                intent.putExtra("password", "")
                intent.putExtra("type", activity.fileType)
                intent.putExtra("title", activity.title)
                activity.startActivity(intent)
                activity.dismissLoading()
                activity.finish()
                return@setOnClickListener
            }
            // Pages are checked again after loadPdfInfo, which receives item. A count of 0 or 1
            // blocks splitting; -1 or less passes.
            if (activity.fileType == "pdfsplit") {
                try {
                    // a page count of -1 or less means it is not known yet
                    if (item?.number!! < 2 && item?.number!! > -1) {
                        ToastUtil.show("文档页数少于2页,不能进行拆分！")
                        return@setOnClickListener
                    }
                    activity.loadPdfInfo(item.path, "", item)
                    // For example, a bean with number -1 passes the first check. If loadPdfInfo
                    // leaves it at 1, this second check stops the split.
                    if (item?.number!! < 2 && item?.number!! > -1) {
                        ToastUtil.show("文档页数少于2页,不能进行拆分！")
                        return@setOnClickListener
                    }
                    val intent = Intent(activity, PdfSplitActivity::class.java)
                    intent.putExtra("data", Gson().toJson(item))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.title)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.dismissLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
                return@setOnClickListener
            }
            // When loadPdfInfo succeeds without a password, the file is shown as not encrypted.
            if (activity.fileType == "pdfdecode") {
                try {
                    // Here success means the file opened without a password. The list stays open
                    // because finish is not called.
                    activity.loadPdfInfo(item.path, "", item)
                    activity.dismissLoading()
                    activity.showNoPwdDialog()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
                return@setOnClickListener
            }
            // CAD types go straight to CadToImageActivity with no loadPdfInfo call.
            if (activity.fileType == "cadtoimage" || activity.fileType == "cadversion") {
                val intent = Intent(activity, CadToImageActivity::class.java)
                intent.putExtra("data", Gson().toJson(item))
                intent.putExtra("password", "")
                intent.putExtra("title", activity.title)
                intent.putExtra("type", activity.fileType)
                activity.startActivity(intent)
                activity.dismissLoading()
                activity.finish()
                return@setOnClickListener
            }
            // "filepack" opens ZipFileActivity and, unlike the other routes, sends no password
            // extra.
            if (activity.fileType == "filepack") {
                val intent = Intent(activity, ZipFileActivity::class.java)
                intent.putExtra("data", Gson().toJson(item))
                intent.putExtra("title", activity.title)
                intent.putExtra("type", activity.fileType)
                activity.startActivity(intent)
                activity.dismissLoading()
                activity.finish()
                return@setOnClickListener
            }
            // Any fileType not matched above falls through to PdfToWordActivity. PDFs are checked
            // by loadPdfInfo first, and other files are opened directly.
            val type = AppFileUtils.getFileType(item?.path)
            if (type.toUpperCase().contains("PDF")) {
                try {
                    activity.loadPdfInfo(item.path, "", item)
                    val intent = Intent(activity, PdfToWordActivity::class.java)
                    intent.putExtra("data", Gson().toJson(item))
                    intent.putExtra("password", "")
                    intent.putExtra("title", activity.title)
                    intent.putExtra("type", activity.fileType)
                    activity.startActivity(intent)
                    activity.dismissLoading()
                    activity.finish()
                } catch (e: Exception) {
                    activity.dismissLoading()
                    if (e.message.toString().contains("password")) {
                        activity.showPasswordDialog(item)
                    }
                }
            } else {
                // Under the "解压文件" title, files that ConvertToolCatalog.isRarFormat matches are
                // refused with a toast before any screen opens.
                if (activity.title == "解压文件"
                        && ConvertToolCatalog.getInstance().isRarFormat(AppFileUtils.getFileType(item?.path))) {
                    ToastUtil.show("该文件不支持解压!")
                    return@setOnClickListener
                }
                val intent = Intent(activity, PdfToWordActivity::class.java)
                intent.putExtra("data", Gson().toJson(item))
                intent.putExtra("password", "")
                intent.putExtra("title", activity.title)
                intent.putExtra("type", activity.fileType)
                activity.startActivity(intent)
                activity.dismissLoading()
                // the file list stays open when unpacking
                if (activity.title != "解压文件") {
                    activity.finish()
                }
            }
        }
    }

}
