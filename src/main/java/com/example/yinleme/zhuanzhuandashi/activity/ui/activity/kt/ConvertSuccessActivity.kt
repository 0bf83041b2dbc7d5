/*
 * Shows the result screen after a file conversion and lets the user preview, unzip, save, share or
 * rename the output file. onCreate reads the output path, tool title, file key and type from the
 * intent. It updates stored usage counters, reports the conversion, then picks the thumbnail and
 * the label of the main action button from the tool title and the file extension. The action
 * listener later branches on that label text, so the label set in onCreate decides what a tap
 * does. Renaming, read marking and usage reports go through ApiClient with RxJava, and onDestroy
 * always posts a FileEvent for the download directory.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean
import com.umeng.analytics.MobclickAgent
import java.io.File
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.FileEvent
import unnamed.FileSizeUtils
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.NotificationHelper
import com.tencent.tauth.Tencent
import unnamed.PayResultEvent
import unnamed.RefreshEvent
import unnamed.ResultCallback
import unnamed.ToastUtil

/**
 * The String fields start empty and are filled in onCreate. filePath and fileName change again
 * after a successful rename, and every later share, preview or copy uses the updated values.
 */
class ConvertSuccessActivity : BaseActivity<ActivityBindPhoneBinding>() {
  var renameDialog: AlertDialog? = null
  var hintDialog: AlertDialog? = null
  /**
   * Absolute path of the converted file. It is the source for the thumbnail, preview, unzip, copy
   * and share actions.
   */
  var filePath = ""
  var convertTitle = ""
  var downloadUrl = ""
  var fileName = ""
  /**
   * Server-side key of the file. renameFile, markFileRead and reportConvert send it.
   */
  var fileKey = ""
  var fileType = ""

  override fun createPresenter(): ActivityBindPhoneBinding {
    return ActivityBindPhoneBinding()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_convert_success)
    // The spacer view is sized to the status bar height so the content starts below the status
    // bar.
    findViewById<View>(R.id.layout_status_height).layoutParams.height =
      AppFileUtils.getStatusBarHeight(this)
    // Both branches increment the stored "youkecishu" counter and write the result under both
    // "usercishu" and "youkecishu", so a stored 4 becomes 5 in both keys. Logged-in users also get
    // a "read" PayResultEvent and isShowRead set to true. Guests get isconvertsuccess instead.
    if (app.token.isNotEmpty()) {
      var usercishu = prefs.getInt("youkecishu", 0)
      usercishu += 1
      prefs.putInt("usercishu", usercishu)
      prefs.putInt("youkecishu", usercishu)
      EventBus.getDefault().post(PayResultEvent("read", "", "", "", "", 0))
      prefs.putBoolean("isShowRead", true)
    } else {
      var usercishu = prefs.getInt("youkecishu", 0)
      usercishu += 1
      prefs.putInt("usercishu", usercishu)
      prefs.putInt("youkecishu", usercishu)
      prefs.putBoolean("isconvertsuccess", true)
    }

    // getStringExtra returns null for a missing extra, and toString() on that null gives the text
    // "null", not an empty string.
    filePath = intent.getStringExtra("path").toString()
    convertTitle = intent.getStringExtra("title").toString()
    downloadUrl = intent.getStringExtra("down").toString()
    fileKey = intent.getStringExtra("filekey").toString()
    fileType = intent.getStringExtra("type").toString()
    val file = File(filePath)
    fileName = file.name
    // Reports status code "3" for this file key to the server as soon as the screen opens.
    reportConvert("3", fileKey)
    ConvertRecordManager.getInstance().record(this, fileType)
    // Each trial flag is set to 1 when the title belongs to its trial group. A RefreshEvent is
    // then posted so that other screens subscribed to it can react.
    if (AppConfig.isTimeTrialTool(convertTitle)) {
      prefs.putInt("isShiYongtime9", 1)
      LogUtils.log("进来了isShiYongtime9：" + prefs.getInt("isShiYongtime9", 0))
      EventBus.getDefault().post(RefreshEvent())
    }
    if (AppConfig.isCountTrialTool(convertTitle)) {
      prefs.putInt("isShiYongcishu1", 1)
      EventBus.getDefault().post(RefreshEvent())
    }
    findViewById<ImageView>(R.id.activity_convert_success_back).setOnClickListener {
      finish()
    }
    // Names longer than 16 characters are cut to the first 16 plus "...". A 20-character name
    // therefore shows 19 characters.
    findViewById<TextView>(R.id.activity_convert_success_name).text =
      if (fileName.length > 16) fileName.substring(0, 16) + "..." else fileName
    findViewById<TextView>(R.id.activity_convert_success_size).text =
      AppFileUtils.formatFileSize(
        FileSizeUtils.getFileSize(
          filePath
        )
      )
    findViewById<TextView>(R.id.activity_convert_success_title).text = convertTitle
    // An image result is picked either by tool title or by its extension appearing inside
    // ConvertToolCatalog.imageExts, which is a substring match.
    if (convertTitle == "图片格式转换" || convertTitle == "HEIC转图片" || convertTitle == "图片压缩" || convertTitle == "图片加水印" || convertTitle == "JPG转PNG" || convertTitle == "TIF转图片" || convertTitle == "RAW转图片" || convertTitle == "OFD转图片" || ConvertToolCatalog.imageExts.toUpperCase()
        .contains(
          AppFileUtils.getFileType(
            filePath
          ).toUpperCase()
        )
    ) {
      // The wmf, emf and tif branches all load the catalog icon for the extension into the first
      // image view, with R.drawable.jpg as the third argument. Only other image types switch to
      // the second layout and load the file itself.
      if (AppFileUtils.getFileType(filePath).toLowerCase() == "wmf") {
        ImageLoader2.load(
          ConvertToolCatalog.getInstance().getFileIcon(
            this, AppFileUtils.getFileType(
              filePath
            ), 2
          ),
          findViewById(R.id.activity_convert_success_image),
          R.drawable.jpg
        )
      } else if (AppFileUtils.getFileType(filePath).toLowerCase() == "emf") {
        ImageLoader2.load(
          ConvertToolCatalog.getInstance().getFileIcon(
            this, AppFileUtils.getFileType(
              filePath
            ), 2
          ),
          findViewById(R.id.activity_convert_success_image),
          R.drawable.jpg
        )
      } else if (AppFileUtils.getFileType(filePath).toLowerCase() == "tif") {
        ImageLoader2.load(
          ConvertToolCatalog.getInstance().getFileIcon(
            this, AppFileUtils.getFileType(
              filePath
            ), 2
          ),
          findViewById(R.id.activity_convert_success_image),
          R.drawable.jpg
        )
      } else {
        // The second image layout is shown and the first one hidden, so the result image replaces
        // the icon view.
        findViewById<RelativeLayout>(R.id.activity_convert_success_image_layout2).visibility =
          View.VISIBLE
        findViewById<RelativeLayout>(R.id.activity_convert_success_image_layout1).visibility = View.GONE
        ImageLoader2.load(
          filePath,
          findViewById(R.id.activity_convert_success_image2),
          R.drawable.image_default
        )
      }
    } else {
      // Files that are not images load the catalog icon for their extension, with image_default as
      // the third argument.
      ImageLoader2.load(
        ConvertToolCatalog.getInstance().getFileIcon(
          this, AppFileUtils.getFileType(
            filePath
          ), 2
        ),
        findViewById(R.id.activity_convert_success_image),
        R.drawable.image_default
      )
    }
    // The extension from getFileType is checked against the lowercased imageExts list. Scanning
    // runs only when it is not found there.
    if (!ConvertToolCatalog.imageExts.toLowerCase()
        .contains(AppFileUtils.getFileType(fileName))
    ) {
      AppFileUtils.scanFile(this, filePath)
    }
    // The branch is chosen from the text of the label at tap time. The block below this listener
    // may already have replaced that text with "解压文件", "保存至相册" or "预览视频".
    findViewById<LinearLayout>(R.id.activity_convert_success_yulan)
      .setOnClickListener {
        if (findViewById<TextView>(R.id.activity_convert_success_yulan_text).text.toString() == "预览文件") {
          // Opens the file preview screen with an empty password. For logged-in users it also
          // posts an "unread" event, clears isShowRead and tells the server the file was read.
          val intent = Intent(this@ConvertSuccessActivity, TbsWebviewActivity::class.java)
          intent.putExtra("path", filePath)
          intent.putExtra("title", convertTitle)
          intent.putExtra("password", "")
          startActivity(intent)
          if (app.token.isNotEmpty()) {
            EventBus.getDefault().post(PayResultEvent("unread", "", "", "", "", 0))
            prefs.putBoolean("isShowRead", false)
            markFileRead(fileKey)
          }
        } else if (findViewById<TextView>(R.id.activity_convert_success_yulan_text).text.toString() == "解压文件") {
          val file = File(filePath)
          // The part after the first "/" without the file's extension is used; for "/a/b.zip" the
          // part "a/b" is appended to App.zipDownloadDir.
          val extEnd = filePath.length - (file.name.length - file.nameWithoutExtension.length)
          val destDirPath: String = App.zipDownloadDir + filePath.substring(filePath.indexOf("/") + 1, extEnd)
          val app = App.instance
          val makeDir = filePath.substring(
            filePath.indexOf("/"),
            extEnd
          )
          // An existing target directory counts as already extracted, so the list opens again
          // without unzipping.
          if (File(destDirPath).exists()) {
            ToastUtil.show("已解压完成！")
            openCadList(destDirPath)
            return@setOnClickListener
          }
          // On API 24 and above, unzipFile is wrapped in a try. On failure only a toast is shown
          // and the list is not opened.
          if (Build.VERSION.SDK_INT >= 24) {
            try {
              AppFileUtils.unzipFile(
                file,
                destDirPath
              )
              ToastUtil.show("解压成功!")
              openCadList(destDirPath)
            } catch (e: Exception) {
              ToastUtil.show("解压失败!")
            }
          } else {
            // Unlike the branch above, a failure in unzipFileCompat is not caught here and leaves this
            // listener.
            AppFileUtils.unzipFileCompat(
              File(filePath),
              destDirPath
            )
            ToastUtil.show("解压成功!")
            openCadList(destDirPath)
          }
        } else if (findViewById<TextView>(R.id.activity_convert_success_yulan_text).text == "预览视频") {
          val intent = Intent(this@ConvertSuccessActivity, VideoYuLanActivity::class.java)
          intent.putExtra("path", filePath)
          startActivity(intent)
        } else {
          // This branch also handles the "保存至相册" label. Image-output tools whose result is a zip
          // open the image preview. Every other file is copied into the save directory.
          if (ConvertToolCatalog.getInstance()
              .isImageOutputTool(convertTitle) && AppFileUtils.getFileType(filePath)
              .toUpperCase().contains("zip".toUpperCase())
          ) {
            val intent = Intent(this@ConvertSuccessActivity, ImageYuLanActivity::class.java)
            intent.putExtra("path", filePath)
            intent.putExtra("title", convertTitle)
            intent.putExtra("password", "")
            startActivity(intent)
            if (app.token.isNotEmpty()) {
              EventBus.getDefault().post(PayResultEvent("unread", "", "", "", "", 0))
              prefs.putBoolean("isShowRead", false)
              markFileRead(fileKey)
            }
          } else {
            val file = File(filePath)
            var path = AppFileUtils.getSaveDir() + file.name
            var destFile = File(path)
            // When a file with the same name is already in the save directory, getNewPath supplies
            // another path. destFile is rebuilt so that the scan below uses that final path.
            if (destFile.exists()) {
              path = AppFileUtils.getNewPath(
                AppFileUtils.getSaveDir(),
                file.name
              )
              destFile = File(path)
            }
            FileSizeUtils.copyFile(
              filePath,
              path
            )
            AppFileUtils.scanFile(
              this@ConvertSuccessActivity,
              destFile.path
            )
            // The screen closes right after the copy is reported as saved.
            ToastUtil.show("保存成功!")
            finish()
          }
        }
      }
    // CAD results that are zips get the unzip label. Results that are not dwg hide the action
    // button entirely, but only in the two listed package builds. Every CAD tool gets the hint
    // text.
    if (ConvertToolCatalog.getInstance().isCadTool(convertTitle)) {
      // The checks use contains on the uppercased extension, so any extension containing "ZIP"
      // matches, not only an exact "zip".
      if (AppFileUtils.getFileType(filePath)
          .toUpperCase().contains("zip".toUpperCase())
      ) {
        findViewById<TextView>(R.id.activity_convert_success_yulan_text).text = "解压文件"
      } else if (!AppFileUtils.getFileType(filePath)
          .toUpperCase().contains("dwg".toUpperCase())
        && ("com.example.yinleme.cadzhuanhuan" == AppUtils.getAppPackageName() ||
                "com.example.yinleme.bjpdf" == AppUtils.getAppPackageName())
      ) {
        findViewById<LinearLayout>(R.id.activity_convert_success_yulan).visibility = View.GONE
      }
      findViewById<TextView>(R.id.activity_convert_success_hint).text =
        getString(R.string.convertsuccessHint)
    } else if (ConvertToolCatalog.getInstance()
        .isImageOutputTool(convertTitle) || convertTitle == "图片格式转换" || convertTitle == "HEIC转图片" || convertTitle == "图片压缩" || convertTitle == "图片加水印" || convertTitle == "JPG转PNG" || convertTitle == "TIF转图片" || convertTitle == "CAD转图片" || convertTitle == "RAW转图片" || convertTitle == "OFD转图片"
    ) {
      // Image outputs get the unzip label only when the tool is "CAD转图片" and the result is a zip.
      // All others become a save-to-album action with a download icon.
      if (convertTitle == "CAD转图片" && AppFileUtils.getFileType(filePath)
          .toUpperCase().contains("zip".toUpperCase())
      ) {
        findViewById<TextView>(R.id.activity_convert_success_yulan_text).text = "解压文件"
      } else {
        findViewById<TextView>(R.id.activity_convert_success_yulan_text).text = "保存至相册"
        val drawable =
          ContextCompat.getDrawable(this@ConvertSuccessActivity, R.drawable.xiazai_icon)
        if (drawable != null) {
          // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
          // to the drawable's minimum size first. Without this the icon would be drawn with empty
          // bounds.
          drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        findViewById<TextView>(R.id.activity_convert_success_yulan_text)
          .setCompoundDrawables(drawable, null, null, null)
      }
    } else if (convertTitle == "视频压缩") {
      findViewById<TextView>(R.id.activity_convert_success_yulan_text).text = "预览视频"
    }
    findViewById<LinearLayout>(R.id.activity_convert_success_fenxiang)
      .setOnClickListener {
        // Pack files and tools in the catalog's free-share group share directly. Logged-in users
        // always reach shareFile, because all three inner branches call it after the analytics
        // event. Guests share only when sharing is enabled and guest sharing is allowed; otherwise
        // they get the login dialog.
        if (fileType == "filepack" || ConvertToolCatalog.getInstance()
            .isFreeShareTool(convertTitle)
        ) {
          shareFile()
        } else if (app.token.isNotEmpty()) {
          MobclickAgent.onEvent(this, "success_click_share")
          if (AppConfig.isShareEnabled() && AppConfig.isGuestShareAllowed() && AppConfig.isFreeVersion()) {
            shareFile()
          } else if (AppConfig.isShareEnabled() && AppConfig.isUserShareAllowed() && AppConfig.isFreeVersion()) {
            shareFile()
          } else {
            shareFile()
          }
        } else {
          if (AppConfig.isShareEnabled() && AppConfig.isGuestShareAllowed()) shareFile() else showLoginDialog()
        }
      }
    // The file-list text and the file layout below both open MainActivity with isFlies=true and
    // close this screen.
    findViewById<TextView>(R.id.activity_convert_success_files).setOnClickListener {
      val intent = Intent(this@ConvertSuccessActivity, MainActivity::class.java)
      intent.putExtra("isFlies", true)
      startActivity(intent)
      finish()
    }
    if (AppConfig.isFileEntryEnabled(this)) {
      // the visibility is only read here, not changed
      findViewById<LinearLayout>(R.id.activity_convert_success_file).visibility
    }
    findViewById<LinearLayout>(R.id.activity_convert_success_file).setOnClickListener {
      val intent = Intent(this@ConvertSuccessActivity, MainActivity::class.java)
      intent.putExtra("isFlies", true)
      startActivity(intent)
      finish()
    }
    findViewById<TextView>(R.id.activity_convert_success_name)
      .setOnClickListener {
        // Renaming needs a login. Guests see a hint dialog that can lead to the login dialog.
        if (app.token.isNotEmpty()) showRenameDialog() else showLoginHintDialog()
      }
    if (app.token.isNotEmpty()) {
      val intent = Intent(this, MainActivity::class.java)
      intent.putExtra("isFlies", true)
      val pi: PendingIntent
      // On Android 12 (S) and above a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
      // is used there. Older versions use FLAG_UPDATE_CURRENT with request code 0.
      pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
      } else {
        PendingIntent.getActivity(
          this,
          0,
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT
        )
      }
      NotificationHelper.getInstance()
        .showNotification("文件转换成功", "点击可至文件库查看", pi)
    }
    // reportUsage itself returns early unless App.vipLevel is "1", so this report needs both a
    // token and that level.
    if (app.token.isNotEmpty()) {
      reportUsage("6")
    }
  }

  /**
   * Sends the result file to another app through the system chooser, then reports usage type "7".
   */
  fun shareFile() {
    val packageName =
      packageManager.getPackageInfo(
        this.packageName, 0
      ).packageName
    val intent = Intent(Intent.ACTION_SEND)
    val fileUri: Uri
    fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
      this,
      "$packageName.fileprovider",
      File(filePath)
    ) else Uri.fromFile(
      File(filePath)
    )
    intent.putExtra(Intent.EXTRA_STREAM, fileUri)
    // The MIME type is looked up from the file name, so it follows the name after any rename.
    intent.type = ConvertToolCatalog.getInstance()
      .getMimeType(fileName)
    startActivity(Intent.createChooser(intent, "分享" + fileName + "到"))
    reportUsage("7")
  }

  fun openCadList(path: String) {
    val intent = Intent(this@ConvertSuccessActivity, CadListActivity::class.java)
    intent.putExtra("path", path)
    startActivity(intent)
  }

  /**
   * Asks the server to rename the file identified by fileKey. newName comes from showRenameDialog
   * without its extension. On code 1 the server's new_file_name becomes fileName, the local file
   * is renamed, and filePath is rebuilt under App.downloadDir.
   */
  fun renameFile(newName: String) {
    ApiClient.getApi().renameFile(fileKey, newName)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext { downFileInForBean ->
        dismissLoading()
        if (downFileInForBean != null) {
          if (downFileInForBean.code == 1) {
            fileName = downFileInForBean.data.new_file_name
            FileSizeUtils.rename(filePath, fileName)
            filePath = App.downloadDir + fileName
            // fileurl is preferred, and downloadurl is used only when fileurl is empty.
            if (downFileInForBean.data.fileurl.isNotEmpty()) {
              downloadUrl = downFileInForBean.data.fileurl
            } else {
              downloadUrl = downFileInForBean.data.downloadurl
            }
            findViewById<TextView>(R.id.activity_convert_success_name).text =
              if (fileName.length > 16) fileName.substring(0, 16) + "..." else fileName
          } else {
            ToastUtil.show(downFileInForBean.msg)
          }
        } else {
          ToastUtil.show("服务异常!")
        }
      }.doOnError {
        dismissLoading()
        ToastUtil.show("服务异常!")
      }.onErrorReturn { throwable -> DownFileInForBean() }.subscribe()
  }

  /**
   * Fire-and-forget call that tells the server the file with this key was read. Errors are turned
   * into an empty BaseSocketBean and ignored.
   */
  fun markFileRead(key: String) {
    ApiClient.getApi().setFileRead(key)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()).onErrorReturn { throwable -> BaseSocketBean() }
      .doOnNext { }
      .doOnError { }.subscribe()
  }

  /**
   * The dialog is created once and reused. Because setContentView runs after show() on every call,
   * the views are found again and their listeners attached again each time.
   */
  fun showLoginHintDialog() {
    if (hintDialog == null) {
      hintDialog = AlertDialog.Builder(this).create()
    }
    hintDialog?.show()
    hintDialog?.setCanceledOnTouchOutside(true)
    hintDialog?.setCancelable(true)
    val window: Window = hintDialog?.window!!
    window.setContentView(R.layout.dialog_caozuo2_hint)
    window.setBackgroundDrawableResource(R.color.transparency)
    window.clearFlags(
      WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    val content = window.findViewById<TextView>(R.id.dialog_caozuo2_hint_content)
    val ok = window.findViewById<TextView>(R.id.dialog_caozuo2_hint_ok)
    val cancel = window.findViewById<TextView>(R.id.dialog_caozuo2_hint_cancel)
    val btnLayout = window.findViewById<LinearLayout>(R.id.dialog_caozuo2_hint_btn_layout1)
    val login = window.findViewById<LinearLayout>(R.id.dialog_caozuo2_hint_login)
    val title = window.findViewById<TextView>(R.id.dialog_caozuo_hint_title)
    btnLayout.visibility = View.GONE
    login.visibility = View.VISIBLE
    // Both the cancel and ok buttons only dismiss. The login row opens the login dialog first and
    // then dismisses this hint.
    content.text = Html.fromHtml("请先登录后才可修改文件名")
    cancel.setOnClickListener { hintDialog?.dismiss() }
    ok.setOnClickListener { hintDialog?.dismiss() }
    login.setOnClickListener {
      showLoginDialog()
      hintDialog?.dismiss()
    }
  }

  /**
   * Same reuse pattern as the login hint dialog. Here clearing FLAG_ALT_FOCUSABLE_IM and
   * FLAG_NOT_FOCUSABLE lets the edit box take focus and bring up the soft keyboard.
   */
  fun showRenameDialog() {
    if (renameDialog == null) {
      renameDialog = AlertDialog.Builder(this).create()
    }
    renameDialog?.show()
    renameDialog?.setCanceledOnTouchOutside(true)
    renameDialog?.setCancelable(true)
    val window: Window = renameDialog?.window!!
    window.setContentView(R.layout.dialog_rename)
    window.setBackgroundDrawableResource(R.color.transparency)
    window.clearFlags(
      WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    val edit = window.findViewById<EditText>(R.id.dialog_rename_edit)
    val cancel = window.findViewById<TextView>(R.id.dialog_rename_cancel)
    val ok = window.findViewById<TextView>(R.id.dialog_rename_ok)
    // The edit box gets the text before the last ".", so
    // "report.v2.pdf" shows "report.v2".
    val str = fileName.substringBeforeLast(".")
    edit.setText(str)
    // The cursor is placed at the end of the prefilled name.
    edit.setSelection(edit.text.toString().length)
    ok.setOnClickListener {
      if (edit.text.toString().isNotEmpty()) {
        var zhuixu: String
        // The old extension is kept, so only the base name changes. If getFileType gives "pdf" and
        // the user types " final ", the code checks App.downloadDir + "final.pdf" and sends
        // "final" to the server.
        zhuixu = "." + AppFileUtils.getFileType(fileName)
        val name = edit.text.toString().trim()
        val newFile = File(App.downloadDir + name + zhuixu)
        // A name already taken in the download directory is refused before any request is made.
        if (newFile.exists()) {
          ToastUtil.show("该文件名已存在!")
          return@setOnClickListener
        }
        // The loading dialog shown here is dismissed in both the success and the error handler of
        // renameFile.
        showLoadingDialog()
        renameFile(edit.text.toString().trim())
        renameDialog?.dismiss()
      } else {
        ToastUtil.show("请输入新文件名")
      }
    }
    cancel.setOnClickListener { renameDialog?.dismiss() }
  }

  /**
   * Sends the token, file key and status code to the server. Errors become an empty BaseSocketBean
   * and nothing is shown to the user.
   */
  fun reportConvert(code: String, key: String) {
    ApiClient.getApi().updateConvertStatus(app.token, key, code)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()).onErrorReturn { throwable -> BaseSocketBean() }
      .doOnNext { }
      .doOnError { }.subscribe()
  }

  /**
   * Usage types "6" (screen opened) and "7" (share) are sent only when App.vipLevel is exactly
   * "1".
   */
  fun reportUsage(type: String) {
    if (App.vipLevel != "1") {
      return
    }
    ApiClient.getApi().reportEvent(type, "app")
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()).onErrorReturn { throwable -> BannerBean() }
      .doOnNext { }
      .doOnError { }.subscribe()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 10103 is forwarded to Tencent.
    if (requestCode == 10103) {
      // A new ResultCallback is handed to Tencent with the raw result data for each matching
      // result.
      Tencent.onActivityResultData(requestCode, resultCode, data, ResultCallback())
    }
  }

  /**
   * Runs on every exit from this screen, including the finish() calls after a save or a file-list
   * tap. It posts the download directory, "app" and the current App.pathBuffer text.
   */
  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().post(
      FileEvent(
        App.downloadDir,
        "app",
        App.pathBuffer.toString()
      )
    )
  }
}
