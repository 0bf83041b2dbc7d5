/*
 * Binds each file entry to a list row and turns taps on that row into either a selection change or
 * a hand-off to a tool screen. Every bind and click reads the host activity's mode flags:
 * isFileMerge, isSpecialType, isMerge, type and toolTitle. These flags decide how the row looks
 * and what a tap does. In multi-select modes, both the checkbox listener and the row click change
 * the bean's isCheck and then report the new count through updateSelectedCount. In single-file
 * modes, a click runs size checks, may call processFile, and starts a tool activity with the bean
 * serialized by Gson, usually finishing the picker; an exception whose message contains "password"
 * goes to getPwd instead.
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
import java.util.Locale
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.DateUtils
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.ToastUtil

/**
 * files is the same list given to the base adapter, so the checkbox listener can scan it for an
 * already checked entry; activity supplies the mode flags, limits, dialogs and navigation.
 */
class FileListAdapter(private val files: List<FileInForBean>,
					  private val activity : FileListActivity) : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_files_list3, files) {

	/**
	 * Runs for each bound row and sets fresh listeners each time, so every listener captures the
	 * bean and views of the current binding.
	 */
	override fun convert(
		holder: BaseViewHolder,
		bean: FileInForBean,
	) {
		var nameView: TextView? = holder.getView(R.id.item_files_list3_name)
		nameView!!.text = bean.name
		// Outside the multi-select modes the name is always marked selected; inside them the
		// selected state follows isCheck.
		if (activity.isFileMerge || activity.isSpecialType) {
			nameView?.isSelected = bean.isCheck
		} else {
			nameView?.isSelected = true
		}
		holder.setText(R.id.item_files_list3_laizi, "来自：${bean?.origin}")
		var checkBox: CheckBox? = holder.getView(R.id.item_files_list3_check)
		// The checkbox is made visible and synced to isCheck only in the multi-select modes.
		if (activity.isFileMerge || activity.isSpecialType) {
			checkBox!!.visibility = View.VISIBLE
			checkBox.isChecked = bean.isCheck
		}

		// Formats the entry time as year/month/day with hours and minutes.
		val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
		holder.setText(R.id.item_files_list3_time, DateUtils.format(bean?.getTime()!!, simpleDateFormat))
		holder.setText(R.id.item_files_list3_size, AppFileUtils.formatFileSize(bean?.size!!))
		val imageView = holder.getView<ImageView>(R.id.item_files_list3_image)
		// Entries flagged isIspwd get the pwdpdf drawable, the HEIC and RAW tools load the file
		// itself as the picture, and everything else gets an icon looked up from the catalog by
		// file type.
		if (bean.isIspwd) {
			ImageLoader2.load(R.drawable.pwdpdf, imageView, R.drawable.weizhi)
		} else {
			if (activity.toolTitle == "HEIC转图片" || activity.toolTitle == "RAW转图片") {
				ImageLoader2.load(bean.path, imageView, R.drawable.jpg)
			} else {
				val fileType = AppFileUtils.getFileType(bean.path)
				val fileIcon: Int = ConvertToolCatalog.getInstance().getFileIcon(activity, fileType, 1)
				ImageLoader2.load(fileIcon, imageView, R.drawable.weizhi)
			}
		}
		// A change to isChecked made in code, such as the resets below or the row click, also
		// fires this listener; the isPressed test makes only a change the user makes by hand
		// count.
		checkBox?.setOnCheckedChangeListener { checkBox, isChecked ->
			//只处理用户手动点击
			if (checkBox.isPressed) {
				if (isChecked) {
					//判断文件大小,必须在100M一下才可以
					val fileSize = FileSizeUtils.getFileSize(bean.path)
					// 104857600 is 100 × 1024 × 1024 bytes, so the limit is 100 MB; the document
					// reader, ZIP, unzip and every tool the catalog marks as compression are
					// exempt. A rejected pick unticks the box and returns before isCheck changes.
					if (fileSize > 104857600L && activity.toolTitle != "文档阅读"
						&& activity.toolTitle != "ZIP压缩" && activity.toolTitle != "解压文件"
						&& !ConvertToolCatalog.getInstance().isCompressTool(activity.toolTitle)
					) {
						checkBox.isChecked = false
						activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
						return@setOnCheckedChangeListener
					}
					// When App.vipLevel is "1" a second cap of App.maxPageCount megabytes applies
					// with the same exemptions; for example, maxPageCount 20 gives 20 × 1024 ×
					// 1024 = 20971520 bytes.
					if ("1" == App.vipLevel && FileSizeUtils.getFileSize(bean.path) > App.maxPageCount * 1024 * 1024 && activity.toolTitle != "文档阅读"
						&& activity.toolTitle != "ZIP压缩" && activity.toolTitle != "解压文件"
						&& !ConvertToolCatalog.getInstance().isCompressTool(activity.toolTitle)
					) {
						checkBox.isChecked = false
						activity.showFileSizeDialog(FileSizeUtils.getFileSize(bean.path))
						return@setOnCheckedChangeListener
					}
					//获取选中的文件数
					val i = activity.countCheckedFiles()
					// The count is taken before this bean's isCheck is written, so it leaves out
					// the box being ticked. When failCount is 0 and the tool is not ZIP, any
					// existing selection blocks a second pick: the box is unticked and the batch
					// hint dialog opens. Otherwise the ZIP same-name rule and the pageSize cap
					// apply. For example, with pageSize 5 and five files checked, a sixth pick is
					// refused.
					if (App.failCount == 0 && activity.toolTitle != "ZIP压缩") {
						if (i > 0) {
							//找出已选中的文件
							var bean = FileInForBean();
							// The loop keeps the last checked entry in list order and hands it to
							// FileClickListener.
							for (listBean in files) {
								if (listBean.isCheck) {
									bean = listBean
								}
							}
							val fileClickListener = com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileClickListener(bean)
							checkBox.isChecked = false
							activity.showBatchHintDialog("批量转换", fileClickListener)
							return@setOnCheckedChangeListener
						}
					} else {
						//检查选中的文件中是否有重复的文件名
						if (activity.isFileChecked(bean.name!!) && (activity.toolTitle == "ZIP压缩")) {
							checkBox.isChecked = false
							ToastUtil.show("你好，暂不支持同名文件多选~")
							return@setOnCheckedChangeListener
						}
						if (i >= activity.pageSize) {
							checkBox.isChecked = false
							ToastUtil.show("最多可以选择${activity.pageSize}份文件!")
							return@setOnCheckedChangeListener
						}
					}
					// isIsgundong is set only when a pick is accepted; unticking leaves it as it
					// was.
					nameView?.isSelected = true
					bean.isIsgundong = true
				}
				// Both accepted picks and unticks reach this point; the count is taken after
				// isCheck is written, so it includes this change.
				bean.isCheck = isChecked
				nameView?.isSelected = isChecked
				activity.updateSelectedCount(activity.countCheckedFiles())
			}
		}
		//点击一个转换文件
		holder.itemView.setOnClickListener {
			//判断文件大小,必须在100M一下才可以
			val d = FileSizeUtils.getFileSize(bean.path)
			// The row click repeats the two size limits of the checkbox path, but it first
			// dismisses any loading indicator.
			if (d > 104857600L && activity.toolTitle != "文档阅读"
				&& activity.toolTitle != "ZIP压缩" && activity.toolTitle != "解压文件"
				&& !ConvertToolCatalog.getInstance().isCompressTool(activity.toolTitle)
			) {
				activity.dismissLoading()
				activity.showConvertHint("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
				return@setOnClickListener
			}
			if ("1" == App.vipLevel && FileSizeUtils.getFileSize(bean.path) > App.maxPageCount * 1024 * 1024 && activity.toolTitle != "文档阅读"
				&& activity.toolTitle != "ZIP压缩" && activity.toolTitle != "解压文件"
				&& !ConvertToolCatalog.getInstance().isCompressTool(activity.toolTitle)
			) {
				activity.showFileSizeDialog(FileSizeUtils.getFileSize(bean.path))
				return@setOnClickListener
			}

			//文件合并过来的走多选
			if (activity.isFileMerge || activity.isSpecialType) {
				// The checks run only when selecting; a tap on a checked row goes straight to the
				// toggle. Unlike the checkbox path, when failCount is 0 only members at level "1"
				// are refused a second file, and other levels are limited by pageSize alone.
				if (!bean.isCheck) {
					//获取选中的文件数
					val i = activity.countCheckedFiles()
					//检查是不是开启了多选
					if (App.failCount == 0 && activity.toolTitle != "ZIP压缩") {
						if (i > 0 && "1" == App.vipLevel) {
							ToastUtil.showNotice("您好，您开通的会员暂不支持批量转换功能。")
							return@setOnClickListener
						}
						if (i >= activity.pageSize) {
							ToastUtil.show("最多可以选择${activity.pageSize}份文件!")
							return@setOnClickListener
						}
					} else {
						//检查选中的文件中是否有重复的文件名
						if (activity.isFileChecked(bean.name!!) && (activity.toolTitle == "ZIP压缩")) {
							ToastUtil.show("你好，暂不支持同名文件多选~")
							return@setOnClickListener
						}
						//检查是不是多选了
						if (i >= activity.pageSize) {
							ToastUtil.show("最多可以选择${activity.pageSize}份文件!")
							return@setOnClickListener
						}
					}
					nameView?.isSelected = true
					bean.isIsgundong = true
				}
				// The checkbox is synced after the toggle; because it is not pressed, its listener
				// ignores the change, so the count is updated here instead.
				bean.isCheck = !bean.isCheck
				nameView?.isSelected = bean.isCheck
				checkBox!!.isChecked = bean.isCheck
				//更新选中数量
				activity.updateSelectedCount(activity.countCheckedFiles())
			} else {
				//检查是不是合并状态
				if (activity.isMerge) {
					// processFile runs first. If it throws with "password" in the message, getPwd
					// is called and no navigation happens; other exceptions are dropped without a
					// message. With isFrish set, PdfMergeActivity opens; otherwise the path goes
					// back to the caller as RESULT_OK. In both cases the picker finishes.
					try {
						activity.processFile(bean.path, "",bean)
						//检查是不是合并转换状态
						if (activity.isFrish) {
							var intent = Intent(activity, PdfMergeActivity::class.java)
							intent.putExtra("type", activity.type)
							intent.putExtra("title", activity.toolTitle)
							intent.putExtra("path", bean.path)
							intent.putExtra("pwd", "")
							activity.startActivity(intent)
						} else {
							//取消activity不启动其他的
							var intent = Intent()
							intent.putExtra("path", bean.path)
							intent.putExtra("pwd", "")
							activity.setResult(Activity.RESULT_OK, intent)
						}
						activity.finish()
					} catch (e: java.lang.Exception) {
						if (e.message.toString().contains("password")) {
							activity.getPwd(bean)
						}
					}
					return@setOnClickListener
				}
				//开始单独转换自己
				if (activity.type == "fileread") {
					val fileType = AppFileUtils.getFileType(bean.path)
					if (fileType.uppercase(Locale.getDefault()).contains("PDF")) {
						try {
							activity.processFile(bean.path, "",bean)
							var intent = Intent(activity, TbsWebviewActivity::class.java)
							intent.putExtra("path", bean.path)
							intent.putExtra("password", "")
							intent.putExtra("title", activity.toolTitle)
							activity.startActivity(intent)
							activity.finish()
						} catch (e: java.lang.Exception) {
							if (e.message.toString().contains("password")) {
								activity.getPwd(bean)
							}
						}
					} else {
						var intent = Intent(activity, TbsWebviewActivity::class.java)
						intent.putExtra("path", bean.path)
						intent.putExtra("password", "")
						intent.putExtra("title", activity.toolTitle)
						activity.startActivity(intent)
						activity.finish()
					}
				} else if (activity.type == "pdftoimage" || activity.type == "pdfgetimage" || activity.type == "pdfrotate") {
					try {
						activity.processFile(bean.path, "",bean)
						//跳转到pdf转图片的界面
						var intent = Intent(activity, PdfToImageActivity::class.java)
						// The whole bean travels as a Gson JSON string under "data".
						intent.putExtra("data", Gson().toJson(bean))
						intent.putExtra("password", "")
						intent.putExtra("type", activity.type)
						intent.putExtra("title", activity.toolTitle)
						activity.startActivity(intent)
						activity.finish()
					} catch (e: java.lang.Exception) {
						if (e.message.toString().contains("password")) {
							activity.getPwd(bean)

						}
					}
				} else if (activity.type == "wordtoimage" || activity.type == "ppttoimage" || activity.type == "exceltoimage") {
					var intent = Intent(activity, PdfToImageActivity::class.java)
					intent.putExtra("data", Gson().toJson(bean))
					intent.putExtra("password", "")
					intent.putExtra("type", activity.type)
					intent.putExtra("title", activity.toolTitle)
					activity.startActivity(intent)
					activity.finish()
				} else if (activity.type == "pdfcompress") {
					try {
						activity.processFile(bean.path, "",bean)
						//跳转到pdf压缩的界面
						var intent = Intent(activity, PdfCompressActivity::class.java)
						intent.putExtra("data", Gson().toJson(bean))
						intent.putExtra("password", "")
						intent.putExtra("title", activity.toolTitle)
						intent.putExtra("type", activity.type)
						activity.startActivity(intent)
						activity.finish()
					} catch (e: java.lang.Exception) {
						if (e.message.toString().contains("password")) {
							activity.getPwd(bean)
						}
					}
				} else if (activity.type == "videocompress" || activity.type == "wordcompress" || activity.type == "pptcompress") {
					//跳转到压缩的界面
					var intent = Intent(activity, PdfCompressActivity::class.java)
					intent.putExtra("data", Gson().toJson(bean))
					intent.putExtra("password", "")
					intent.putExtra("type", activity.type)
					intent.putExtra("title", activity.toolTitle)
					activity.startActivity(intent)
					activity.finish()
				} else if (activity.type == "pdfsign") {
					try {
						activity.processFile(bean.path, "",bean)
						//跳转到pdf签名的界面
						var intent = Intent(activity, PdfSignActivity::class.java)
						intent.putExtra("data", Gson().toJson(bean))
						intent.putExtra("password", "")
						intent.putExtra("title", activity.toolTitle)
						intent.putExtra("type", activity.type)
						activity.startActivity(intent)
						// Loading is dismissed on both the success path and the failure path of
						// signing.
						activity.dismissLoading()
						activity.finish()
					} catch (e: java.lang.Exception) {
						activity.dismissLoading()
						if (e.message.toString().contains("password")) {
							activity.getPwd(bean)
						}
					}
				} else if (activity.type == "pdfsplit") {
					//检查拆分的最少页数
					try {
						// The same test runs before and after processFile: a page count of 0 or 1
						// is refused, while -1 or any lower value passes both tests. For example,
						// number 1 shows the toast and number -1 goes on to PdfSplitActivity.
						if (bean?.number!! < 2 && bean?.number!! > -1) {
							ToastUtil.show("文档页数少于2页,不能进行拆分！")
							return@setOnClickListener
						}
						activity.processFile(bean.path, "",bean)
						if (bean?.number!! < 2 && bean?.number!! > -1) {
							ToastUtil.show("文档页数少于2页,不能进行拆分！")
							return@setOnClickListener
						}
						var intent = Intent(activity, PdfSplitActivity::class.java)
						intent.putExtra("data", Gson().toJson(bean))
						intent.putExtra("password", "")
						intent.putExtra("title", activity.toolTitle)
						intent.putExtra("type", activity.type)
						activity.startActivity(intent)
						activity.finish()
					} catch (e: java.lang.Exception) {
						if (e.message.toString().contains("password")) {
							activity.getPwd(bean)

						}
					}
				} else if (activity.type == "pdfdecode") {
					// Decoding stays on this screen: startPdfDecode is called instead of starting
					// an activity, and the picker is not finished.
					try {
						activity.processFile(bean.path, "", bean)
						activity.startPdfDecode()
					} catch (e: java.lang.Exception) {
						if (e.message.toString().contains("password")) {
							activity.getPwd(bean)
						}
					}
				} else if (activity.type == "cadtoimage" || activity.type == "cadversion") {
					var intent = Intent(activity, CadToImageActivity::class.java)
					intent.putExtra("data", Gson().toJson(bean))
					intent.putExtra("password", "")
					intent.putExtra("type", activity.type)
					intent.putExtra("title", activity.toolTitle)
					activity.startActivity(intent)
					activity.finish()
				} else if (activity.type == "filepack") {
					var intent = Intent(activity, ZipFileActivity::class.java)
					intent.putExtra("data", Gson().toJson(bean))
					intent.putExtra("title", activity.toolTitle)
					intent.putExtra("type", activity.type)
					activity.startActivity(intent)
					activity.finish()
				} else {
					// Every type without its own branch goes to PdfToWordActivity; a PDF first
					// passes through processFile for the password check.
					val fileType = AppFileUtils.getFileType(bean.path)
					if (fileType.uppercase(Locale.getDefault()).contains("PDF")) {
						try {
							activity.processFile(bean.path, "", bean)
							var intent = Intent(activity, PdfToWordActivity::class.java)
							intent.putExtra("data", Gson().toJson(bean))
							intent.putExtra("password", "")
							intent.putExtra("type", activity.type)
							intent.putExtra("title", activity.toolTitle)
							activity.startActivity(intent)
							activity.finish()
						} catch (e: java.lang.Exception) {
							if (e.message.toString().contains("password")) {
								activity.getPwd(bean)
							}
						}
					} else {
						// The unzip tool refuses archives that the catalog reports as RAR format.
						if (activity.toolTitle == "解压文件" && ConvertToolCatalog.getInstance().isRarFormat(AppFileUtils.getFileType(bean.path))) {
							ToastUtil.show("该文件不支持解压!")
							return@setOnClickListener
						}
						var intent = Intent(activity, PdfToWordActivity::class.java)
						intent.putExtra("data", Gson().toJson(bean))
						intent.putExtra("type", activity.type)
						intent.putExtra("password", "")
						intent.putExtra("title", activity.toolTitle)
						activity.startActivity(intent)
						// For the unzip tool the picker stays open beneath the started screen; all
						// other tools finish it.
						if (activity.toolTitle != "解压文件") {
							activity.finish()
						}
					}

				}
			}
		}
	}

}
