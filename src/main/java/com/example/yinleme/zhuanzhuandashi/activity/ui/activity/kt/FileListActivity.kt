/*
 * Lists the files that match the current conversion tool, grouped by where they came from, and
 * sends the user's pick to the screen or option dialog for that tool. searchAllFiles starts four
 * pool tasks that fill the scan lists and post message codes 2, 4, 7 and 3 to handler. On the main
 * thread the handler turns those scans into FileInForBean lists per source, sets the tab counts
 * and shows the filtered list through showFiles and the adapter. The tabs, the search box and
 * select-all all work on fileBeans, the list currently shown, whose beans carry the check flags
 * that onConvertClick reads. onConvertClick applies the membership and quota fields held on App
 * and then either opens one file through openFile or shows an option dialog, whose Ref cells carry
 * the chosen values into a PiLiangActivity intent. onCreate, onActivityResult and
 * onRequestPermissionsResult decide from the storage permission whether a scan starts or the
 * no-permission panel is shown.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R.id
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.FilePwdBean
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.android.synthetic.main.activity_file_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.AppIcons
import unnamed.ConvertRecordManager
import unnamed.ConvertToolCatalog
import unnamed.DensityUtil
import unnamed.FileListEvent
import unnamed.FileSearcher
import unnamed.FileSizeUtils
import unnamed.LogUtils
import unnamed.PermissionHelper
import unnamed.ThreadPoolManager
import unnamed.ToastUtil

// File list screen. The message handler sorts scanned files into source groups (WeChat, QQ,
// DingTalk, this app and others) and refreshes the tab counts, the list and its adapter.
@Suppress("SpellCheckingInspection")
class FileListActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Click listener for one row of the output-format grid in showCadVersionDialog. It keeps the
     * row's bean and holder together with the Ref cells shared by the whole dialog, so the static
     * handler in CadVersionAdapter4's companion can update the format, the version code and the
     * version grid from a single call.
     */
    class CadVersionClickListener(
        private val bean: GuGeTypeBean?,
        private val data_format: Ref.ObjectRef<String?>,
        private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val adapter: CadVersionAdapter4,
        private val recycler: RecyclerView?,
        private val data_version: Ref.ObjectRef<String?>,
        private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val activity: FileListActivity,
        private val banbenList1: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val mAdapter: Ref.ObjectRef<CadVersionAdapter5?>,
        private val banbenList2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val holder: BaseViewHolder?,
    ) : View.OnClickListener {
        /**
         * Hands every captured value to applyItemSelection, which identifies the row by
         * holder.layoutPosition rather than by the clicked view.
         */
        override fun onClick(view: View?) {
            CadVersionAdapter4.applyItemSelection(
                bean = bean,
                data_format = data_format,
                shuchuList = shuchuList,
                adapter = adapter,
                recycler = recycler,
                data_version = data_version,
                list = list,
                activity = activity,
                banbenList1 = banbenList1,
                mAdapter = mAdapter,
                banbenList2 = banbenList2,
                holder = holder,
                view = view
            )
        }
    }

    /**
     * Checked-change listener for the radio button of the same format row. It carries the same
     * shared cells as CadVersionClickListener and forwards to applyCheckChanged, which ignores
     * changes that were not made by pressing the button.
     */
    class CadVersionCheckListener(
        private val data_format: Ref.ObjectRef<String?>,
        private val bean: GuGeTypeBean?,
        private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val adapter: CadVersionAdapter4,
        private val recycler: RecyclerView?,
        private val data_version: Ref.ObjectRef<String?>,
        private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val activity: FileListActivity,
        private val banbenList1: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val mAdapter: Ref.ObjectRef<CadVersionAdapter5?>,
        private val banbenList2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val holder: BaseViewHolder?,
    ) : CompoundButton.OnCheckedChangeListener {
        /**
         * Also called for changes made from code, for example when convert sets isChecked while
         * rebinding; applyCheckChanged filters those out with button.isPressed.
         */
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            CadVersionAdapter4.applyCheckChanged(
                data_format = data_format,
                bean = bean,
                shuchuList = shuchuList,
                adapter = adapter,
                recycler = recycler,
                data_version = data_version,
                list = list,
                activity = activity,
                banbenList1 = banbenList1,
                mAdapter = mAdapter,
                banbenList2 = banbenList2,
                holder = holder,
                button = button,
                isChecked = isChecked,
            )
        }

    }

    /**
     * Adapter for the DWG/DXF format grid of showCadVersionDialog. The base adapter gets
     * shuchuList.element once at construction, and selection handling rewrites isCheck on the
     * beans of that same list object. Choosing a format writes its code into data_format, resets
     * data_version to "33" and loads a version list into the adapter held in mAdapter: banbenList1
     * for "dwg", banbenList2 for any other code. In showCadVersionDialog those are the 9-entry
     * clist and the 13-entry nlistversion.
     */
    class CadVersionAdapter4(
        private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val data_format: Ref.ObjectRef<String?>,
        private val recycler: RecyclerView?,
        private val data_version: Ref.ObjectRef<String?>,
        private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val activity: FileListActivity,
        private val banbenList1: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val mAdapter: Ref.ObjectRef<CadVersionAdapter5?>,
        private val banbenList2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    ) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
        R.layout.item_guge_list,
        shuchuList.element
    ) {
        /**
         * Binds one format row: the label, the radio state from bean.isCheck, and fresh listeners
         * that capture this row's bean and holder.
         */
        override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
            holder?.setText(R.id.item_guge_list_text, bean?.name)
            val mRadioButton = holder?.getView<RadioButton>(R.id.item_guge_list_check)
            // The radio state is set before the new check listener is attached, so a recycled
            // row's old listener may still fire here; it does nothing because the button is not
            // pressed. A null bean throws at this line.
            mRadioButton?.isChecked = bean?.isCheck!!
            // A new listener on every bind, so a recycled view never acts on the bean and holder
            // of the row it showed before.
            mRadioButton?.setOnCheckedChangeListener(
                CadVersionCheckListener(
                    data_format = data_format,
                    bean = bean,
                    shuchuList = shuchuList,
                    adapter = this,
                    recycler = recycler,
                    data_version = data_version,
                    list = list,
                    activity = activity,
                    banbenList1 = banbenList1,
                    mAdapter = mAdapter,
                    banbenList2 = banbenList2,
                    holder = holder,
                )
            )
            // Tapping anywhere on the row takes the same selection path as pressing its radio
            // button, through applyItemSelection.
            holder?.itemView?.setOnClickListener(
                CadVersionClickListener(
                    bean = bean,
                    data_format = data_format,
                    shuchuList = shuchuList,
                    adapter = this,
                    recycler = recycler,
                    data_version = data_version,
                    list = list,
                    activity = activity,
                    banbenList1 = banbenList1,
                    mAdapter = mAdapter,
                    banbenList2 = banbenList2,
                    holder = holder,
                )
            )
        }

        /**
         * Shared bodies for the two row listeners. They differ only in their guard: a click on an
         * already checked row is ignored, while a radio change counts only when it is pressed and
         * checked.
         */
        companion object {
            /**
             * Handles a row click. An already checked row returns at once, so repeated taps do not
             * reset the version. Otherwise it stores bean.code as the format, checks only the row
             * at holder.layoutPosition, refreshes the format grid, and swaps the version grid to a
             * list whose first entry is checked, with data_version back to "33".
             */
            @Suppress("DEPRECATION")
            fun applyItemSelection(
                bean: GuGeTypeBean?,
                data_format: Ref.ObjectRef<String?>,
                shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                adapter: CadVersionAdapter4,
                recycler: RecyclerView?,
                data_version: Ref.ObjectRef<String?>,
                list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                activity: FileListActivity,
                banbenList1: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                mAdapter: Ref.ObjectRef<CadVersionAdapter5?>,
                banbenList2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                holder: BaseViewHolder?,
                view: View?
            ) {
                // bean must not be null here; a null bean throws before anything is changed.
                if (bean!!.isCheck) {
                    return
                }

                // code must be set on every format bean; showCadVersionDialog sets "dwg" and
                // "dxf".
                data_format.element = bean.code!!
                // Only the tapped position stays checked. Example: rows DWG and DXF, tap at
                // position 1, so DWG becomes false and DXF true. With a null holder,
                // layoutPosition is null and no row ends up checked.
                for ((position, item) in shuchuList.element!!.withIndex()) {
                    item.isCheck = position == holder?.layoutPosition
                }

                // The posted Runnable reads the adapter through this cell at the moment it runs.
                val adapterRef = Ref.ObjectRef<CadVersionAdapter4>()
                adapterRef.element = adapter
                // recycler must be non-null here, because a null isComputingLayout makes the !! on
                // the next test throw.
                val isComputingLayout = recycler?.isComputingLayout
                // The RecyclerView may not be notified while it lays out, so defer the refresh.
                if (isComputingLayout!!) {
                    recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }

                // Only the exact code "dwg" picks banbenList1; "dxf" or any other code picks
                // banbenList2.
                when (data_format.element) {
                    "dwg" -> {
                        // "33" is the code of the first entry in both version lists, and
                        // checkFirstOnly on the next line checks exactly that first entry, so the
                        // stored version and the checked row agree.
                        data_version.element = "33"
                        // checkFirstOnly rewrites the check flags in place and returns the same
                        // list, so a version picked earlier in this list is cleared whenever the
                        // format is chosen again.
                        val v = activity.checkFirstOnly(banbenList1.element)
                        // list is the same cell that CadVersionAdapter5 walks in its listeners, so
                        // the rows it checks are the ones now on screen.
                        list.element = v
                        // mAdapter.element stays null until showCadVersionDialog stores the
                        // version adapter right after building this one; the ?. skips the call
                        // while it is null.
                        mAdapter.element?.setNewData(list.element)
                    }

                    else -> {
                        // As in the "dwg" branch, the version resets to the first entry's code,
                        // here that of banbenList2.
                        data_version.element = "33"
                        val v = activity.checkFirstOnly(banbenList2.element)
                        list.element = v
                        mAdapter.element?.setNewData(list.element)
                    }
                }
            }

            /**
             * Handles a change of the row's radio button. It does what applyItemSelection does,
             * but only for a change that is both pressed and checked, and unlike the click path it
             * does not look at bean.isCheck first.
             */
            @Suppress("DEPRECATION")
            fun applyCheckChanged(
                data_format: Ref.ObjectRef<String?>,
                bean: GuGeTypeBean?,
                shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                adapter: CadVersionAdapter4,
                recycler: RecyclerView?,
                data_version: Ref.ObjectRef<String?>,
                list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                activity: FileListActivity,
                banbenList1: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                mAdapter: Ref.ObjectRef<CadVersionAdapter5?>,
                banbenList2: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                holder: BaseViewHolder?,
                button: CompoundButton,
                isChecked: Boolean
            ) {
                // Only react to changes made by the user, not to rebinding.
                if (button.isPressed && isChecked) {
                    // From here the steps match applyItemSelection: store the format code, check
                    // only this row, refresh without disturbing a layout pass, then swap the
                    // version list.
                    data_format.element = bean?.code!!
                    for ((position, item) in shuchuList.element!!.withIndex()) {
                        item.isCheck = position == holder?.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<CadVersionAdapter4?>()
                    adapterRef.element = adapter
                    val isComputingLayout = recycler?.isComputingLayout
                    if (isComputingLayout!!) {
                        recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }
                    // The format code chooses the version list exactly as in applyItemSelection.
                    when (data_format.element) {
                        "dwg" -> {
                            data_version.element = "33"
                            val v = activity.checkFirstOnly(banbenList1.element)
                            list.element = v
                            mAdapter.element?.setNewData(list.element)
                        }

                        else -> {
                            data_version.element = "33"
                            val v = activity.checkFirstOnly(banbenList2.element)
                            list.element = v
                            mAdapter.element?.setNewData(list.element)
                        }
                    }
                }
            }
        }

    }


    /**
     * Adapter of the main file list. It stays null until handler message 3 or a non-empty
     * showFiles creates it; later lists go through setNewData.
     */
    var adapter: BaseQuickAdapter<FileInForBean, *>? = null
    /**
     * Password dialog for encrypted PDFs, built once by showPasswordDialog and reused;
     * onPasswordConfirm dismisses it after a successful open.
     */
    var confirmDialog: AlertDialog? = null
    /**
     * Hint dialog from showNoPwdDialog, shown when a PDF to decrypt opens without any password.
     */
    var fileDialog: AlertDialog? = null
    /**
     * No-file hint dialog from showNoFileDialog, whose import button opens InToFileActivity.
     */
    var exportDialog: AlertDialog? = null
    /**
     * Compression-percentage dialog from showSizeDialog.
     */
    var detailDialog: AlertDialog? = null
    /**
     * Page-range dialog from showSelectDialog, closed by startBatchPageActivity or
     * dismissConfirmDialog.
     */
    var confirmDialog2: AlertDialog? = null
    /**
     * CAD-to-image options dialog from showSelectCADDialog.
     */
    var colorDialog: AlertDialog? = null
    /**
     * One dialog instance shared by showCadVersionDialog, showImageSettingsDialog and
     * showPdfToCadSelectDialog; each call sets its own content view on it.
     */
    var cadVersionDialog: AlertDialog? = null
    /**
     * OCR choice dialog from showOcrDialog.
     */
    var inputDialog: AlertDialog? = null
    /**
     * Visibility state of the password field: false means the text is hidden and the next tap on
     * the eye shows it; onTogglePasswordVisible flips it after each tap.
     */
    var isSelectAll = false

    /**
     * Eye icon drawable built by setPreviewAndTransformation; releasePreview clears its callback
     * when the password dialog closes.
     */
    var previewDrawable: BitmapDrawable? = null
    /**
     * From the "isMerge" extra. When set, a password-protected PDF confirmed in onPasswordConfirm
     * goes to the merge flow instead of a tool screen.
     */
    var isMerge = false
    /**
     * From the "isFrish" extra. In the merge paths, true opens a merge screen with the picked
     * paths, false returns them through setResult to the caller.
     */
    var frishFlag = false
    /**
     * From the "isFileMerge" extra; makes onConvertClick collect the checked paths for merging.
     */
    var fileMergeFlag = false
    /**
     * Set in onCreate from ConvertToolCatalog.isConvertible(title); enables the multi-select batch
     * path of onConvertClick and the bottom action row.
     */
    var batchMode = false
    /**
     * Bitmap behind previewDrawable; releasePreview recycles it and sets this field to null.
     */
    var previewBitmap: Bitmap? = null

    /**
     * Paths returned by the device query in scanTask. Messages 1 and 3 turn it into beans and
     * clear it afterwards.
     */
    var allScanFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * Files found under App.qqFileDir by primaryDirTask and consumed by message 2.
     */
    var qqScanFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * Files found under App.wechatMsgDownloadDir by secondaryDirTask and consumed by message 4.
     */
    var weixinScanFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * Files found under App.dingTalkDir by tertiaryDirTask and consumed by message 7.
     */
    var otherScanFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * Input of message 5, which copies its non-empty files into qqPwdFiles and then clears it.
     */
    var qqPwdScanFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * Input of message 6, which copies its non-empty files into weixinPwdFiles and then clears it.
     */
    var weixinPwdScanFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * Output of message 1, also stored as JSON under the "weixinList" key.
     */
    var weixinCacheFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Files of the primary folder that matched no known source and are not .txt; rebuilt by
     * message 2 and appended whole to allFiles by message 3.
     */
    var qqOtherFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Same as qqOtherFiles for the secondary folder, rebuilt by message 4 and appended by message
     * 3.
     */
    var weixinOtherFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Output of message 5, stored as JSON under "qq2List".
     */
    var qqPwdFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Output of message 6, stored as JSON under "weixin3List".
     */
    var weixinPwdFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Unclassified, non-.txt files of the tertiary folder, rebuilt by message 7.
     */
    var otherFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Contents of the "all" tab, rebuilt by message 3 and cleared by initFileList before each
     * scan.
     */
    var allFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * Source tab lists for this app, WeChat, QQ and DingTalk. The handler appends to them from
     * messages 2, 4, 7 and 3, and initFileList empties them before each scan.
     */
    var appFiles: MutableList<FileInForBean> = ArrayList()
    var weixinFiles: MutableList<FileInForBean> = ArrayList()
    var qqFiles: MutableList<FileInForBean> = ArrayList()
    /**
     * DingTalk tab list; onDestroy empties it as well.
     */
    var dingTalkFiles: MutableList<FileInForBean> = ArrayList()

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * results posted from pool threads are turned into lists and views on the main thread, one
     * message at a time.
     */
    val handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each code belongs to one scan source; the handler learns the source only from what.
            when (msg.what) {
                // Message 1 converts the device-query results into WeChat-tagged beans that keep
                // their password flag, and stores the list as JSON.
                1 -> {
                    weixinCacheFiles.clear()
                    for((index,w) in allScanFiles.withIndex()) {
                        // Empty or missing files are skipped; every bean the handler builds
                        // requires a size above zero.
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            fileBean.ispwd = w.isPwd
                            fileBean.origin = "微信"
                            weixinCacheFiles.add(fileBean)
                        }
                    }
                    val json = Gson().toJson(weixinCacheFiles)
                    // The prefs key "weixinList" holds this list as a Gson JSON array of
                    // FileInForBean.
                    prefs.putString("weixinList",json)
                    allScanFiles.clear()
                }
                // Message 2 sorts the primary-folder scan into the source lists by path.
                2 -> {
                    //扫描结果
                    qqOtherFiles.clear()
                    // The tests run in order on the lower-cased path and the first match wins.
                    // Example: "/sdcard/tencent/qqfile_recv/dingtalk/a.pdf" becomes a QQ file
                    // because the QQ test comes before the DingTalk one.
                    for((index,w) in qqScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                // appFiles, weixinFiles, qqFiles and dingTalkFiles are never
                                // cleared in this handler, so they collect entries from messages
                                // 2, 4, 7 and 3 together; message 3 comes last and checks for a
                                // path already present.
                                appFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                weixinFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                qqFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                // The .txt test is a substring test on the lower-cased name, so
                                // "notes.txt.pdf" is dropped as well as "notes.txt".
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    qqOtherFiles.add(fileBean)
                                }
                            }
                        }
                    }
                    // Cleared so that the next message 2 works only on a new scan.
                    qqScanFiles.clear()
                }
                // Message 4 applies the same classification to the secondary-folder scan;
                // unmatched files go to weixinOtherFiles.
                4 -> {
                    weixinOtherFiles.clear()
                    for((index,w) in weixinScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                appFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                weixinFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                qqFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    weixinOtherFiles.add(fileBean)
                                }
                            }
                        }
                    }
                    weixinScanFiles.clear()
                }
                // Message 7 applies the same classification to the tertiary-folder scan; unmatched
                // files go to otherFiles.
                7 -> {
                    otherFiles.clear()
                    for((index,w) in otherScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                appFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                weixinFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                qqFiles.add(fileBean)
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                dingTalkFiles.add(fileBean)
                            }else{
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    otherFiles.add(fileBean)
                                }
                            }
                        }
                    }
                    otherScanFiles.clear()
                }
                // Message 5 builds the QQ password list, stores it as JSON under "qq2List" and
                // sets the QQ tab count from qqOtherFiles plus this list.
                5 -> {
                    qqPwdFiles.clear()
                    for((index,w) in qqPwdScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            fileBean.ispwd = w.isPwd
                            fileBean.origin = "QQ"
                            qqPwdFiles.add(fileBean)
                        }
                    }
                    val json = Gson().toJson(qqPwdFiles)
                    prefs.putString("qq2List",json)
                    val bean = qqOtherFiles + qqPwdFiles
                    // distinct drops entries equal under FileInForBean.equals before
                    // countMatchingFiles applies the extension and search filters.
                    activity_file_list_qq.text = "QQ(${countMatchingFiles(bean.distinct())})"
                    qqPwdScanFiles.clear()
                }
                // Message 6 does the same for WeChat, storing "weixin3List" and setting the WeChat
                // tab count from weixinOtherFiles plus this list.
                6 -> {
                    weixinPwdFiles.clear()
                    for((index,w) in weixinPwdScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            fileBean.ispwd = w.isPwd
                            fileBean.origin = "微信"
                            weixinPwdFiles.add(fileBean)
                        }
                    }
                    val json = Gson().toJson(weixinPwdFiles)
                    prefs.putString("weixin3List",json)
                    val bean = weixinOtherFiles + weixinPwdFiles
                    activity_file_list_weixin.text = "微信(${countMatchingFiles(bean.distinct())})"
                    weixinPwdScanFiles.clear()
                }
                // Message 3 builds what is shown: device-query files are filtered, checked against
                // the source lists and appended, then the tab counts, the empty-state views and
                // the adapter are updated.
                3 ->{
                    //全部文件
                    allFiles.clear()
                    for((index,w) in allScanFiles.withIndex()) {
                        if(FileSizeUtils.getFileSize(w.file.absolutePath)>0) {
                            //排除隐藏
                            if(w.file.name.startsWith(".")) {
                                // Names starting with a dot are skipped, for example ".nomedia" or
                                // ".temp.pdf".
                                continue
                            }
                            // These two path tests are case-sensitive, unlike the source tests
                            // below.
                            if(w.file.absolutePath.contains("Pictures/.gs")) {
                                continue
                            }
                            if(w.file.absolutePath.contains("Pictures/.gs_fs6")) {
                                continue
                            }
                            val fileBean = FileInForBean()
                            fileBean.name = w.file.name
                            fileBean.path = w.file.absolutePath
                            fileBean.time = w.file.lastModified()
                            fileBean.size = FileSizeUtils.getFileSize(w.file.absolutePath)
                            //分类
                            if(w.file.absolutePath.toLowerCase().contains("zhuanzhuandashi/down".toLowerCase())) {
                                fileBean.origin = "本App"
                                //判断重复
                                var filter = false
                                // A device-query file that messages 2, 4 or 7 already added under
                                // the same path, compared case-insensitively, is not added twice.
                                // The loop keeps scanning after a match.
                                for((i,b) in appFiles.withIndex()) {
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    appFiles.add(fileBean)
                                }
                            }else if(w.file.absolutePath.toLowerCase().contains("micromsg/download".toLowerCase())) {
                                fileBean.origin = "微信"
                                //判断重复
                                var filter = false
                                for((i,b) in weixinFiles.withIndex()) {
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    weixinFiles.add(fileBean)
                                }
                            }else if(w.file.absolutePath.toLowerCase().contains("tencent/qqfile_recv".toLowerCase())) {
                                fileBean.origin = "QQ"
                                //判断重复
                                var filter = false
                                for((i,b) in qqFiles.withIndex()) {
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    qqFiles.add(fileBean)
                                }
                            }else if(w.file.absolutePath.toLowerCase().contains("DingTalk".toLowerCase())) {
                                fileBean.origin = "钉钉"
                                //判断重复
                                var filter = false
                                for((i,b) in dingTalkFiles.withIndex()) {
                                    if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                        filter = true
                                    }
                                }
                                if(!filter) {
                                    dingTalkFiles.add(fileBean)
                                }
                            }else{
                                //排除txt文件
                                if(!w.file.name.toLowerCase().contains(".txt")){
                                    //排除重复
                                    var filter = false
                                    // Files already in the QQ and WeChat other lists are skipped
                                    // because both lists are appended whole below; messages 2 and
                                    // 4 have always run before message 3.
                                    for((i,b) in (qqOtherFiles + weixinOtherFiles).withIndex()) {
                                        // Example: "/sdcard/Docs/A.pdf" is skipped when
                                        // qqOtherFiles holds "/sdcard/docs/a.pdf", since both
                                        // paths are lower-cased before comparing.
                                        if(b.path.toLowerCase()==fileBean.path.toLowerCase()) {
                                            filter = true
                                        }
                                    }
                                    if(!filter) {
                                        allFiles.add(fileBean)
                                    }
                                }
                            }
                        }
                    }
                    // Order of the all tab before filterByName re-sorts it: unclassified device
                    // files, the two folder "other" lists, then the four source lists.
                    allFiles.addAll(qqOtherFiles)
                    allFiles.addAll(weixinOtherFiles)
                    allFiles.addAll(appFiles)
                    allFiles.addAll(weixinFiles)
                    allFiles.addAll(qqFiles)
                    allFiles.addAll(dingTalkFiles)
                    allScanFiles.clear()

                    // Each label counts the entries whose names contain one of the tool's
                    // extensions and the current search text.
                    activity_file_list_all.text = "全部(${countMatchingFiles(allFiles)})"
                    activity_file_list_weixin.text = "微信(${countMatchingFiles(weixinFiles)})"
                    activity_file_list_qq.text = "QQ(${countMatchingFiles(qqFiles)})"
                    activity_file_list_dd.text = "钉钉(${countMatchingFiles(dingTalkFiles)})"

                    // filterMode picks the list that is shown; a value outside 1 to 4 leaves mlist
                    // empty, which shows the empty state.
                    var mlist: MutableList<FileInForBean> = ArrayList()
                    if(filterMode==1) {
                        mlist = filterByName(allFiles)
                    }else if(filterMode==2) {
                        mlist = filterByName(weixinFiles)
                    }else if(filterMode==3) {
                        mlist = filterByName(qqFiles)
                    }else if(filterMode==4) {
                        mlist = filterByName(dingTalkFiles)
                    }
                    if(mlist.size>0) {
                        //加载完展示
                        if(activity_file_list_rv_layout.visibility == View.GONE) {
                            // Only toggled when the state changes, so repeated results with files
                            // leave the views alone.
                            activity_file_list_rv_layout.visibility = View.VISIBLE
                            activity_file_list_nofile.visibility = View.GONE
                            activity_file_list_nofile_hint.visibility = View.GONE
                        }
                    }else{
                        if(activity_file_list_rv_layout.visibility == View.VISIBLE) {
                            activity_file_list_rv_layout.visibility = View.GONE
                            activity_file_list_nofile.visibility = View.VISIBLE
                        }
                        // The hint view is made visible for every empty result, whatever state the
                        // list layout was in.
                        activity_file_list_nofile_hint.visibility = View.VISIBLE
                    }
                    // showFiles unchecks every bean and, when mlist is not empty, stores it as
                    // fileBeans and passes it to the adapter; the block below still creates or
                    // refreshes the adapter when mlist is empty.
                    showFiles(mlist)
                    // The adapter is built once, from the first result; later results go through
                    // setNewData so the RecyclerView keeps the same adapter instance.
                    if(adapter==null) {
                        adapter = FileListAdapter(mlist, this@FileListActivity)
                        activity_file_list_rv.adapter = adapter
                    }else{
                        adapter?.setNewData(mlist)
                    }
                    // Closes the loading dialog opened by initFileList, so the loading state lasts
                    // until message 3.
                    dismissLoading()
                }
            }
        }
    }
    /**
     * OFD-to-image dialog from showOfd2ImageSelectDialog.
     */
    private var batchDialog2: AlertDialog? = null

    /**
     * Which source list search and message 3 show: 1 all, 2 WeChat, 3 QQ, 4 DingTalk. Only
     * onFilterChecked changes it.
     */
    private var filterMode: Int = 1


    /**
     * Opens AllFileActivity with request code 10023 once storage access is granted, passing the
     * tool type, title and merge flags; onActivityResult handles the picked path. Without access
     * it shows the permission dialog for the running Android version.
     */
    fun onAllFilesClick(v: View) {

        // From Android 11 (R) on, the check is all-files access through
        // Environment.isExternalStorageManager rather than the READ_EXTERNAL_STORAGE grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showLoadingDialog()
                val intent = Intent(this, AllFileActivity::class.java)
                intent.putExtra("type", fileType)
                intent.putExtra("title", title)
                intent.putExtra("isMerge", isMerge)
                intent.putExtra("isFrish", frishFlag)
                intent.putExtra("isFileMerge", fileMergeFlag)
                startActivityForResult(intent, 10023)
            } else {
                showPermissionDialog3()
            }
        } else {

            // Below Android 11 the runtime READ_EXTERNAL_STORAGE grant is enough.
            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                showLoadingDialog()
                val intent = Intent(this, AllFileActivity::class.java)
                intent.putExtra("type", fileType)
                intent.putExtra("title", title)
                intent.putExtra("isMerge", isMerge)
                intent.putExtra("isFrish", frishFlag)
                intent.putExtra("isFileMerge", fileMergeFlag)
                startActivityForResult(intent, 10023)
            } else {
                showPermissionDialog()
            }

        }

    }


    /**
     * Switches the source tab. Each branch sets filterMode, empties fileBeans, resets the
     * select-all row to unchecked with zero selected and shows that source's list filtered by the
     * search text.
     */
    fun onFilterChecked(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.activity_file_list_all -> {
                // Without all-files access on Android 11 and later the tab change is ignored:
                // filterMode and the shown list stay as they were.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 1
                // Emptied first so that, when the filtered list is empty and showFiles leaves
                // fileBeans alone, select-all finds no files rather than the previous tab's.
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(allFiles))
            }

            R.id.activity_file_list_qq -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                // QQ is mode 3 and WeChat mode 2; these values must match the branches in message
                // 3 and in the text watcher.
                filterMode = 3
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(qqFiles))
            }

            R.id.activity_file_list_weixin -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 2
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(weixinFiles))
            }



            R.id.activity_file_list_dd -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    return
                }
                filterMode = 4
                fileBeans = mutableListOf()
                (findCachedView(R.id.activity_file_list_all_select) as CheckBox).isChecked = false
                (findCachedView(R.id.activity_file_list_all_text) as TextView).text = "全选"
                (findCachedView(R.id.activity_file_list_all_number) as TextView).text = "（已选：0份）"
                showFiles(filterByName(dingTalkFiles))
            }
        }

    }

    /**
     * Opens the import screen.
     */
    fun onInToFileClick(v: View) {
        startActivity(Intent(this, InToFileActivity::class.java))

    }
    /**
     * Button on the no-permission panel: starts AllFileActivity when READ_EXTERNAL_STORAGE is
     * granted, otherwise shows a toast and opens the app's permission settings. This path checks
     * only the runtime grant, also on Android 11 and later.
     */
    fun onPermissionRequestClick(v: View) {
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.READ_EXTERNAL_STORAGE"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showLoadingDialog()
            val intent = Intent(this, AllFileActivity::class.java)
            intent.putExtra("type", fileType)
            intent.putExtra("title", title)
            intent.putExtra("isMerge", isMerge)
            intent.putExtra("isFrish", frishFlag)
            intent.putExtra("isFileMerge", fileMergeFlag)
            startActivityForResult(intent, 10023)
        } else {
            ToastUtil.show("请先打开存储权限!")
            AppFileUtils.openPermissionSettings(this@FileListActivity)
        }
    }
    /**
     * Cancel of the all-files dialog. Storing "isRefusePermission" makes onCreate on Android 11
     * and later show the no-permission panel directly next time instead of the dialog.
     */
    fun onPermissionRefused(v: View) {
        prefs.putBoolean("isRefusePermission", true)
        (findCachedView(R.id.activity_file_list_nofile) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.activity_file_list_merge_layout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.activity_file_list_seek_layout) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.activity_file_list_nopermission) as LinearLayout).visibility = View.VISIBLE
        if (permissionDialog3 != null) {
            permissionDialog3!!.dismiss()
        }
    }


    // Opens the system page for granting all-files access on Android 11 and later
    fun onOpenAllFilesSettings(v: View) {
        // Starts the system page with request code 30003; onActivityResult looks at 30003 only
        // when the result code is not RESULT_OK and then reads isExternalStorageManager again.
        var intent: Intent? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val z: Boolean = Environment.isExternalStorageManager()
                if (!z) {
                    // The package: URI opens the page for this app rather than the list of all
                    // apps.
                    intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                    intent.setData(
                        Uri.parse(
                            String.format(
                                "package:%s",
                                packageName
                            )
                        )
                    )
                    startActivityForResult(intent, 30003)
                }
            }
        } catch (e: Exception) {
            // A failure to start the page, such as no activity for the action, is only logged.
            LogUtils.error("requestPermission Exception: " + e.message)
        }

    }


    /**
     * Toggles the password field between shown and hidden. Example: with isSelectAll false the
     * text is shown through HideReturnsTransformationMethod, the open-eye icon is set and
     * isSelectAll becomes true; the next tap hides it again.
     */
    fun onTogglePasswordVisible(editText: EditText, imageView: ImageView, v: View) {
        var mTransformation = if(!isSelectAll) {
            HideReturnsTransformationMethod.getInstance()
        }   else{
            PasswordTransformationMethod.getInstance()
        }

        if (!isSelectAll) {
            setPreviewAndTransformation(R.drawable.open_eye, mTransformation, editText)
        } else {
            setPreviewAndTransformation(R.drawable.close_eye, mTransformation, editText)
        }
        // Puts the cursor back at the end after the transformation changes.
        editText.setSelection(editText.text.length)
        // previewDrawable was just rebuilt by setPreviewAndTransformation for the chosen icon.
        imageView.setImageDrawable(previewDrawable)
        isSelectAll = !isSelectAll
    }

    /**
     * Cancel of the password dialog; the dismiss listener set in showPasswordDialog then releases
     * the eye bitmap.
     */
    fun onConfirmDismiss(v: View) {
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
    }

    
    /**
     * Closes the no-password hint.
     */
    fun onFormatCancel(v: View) {
        if (fileDialog != null) {
            fileDialog!!.dismiss()
        }
    }



    /**
     * Closes the no-file hint.
     */
    fun onExportCancel(v: View) {
        if (exportDialog != null) {
            exportDialog!!.dismiss()
        }
    }

    /**
     * Import button of the no-file hint: opens InToFileActivity and closes the hint.
     */
    fun onExportToFileClick(v: View) {
        startActivity(Intent(this, InToFileActivity::class.java))
        if (exportDialog != null) {
            exportDialog!!.dismiss()
        }
    }

    // pdf转cad弹窗
    fun onPdfToCadDismiss(v: View) {
        // Close action of the shared options dialog.
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    /**
     * Confirm of the CAD version dialog: sends the files as a JSON array in "data", with the
     * format and version codes from the shared cells, to PiLiangActivity and closes this screen.
     */
    fun onPdfFormatConfirm(
        bean: List<FileInForBean>,
        dataFormat: Ref.ObjectRef<String?>,
        dataVersion: Ref.ObjectRef<String?>,
        v: View
    ) {
        val s: String = Gson().toJson(bean)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", s)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        intent.putExtra("data_version", dataVersion.element)
        startActivity(intent)
        // finish() only schedules the close, so the calls after it still run.
        finish()
        dismissLoading()
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    fun onPdfToCadClose(v: View) {
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    /**
     * Confirm of the PDF-to-CAD dialog. It turns the page choice into page_value, then starts
     * PiLiangActivity with the files, format, version, page type, merge mode and page value.
     */
    fun onPageRangeConfirm(
        pageType: Ref.ObjectRef<String>,
        pageValue: Ref.ObjectRef<String>,
        edNum: EditText,
        bean: List<FileInForBean>,
        dataFormat: Ref.ObjectRef<String>,
        dataVersion: Ref.ObjectRef<String>,
        mergeAll: Ref.ObjectRef<String>,
        v: View
    ) {
        // Only "appoint" takes the typed range; "all", "odd", "even" and any other value send an
        // empty page_value. Example: "appoint" with "2-5" sends "2-5", "odd" sends "".
        when (pageType.element) {
            "all" -> {
                pageValue.element = ""
            }

            "appoint" -> {
                pageValue.element = edNum.text.toString()
            }

            else -> {
                pageValue.element = ""
            }
        }
        val json = Gson().toJson(bean)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", json)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        intent.putExtra("data_version", dataVersion.element)
        intent.putExtra("page_type", pageType.element)
        intent.putExtra("merge_all", mergeAll.element)
        intent.putExtra("page_value", pageValue.element)
        startActivity(intent)
        finish()
        dismissLoading()
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    /**
     * Close of the OFD dialog.
     */
    fun onBatchCancel(v: View) {
        if (batchDialog2 != null) {
            batchDialog2!!.dismiss()
        }
    }

    /**
     * Close of the CAD-to-PDF dialog, which lives in the shared cadVersionDialog.
     */
    fun onStyleCancel(v: View) {
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    /**
     * Confirm of the CAD-to-PDF dialog. "-1" in colorValue stands for the custom color entry,
     * whose text must contain "#" and start with it. The intent carries the resolution cell as
     * data_format_CADtoPDF, the color mode as color_type and the DPI as zhiliang.
     */
    fun onPdfToCadStyleConfirm(
        colorValue: Ref.ObjectRef<String>,
        edInputusername: EditText,
        bean: List<FileInForBean>,
        dataFormatCADtoPDF: Ref.ObjectRef<String?>,
        colorType: Ref.ObjectRef<String>,
        zhiliang: Ref.ObjectRef<String>,
        v: View
    ) {
        if (colorValue.element == "-1") {
            // Example: "#000000" passes, "000000" fails here and "0#0000" fails the next test. No
            // length limit applies here, unlike onColorConfirm.
            if (!edInputusername.text.contains("#")) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            if (edInputusername.text.subSequence(0, 1).toString() != "#") {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            if (edInputusername.text.length <= 0) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }

            // The typed color replaces "-1" in the shared cell and is sent as color_value.
            colorValue.element = edInputusername.text.toString()
        }

        val json = Gson().toJson(bean)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", json)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format_CADtoPDF", dataFormatCADtoPDF.element)
        intent.putExtra("color_type", colorType.element)
        intent.putExtra("color_value", colorValue.element)
        intent.putExtra("zhiliang", zhiliang.element)
        startActivity(intent)
        finish()
        dismissLoading()
        if (cadVersionDialog != null) {
            cadVersionDialog!!.dismiss()
        }
    }

    /**
     * Keeps the OCR check box and the flag in step: each call flips both together.
     */
    fun onOcrCheckToggle(cbOcr: CheckBox, ocrCheck: Ref.BooleanRef, v: View) {
        if (cbOcr.isChecked) {
            cbOcr.isChecked = false
            ocrCheck.element = false
        } else {
            cbOcr.isChecked = true
            ocrCheck.element = true
        }
    }

    /**
     * Close of the OCR dialog.
     */
    fun onMergeCancel(v: View) {
        if (inputDialog != null) {
            inputDialog!!.dismiss()
        }
    }

    /**
     * Confirm of the OCR dialog: starts PiLiangActivity with the files and the OCR flag and closes
     * this screen.
     */
    fun onMergeConfirm(newList1: List<FileInForBean>, ocrCheck: Ref.BooleanRef, v: View) {
        val s: String = Gson().toJson(newList1)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", s)
        intent.putExtra("type", fileType)
        intent.putExtra("ocrCheck", ocrCheck.element)
        startActivity(intent)
        finish()
        if (inputDialog != null) {
            inputDialog!!.dismiss()
        }
    }

    /**
     * Merge mode of the PDF-to-CAD dialog: the butong button stores "0", the tong button "1"; any
     * other id leaves the value unchanged.
     */
    fun onMergeAllChecked(r: Ref.ObjectRef<String>, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.dialog_selct_pdftocad_style1_butong -> {
                r.element = "0"
            }
            R.id.dialog_selct_pdftocad_style1_tong -> {
                r.element = "1"
            }
        }
    }

    /**
     * Confirm of the OFD dialog: logs an analytics event through MobclickAgent with the format and
     * a batch label, then starts PiLiangActivity with the format in "data_format".
     */
    fun onBatchConfirm(
        dataFormat: Ref.ObjectRef<String>,
        newList1: List<FileInForBean>,
        v: View
    ) {
        val map: MutableMap<String, String> = HashMap()
        map["geshi"] = dataFormat.element
        map["piliang"] = "批量"
        MobclickAgent.onEvent(this, "click_ofdtoimage_start", map)

        val s: String = Gson().toJson(newList1)
        val intent = Intent(this, PiLiangActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("data", s)
        intent.putExtra("type", fileType)
        intent.putExtra("data_format", dataFormat.element)
        startActivity(intent)
        finish()

        if (batchDialog2 != null) {
            batchDialog2!!.dismiss()
        }
    }
    /**
     * Remaining batch conversions: -1 until loadRemainingTimes succeeds, then App.maxBatchSize
     * minus the used count, floored at 0. onConvertClick blocks member batches while it is -1 or
     * too small.
     */
    var selectedIndex = -1




    /**
     * Close of the compression dialog.
     */
    private fun dismissSizeDialog(view: View?) {
        detailDialog?.dismiss()
    }

    /**
     * Close of the CAD-to-image dialog.
     */
    private fun dismissColorDialog(view: View?) {
        colorDialog?.dismiss()
    }

    /**
     * Confirm of the CAD-to-image dialog. A custom color must start with "#" and be exactly 7
     * characters long, for example "#1A2B3C"; "#FFF" is refused. The intent carries format, color
     * mode, background, quality and size code.
     */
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
        if (colorValue.element == "-1") {
            if (!etColor.text.contains("#")) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            if (etColor.text.subSequence(0, 1)
                    .toString() != "#"
            ) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            // Length 7 means "#" plus six characters; the characters themselves are not checked.
            if (etColor.text.isEmpty() || etColor.text.length != 7) {
                ToastUtil.show("请输入正确的背景颜色色值")
                return
            }
            colorValue.element = etColor.text.toString()
        }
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

    /**
     * Confirm of the compression dialog: sends the seek bar's percentage as "sizeCompress", which
     * is "70" when the bar was never moved.
     */
    private fun onSizeConfirm(
        newList: List<FileInForBean?>,
        size: Ref.ObjectRef<String?>,
        view: View,
    ) {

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

    /**
     * Quality radio group of the page dialog: high stores "100", medium "50", low "0".
     */
    private fun onQualityChecked(
        dataQuality: Ref.ObjectRef<String>,
        group: RadioGroup,
        checkedId: Int
    ) {
        when (checkedId) {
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

    /**
     * Opens the explanation screen linked from the PDF-to-CAD hint.
     */
    private fun openExplain(view: View?) {
        val intent = Intent(this@FileListActivity, PDFTOCADExplainActivity::class.java)
        startActivity(intent)
    }

    /**
     * Layout radio group of the page dialog: each button stores "2", "1" or "0" in mergeAll, which
     * is sent as merge_all.
     */
    private fun onLayoutChecked(
        mergeAll: Ref.ObjectRef<String>,
        group: RadioGroup,
        checkedId: Int
    ) {
        when (checkedId) {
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

    /**
     * Settings link on the no-permission panel: the all-files dialog from Android 11 on, otherwise
     * the older permission dialog.
     */
    private fun onStorageClick(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            showPermissionDialog3()
        } else {
            showPermissionDialog()
        }
    }

    /**
     * Close of the page dialog.
     */
    private fun dismissConfirmDialog(view: View?) {
        confirmDialog2?.dismiss()
    }

    /**
     * Bottom action button. The modes are tested in order: packing when fileType is "filepack",
     * merging when fileMergeFlag is set, batch conversion when batchMode is set; each returns, and
     * with none of them set the tap does nothing. Every mode counts only beans in fileBeans whose
     * isCheck is set.
     */
    private fun onConvertClick(view: View?) {
        if (fileType == "filepack"){
            if (fileBeans.size > 0) {
                val temList: MutableList<FileInForBean> = ArrayList()
                for ((index, bean) in fileBeans.withIndex()) {
                    if (bean.isCheck) temList.add(bean)
                }
                if (temList.size > 0){

                    // vipLevel "1" marks a member in every check here. Non-members get the member
                    // dialog, or the VIP dialog when AppConfig reports membership or a trial.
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
                                // -1 means the remaining count is unknown; the request is started
                                // again and the user is asked to retry, because its answer arrives
                                // later.
                                loadRemainingTimes()
                                ToastUtil.show("获取会员信息失败,请重试!")
                                return
                            }
                            // Packing is blocked only when nothing remains; the number of checked
                            // files is not compared with the remainder here.
                            if (selectedIndex == 0){
                                showRemainingCountDialog(selectedIndex)
                                return
                            }
                        }
                    }
                    // All checked files go to ZipFileActivity as one JSON array.
                    val json = Gson().toJson(temList)
                    val i = Intent(this@FileListActivity, ZipFileActivity::class.java)
                    i.putExtra("data", json)
                    i.putExtra("title", title)
                    i.putExtra("type", fileType)
                    startActivity(i)
                    finish()
                }else ToastUtil.show("没有选择文件!")


            } else ToastUtil.show("没有选择文件!")
            return
        }


        // Merging collects only paths, sent as a JSON string array with an empty password.
        if (fileMergeFlag) {
            if (fileBeans.size > 0) {
                val temList: MutableList<String> = ArrayList()
                for (bean in fileBeans) {
                    if (bean.isCheck)
                        temList.add(bean.path)
                }
                if (temList.size > 0) {
                    val jsonStr = Gson().toJson(temList)

                    // frishFlag true opens MergeFileActivity; false returns the paths to the
                    // caller and closes this screen.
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
                } else ToastUtil.show("没有选择文件!")
            } else ToastUtil.show("没有选择文件!")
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
                    // The batch rules apply to two or more files; a single checked file goes to
                    // openFile below without them.
                    if (temList.size > 1){
                        //部分功能普通用户不支持批量转换
                        if (AppConfig.isBatchRestricted(title) || AppConfig.isBatchUnsupported(title)){
                            // 取消所有选中状态
                            fileBeans.forEachIndexed { index, fileInForBean ->
                                if (fileInForBean.isCheck){
                                    fileInForBean.isCheck = false
                                }
                            }
                            // notifyDataSetChanged redraws the rows after all check flags were
                            // cleared.
                            adapter?.notifyDataSetChanged()//更新界面状态
                            ToastUtil.show("您好，普通用户暂不支持批量转换功能")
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
                                ToastUtil.show("您好，您开通的会员暂不支持批量转换功能，请重新选择文件。")
                                return
                            }
                            //判断用户是否有剩余次数
                            if (App.vipLevel == "1" && App.maxBatchSize != 0){
                                // Same unknown-count handling as in packing.
                                if (selectedIndex == -1){
                                    loadRemainingTimes()
                                    ToastUtil.show("获取会员信息失败,请重试!")
                                    return
                                }
                                //选择数量超过剩余次数
                                if (temList.size > selectedIndex){
                                    // Example: 3 conversions left and 5 files checked, so the
                                    // dialog shows 3 and nothing starts.
                                    showRemainingCountDialog(selectedIndex)
                                    return
                                }
                            }
                        }

                        // The tool title picks the options dialog; each dialog's confirm starts
                        // PiLiangActivity itself.
                        if (title == "PDF转图片" || title == "Excel转图片" || title == "Word转图片" || title == "PPT转图片"){
                            showSelectDialog(temList)
                        }else if (title == "CAD转图片") {
                             showSelectCADDialog(temList)
                        }else if (title == "PDF压缩" || title == "Word压缩" || title == "PPT压缩"){
                            showSizeDialog(temList)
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
                            // Tools without options start the batch directly.
                            val jsonStr = Gson().toJson(temList)
                            val intent = Intent(this@FileListActivity, PiLiangActivity::class.java)
                            intent.putExtra("title", title)
                            intent.putExtra("data", jsonStr)
                            intent.putExtra("type", fileType)
                            startActivity(intent)
                            finish()
                        }
                    }else{
                        // One checked file is opened the same way as a tap on it.
                        openFile(temList[0])
                    }
                }
                else ToastUtil.show("没有选择文件!")
            }
            else ToastUtil.show("没有选择文件!")
            return
        }

    }

    companion object{
        /**
         * Called from the password dialog's dismiss listener. While the eye bitmap is still live
         * it clears the drawable callback, recycles the bitmap, drops the reference and empties
         * the image view, so the recycled bitmap is not drawn again.
         */
        private fun releasePreview(
            dialog: FileListActivity, dialogView: ImageView, dialogInterface: DialogInterface?,
        ) {
            if (dialog.previewBitmap != null && !dialog.previewBitmap!!.isRecycled) {
                dialog.previewDrawable?.callback = null
                dialog.previewBitmap?.recycle()
                dialog.previewBitmap = null
                dialogView.setImageDrawable(null)
            }
        }
        /**
         * Confirm of the password dialog. An empty field only shows a toast. Otherwise loadPdfInfo
         * opens the PDF with the typed password; when that works the file goes to the merge flow
         * or to the tool screen for fileType, and the screen closes.
         */
        private fun onPasswordConfirm(etPassword:EditText,dialog:FileListActivity,bean:FileInForBean,tvDialogIpdf:TextView,confirmDialog2:View){
            if(etPassword.text.toString().isEmpty())
                ToastUtil.show("请输入密码!")
            else{
                try {
                    // Throws when the password does not open the PDF, which skips everything
                    // below; it also fills bean.number when it was -1, which the split check uses.
                    dialog.loadPdfInfo(bean.path,etPassword.text.toString(),bean)
                    // Merge flow first: a new PdfMergeActivity when frishFlag is set, otherwise
                    // path and password go back through setResult.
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
                            // 0 or 1 pages block the split; -1, a count not yet read, lets it
                            // through.
                            if (bean.number < 2 && bean.number >-1){
                                //少于两页不允许拆分
                                ToastUtil.show("文档页数少于2页,不能进行拆分！")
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

                    // Reached only after a target was started or a result set; the split refusal
                    // returns before this and leaves the dialog open.
                    dialog.finish()
                    dialog.confirmDialog?.dismiss()
                } catch (e: Exception) {
                    // Only failures whose message mentions "password" show the wrong-password
                    // hint; the dialog stays open in every failure case.
                    if (e.message.toString().contains("password"))
                        tvDialogIpdf.visibility=View.VISIBLE
                }

            }
        }

        /**
         * Confirm of the page dialog, callable as a static method. "appoint" sends the typed pages
         * and any other type an empty page_value; the intent adds page type, merge mode and
         * quality, then the screen closes and the dialog is dismissed.
         */
        @JvmStatic
        fun startBatchPageActivity(pageType: Ref.ObjectRef<String>, pageValue: Ref.ObjectRef<String>, activityFileListEdit: EditText, newList1: MutableList<FileInForBean>, activity: FileListActivity, mergeAll: Ref.ObjectRef<String>, dataQuality: Ref.ObjectRef<String>, view: View) {
            if (pageType.element == "appoint") {
                pageValue.element = activityFileListEdit.text.toString()
            } else
                pageValue.element = ""
            val str = activity.fileType
            val gsonMainActivity2 = Gson().toJson(newList1)
            val toActivity = Intent(activity, PiLiangActivity::class.java)
            toActivity.putExtra("title", activity.title)
            toActivity.putExtra("data", gsonMainActivity2)
            toActivity.putExtra("type", str)
            toActivity.putExtra("page_type", pageType.element)
            toActivity.putExtra("merge_all", mergeAll.element)
            toActivity.putExtra("data_quality", dataQuality.element)
            toActivity.putExtra("page_value", pageValue.element)
            activity.startActivity(toActivity)
            activity.finish()
            val dialog = activity.confirmDialog2
            dialog?.dismiss()
        }
    }
    var searchResults: MutableList<FilePwdBean> = ArrayList()
    var imageFiles: MutableList<FilePwdBean> = ArrayList()
    /**
     * The list currently shown. showFiles stores the list it receives, whose beans are shared with
     * the source lists, so a bean checked here is checked in allFiles too until showFiles clears
     * the flags again.
     */
    var fileBeans: MutableList<FileInForBean> = ArrayList()

    /**
     * TIF/HEIC/RAW format dialog from showTifDialog.
     */
    var batchDialog: AlertDialog? = null

    /**
     * Confirm of the format dialog: logs an analytics event named after the HEIC, TIF or RAW
     * title, then starts PiLiangActivity with the chosen format in "geshi".
     */
    private fun onConvertClicked(geshi: Ref.ObjectRef<String>, newList1: List<FileInForBean>, view: View) {
        val map = HashMap<String, String>()
        val geshiKey = "geshi"
        val geshiValue = geshi.element

        map[geshiKey] = geshiValue

        val piliangKey = "piliang"
        val piliangValue = "批量"

        map[piliangKey] = piliangValue

        if (title == "HEIC转图片") {
            MobclickAgent.onEvent(this, "click_heictoimage_start", map)
        } else if (title == "TIF转图片") {
            MobclickAgent.onEvent(this, "click_tiftoimage_start", map)
        } else if (title == "RAW转图片") {
            MobclickAgent.onEvent(this, "click_rawtoimage_start", map)
        }
        val str = Gson().toJson(newList1)
        val toActivity =
            Intent(this@FileListActivity, PiLiangActivity::class.java)
        toActivity.putExtra("title", title)
        toActivity.putExtra("data", str)
        toActivity.putExtra("type", fileType)
        toActivity.putExtra("geshi", geshi.element)
        startActivity(toActivity)
        batchDialog?.dismiss()
        finish()
    }

    /**
     * Maps each format radio button to the code sent as "geshi"; an id not listed keeps the
     * previous value, "jpg" by default.
     */
    private fun onFormatChecked(geshi: Ref.ObjectRef<String>, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_jepg -> geshi.element = "jpeg"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_jpg -> geshi.element = "jpg"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_png -> geshi.element = "png"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_bmp -> geshi.element = "bmp"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_gif -> geshi.element = "gif"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_icon -> geshi.element = "icon"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_wmf -> geshi.element = "wmf"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_emf -> geshi.element = "emf"
            com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_heic_tif -> geshi.element = "tif"
        }
    }

    /**
     * Select-all check box. Only presses count, so setting isChecked from code does nothing here.
     * Each file that passes the size rule gets the new state and is counted; the label shows that
     * count when checking and zero when unchecking.
     */
    private fun onSelectAllChanged(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            if (fileBeans.isNotEmpty()) {
                if (adapter != null) {
                    var num = 0
                    for (fileBean in fileBeans) {
                        run {
                            // Reads as (non-member and size at most 100 MB) or compress tool.
                            // Example: a non-member with a 50 MB file qualifies; a 150 MB file is
                            // left as it was unless the tool compresses.
                            if (App.vipLevel != "1" && FileSizeUtils.getFileSize(fileBean.path) <= (100 * 1024 * 1024) || ConvertToolCatalog.getInstance()
                                    .isCompressTool(title)
                            ) {
                                //普通用户可以选择所有<=100M的文件
                                fileBean.check = isChecked
                                num += 1
                            } else if (App.vipLevel == "1" && FileSizeUtils.getFileSize(fileBean.path) <= (App.maxPageCount * 1024 * 1024)) {
                                fileBean.check = isChecked
                                num += 1
                            } else if (ConvertToolCatalog.getInstance().isCompressTool(title)) {
                                fileBean.check = isChecked
                                num += 1
                            }
                        }
                    }
                    if (isChecked) {
                        findViewById<TextView>(R.id.activity_file_list_all_text).text = "全不选"
                        findViewById<TextView>(R.id.activity_file_list_all_number).text =
                            "（已选：" + num + "份）"
                    } else {
                        findViewById<TextView>(R.id.activity_file_list_all_text).text = "全选"
                        findViewById<TextView>(R.id.activity_file_list_all_number).text = "（已选：0份）"
                    }
                    // Hands the same list back to the adapter so every row redraws with its new
                    // flag.
                    adapter?.setNewData(fileBeans)
                }
            } else {
                // No files: the box is turned back off and a toast tells the user.
                findViewById<CheckBox>(R.id.activity_file_list_all_select).isChecked = false
                ToastUtil.show("没有可选文件!")
            }
        }
    }

    private fun onDismissDialogClicked(v: View) {
        batchDialog?.dismiss()
    }

    /**
     * Converted-files area. For the unzip tool it opens the unzip folder listing when
     * READ_EXTERNAL_STORAGE is granted (0 is PERMISSION_GRANTED), otherwise it asks for storage
     * permission; every other tool goes to MainActivity with "isFlies" set.
     */
    private fun onNavigateBackClicked(view: View) {
        if (title == "解压文件") {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                val intent = Intent(this, UnZipListActivity::class.java)
                intent.putExtra("path", App.zipDownloadDir)
                prepareUnzip()
                startActivity(intent)
                finish()
            } else {
                ToastUtil.show("请先打开存储权限!")
                AppFileUtils.requestPermission(this, storagePermissions2)
            }
        } else {
            val intent22 = Intent(this, MainActivity::class.java)
            intent22.putExtra("isFlies", true)
            startActivity(intent22)
            finish()
        }
    }

    /**
     * Back arrow: closes this screen.
     */
    private fun onCloseClicked(view: View) {
        finish()
    }

    /**
     * Empty-state hint: opens the no-file dialog with its import button.
     */
    private fun onRefreshClicked(view: View) {
        showNoFileDialog()
    }


    /**
     * Keeps entries whose name contains the search text, ignoring case in the default locale, and
     * sorts them newest first. Example: text "rep" keeps "Report.pdf" and drops "a.pdf"; empty
     * text keeps everything. The result is a new list holding the same beans.
     */
    fun filterByName(list: MutableList<FileInForBean>): MutableList<FileInForBean> {
        val list2 = ArrayList<FileInForBean>()
        for (bean in list) {
            // The search text is read again for each entry; it is the same text throughout the
            // loop.
            val text: String = findViewById<EditText>(R.id.activity_file_list_edit).text.toString()
            if (bean.name.uppercase(Locale.getDefault()).contains(text.uppercase(Locale.getDefault()))) {
                list2.add(bean)
            }
        }
        // Sorting uses the file's current modification time on disk, not the stored bean.time; a
        // missing file gives 0 and sorts last.
        list2.sortWith(compareByDescending { File(it.path).lastModified() })
        return list2
    }

    // 四个任务各自搜索文件，完成后通过handler发送对应消息
    fun searchAllFiles() {
        // Each task reports by its own message code: 3 for the device query, 2, 4 and 7 for the
        // three scan directories. The handler tells the sources apart only by what. Message 3
        // builds the shown list from what the other three added, so it is sent after theirs.
        val folderScans = CountDownLatch(3)
        // Device query: every path the storage query returns for the tool's extensions goes into
        // allScanFiles. It runs on a pool thread and then blocks at await until the three folder
        // tasks are done.
        val scanTask = Runnable {
            val app = App.getInstance()
            val endName = ConvertToolCatalog.getInstance().toUpperSuffix(fileType)
            // toUpperSuffix returns extensions joined by "/", split here into the array that
            // queryFilePaths takes.
            val list = AppFileUtils.queryFilePaths(app, endName.split("/").toTypedArray())
            for (path in list) {
                val bean = FilePwdBean()
                bean.file = File(path)
                allScanFiles.add(bean)
            }
            // Each folder task counts down only after its sendMessage, so when await returns
            // messages 2, 4 and 7 are already queued on the handler ahead of message 3.
            folderScans.await()
            val message = Message()
            message.what = 3
            handler.sendMessage(message)
        }
        val primaryDirTask = Runnable {
            // Matching files under App.qqFileDir go into qqScanFiles for message 2.
            val list = FileSearcher.findFiles(File(App.qqFileDir), ConvertToolCatalog.getInstance().toUpperSuffix(fileType))
            for (file in list) {
                val bean = FilePwdBean()
                bean.file = file
                qqScanFiles.add(bean)
            }
            val message = Message()
            message.what = 2
            handler.sendMessage(message)
            folderScans.countDown()
        }
        val secondaryDirTask = Runnable {
            // Matching files under App.wechatMsgDownloadDir go into weixinScanFiles for message 4.
            val list = FileSearcher.findFiles(File(App.wechatMsgDownloadDir), ConvertToolCatalog.getInstance().toUpperSuffix(fileType))
            for (file in list) {
                val bean = FilePwdBean()
                bean.file = file
                weixinScanFiles.add(bean)
            }
            val message = Message()
            message.what = 4
            handler.sendMessage(message)
            folderScans.countDown()
        }
        val tertiaryDirTask = Runnable {
            // Matching files under App.dingTalkDir go into otherScanFiles for message 7.
            val list = FileSearcher.findFiles(File(App.dingTalkDir), ConvertToolCatalog.getInstance().toUpperSuffix(fileType))
            for (file in list) {
                val bean = FilePwdBean()
                bean.file = file
                otherScanFiles.add(bean)
            }
            val message = Message()
            message.what = 7
            handler.sendMessage(message)
            folderScans.countDown()
        }
        // The tasks are submitted in this order and run on the pool; the folder scans can finish
        // in any order, the device query waits for them.
        ThreadPoolManager.getInstance().execute(primaryDirTask)
        ThreadPoolManager.getInstance().execute(secondaryDirTask)
        ThreadPoolManager.getInstance().execute(tertiaryDirTask)
        ThreadPoolManager.getInstance().execute(scanTask)
    }

    /**
     * Creates the app's download and unzip folders, which the scan, the unzip count and the tools
     * write to.
     */
    fun prepareStorage() {
        // mkdirs does nothing and returns false when the folder already exists, so repeated calls
        // leave it as it is.
        File(App.downloadDir).mkdirs()
        File(App.zipDownloadDir).mkdirs()
    }

    /**
     * Empties the tab lists before a scan, since the handler only appends to them, and shows the
     * loading dialog that message 3 dismisses once the list is built.
     */
    fun initFileList() {
        allFiles.clear()
        appFiles.clear()
        weixinFiles.clear()
        qqFiles.clear()
        dingTalkFiles.clear()
        showLoadingDialog()
    }

    /**
     * Creates the unzip folder that UnZipListActivity opens.
     */
    fun prepareUnzip() {
        File(App.zipDownloadDir).mkdirs()
    }

    /**
     * Asks the server how many files were already converted and sets selectedIndex to what remains
     * of App.maxBatchSize. Example: a cap of 10 with 7 used gives 3; 12 used gives 0.
     */
    fun loadRemainingTimes() {
        ApiClient.getApi().getFileCount(app.token, "0", "0", "1", "1").
        subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).
        onErrorReturn { FileCountBean() }.
        doOnNext { fileCountBean: FileCountBean? ->
            if (fileCountBean != null) {
                // onErrorReturn turns request errors into an empty FileCountBean, so they reach
                // doOnNext rather than doOnError; any code other than 1 shows the server's message
                // and leaves selectedIndex unchanged.
                if (fileCountBean.code == 1) {
                    LogUtils.log("upRecord", "已用次数：" + fileCountBean.data)
                    selectedIndex = App.maxBatchSize - fileCountBean.data
                    //剩余次数小于0时设为0
                    if (selectedIndex < 0) {
                        selectedIndex = 0
                    }
                } else {
                    ToastUtil.show(fileCountBean.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }.
        doOnError { it.printStackTrace() }
        .subscribe()
    }

    /**
     * Used when there is no login token: asks for the converted count of type mType and shows it
     * only when it is above zero.
     */
    fun loadConvertedCountByType(mType: String) {
        val version = "0"
        ApiClient.getApi().getFileCount(app.token, mType, version, "", "0").
        subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).
        onErrorReturn { FileCountBean() }.
        doOnNext { fileCountBean: FileCountBean? ->
            if (fileCountBean != null) {
                if (fileCountBean.code == 1 && fileCountBean.data > 0) {
                    findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text = fileCountBean.data.toString()
                }
            }
        }.doOnError { it.printStackTrace() }
        .subscribe()
    }

    /**
     * Shows a list or the empty state. A non-empty list has every check flag cleared, the list
     * views made visible, becomes fileBeans and goes to the adapter, which is created on first
     * use. An empty list only swaps to the empty views when they were hidden, and leaves fileBeans
     * and the adapter as they were.
     */
    fun showFiles(list: MutableList<FileInForBean>) {
        findViewById<TextView>(R.id.activity_file_list_all_number).text = "（已选：0份）"
        if (list.isNotEmpty()) {
            for (bean in list) {
                bean.check = false
            }
            // 8 is View.GONE and 0 is View.VISIBLE.
            if (findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility == 8) {
                findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility = 0
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = 8
                findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = 8
            }
            fileBeans = list
            if (adapter == null) {
                adapter = FileListAdapter(list, this@FileListActivity)
                findViewById<RecyclerView>(R.id.activity_file_list_rv).adapter = adapter
            } else {
                adapter?.setNewData(list)
            }
        } else if (findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility == 8) {
            findViewById<LinearLayout>(R.id.activity_file_list_rv_layout).visibility = 8
            findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = 0
            findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).visibility = 0
        }
    }

    var secondaryFiles: MutableList<FileInForBean> = ArrayList()

    /**
     * FileListAdapter caps a selection at this many files; it is 5 unless onCreate raises it.
     */
    var maxSelectCount: Int = 5

    /**
     * CAD version dialog. The format grid and the version grid share dataFormat, dataVersion and
     * the version-list cell, so a format change reloads the version grid; the convert button reads
     * the two code cells at click time.
     */
    fun showCadVersionDialog(bean: List<FileInForBean>) {
        // Shared with the adapters, which update the selection
        val dataVersion = ObjectRef<String?>()
        dataVersion.element = "33"
        val dataFormat = ObjectRef<String?>()
        dataFormat.element = "dwg"
        // mlist holds the labels and mlist2 the codes at the same index.
        val mlist = listOf("DWG", "DXF")
        val mlist2 = listOf("dwg", "dxf")
        // Labels pair by index with fileformatlist codes, for example "2013-2017" with "31".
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
        // The 13-entry list pairs by index with cadversionlist; its first nine entries equal the
        // shorter list.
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
        // Filled only after the format adapter is built; CadVersionAdapter4 reads it when a format
        // is chosen, by which time it is set.
        val adapter5 = ObjectRef<CadVersionAdapter5?>()
        val newCadversionlist = ObjectRef<MutableList<GuGeTypeBean>>()
        newCadversionlist.element = ArrayList()
        val nlist = ObjectRef<MutableList<GuGeTypeBean>>()
        nlist.element = ArrayList()
        val clist = ObjectRef<MutableList<GuGeTypeBean>>()
        clist.element = ArrayList()

        val nlistversion = ObjectRef<MutableList<GuGeTypeBean>>()
        nlistversion.element = ArrayList()
        // Entry 0 starts checked in each list, matching the "dwg" and "33" defaults above.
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

        // The dialog is created once and reused; setContentView after show() replaces the layout
        // the AlertDialog installs when it is first shown.
        if (cadVersionDialog == null) {
            cadVersionDialog = AlertDialog.Builder(this).create()
        }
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

        // Clearing these flags lets views in the custom content take focus and open the soft
        // keyboard.
        window.clearFlags(
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        )

        val tv1 = window.findViewById<ImageView>(R.id.dialog_selct_pdftocad_style_x)
        val zhuanhuan = window.findViewById<TextView>(R.id.dialog_selct_pdftocad_style_zhuanhuan)
        val geshiRv = window.findViewById<RecyclerView>(R.id.activity_cadtoimage_geshi_rv)
        val secaiRv = window.findViewById<RecyclerView>(R.id.activity_cadtoimage_secai_rv)
        // Four columns for formats, two for versions.
        val mlayoutManager = GridLayoutManager(this, 4)
        val style4layoutManager = GridLayoutManager(this, 2)
        geshiRv.layoutManager = mlayoutManager
        secaiRv.layoutManager = style4layoutManager
        secaiRv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))

        val headerAdapter = CadVersionAdapter4(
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
        // The version grid starts with clist, the list used for "dwg".
        newCadversionlist.element = checkFirstOnly(clist.element)
        adapter5.element = CadVersionAdapter5(newCadversionlist, dataVersion, secaiRv)
        secaiRv.setAdapter(adapter5.element)


        // The close icon cancels the dialog without starting anything.
        tv1.setOnClickListener({ view -> cadVersionDialog?.cancel() })
        zhuanhuan.setOnClickListener({ view ->
            cadVersionDialog?.dismiss()
            // The convert button closes this dialog and starts the batch with the chosen format
            // and version; when the list is empty it opens the no-file hint instead.
            if (bean.isEmpty()) {
                showNoFileDialog()
            } else onPdfFormatConfirm(bean, dataFormat, dataVersion, view)
        })


    }

    /**
     * Creates the object BaseActivity is parameterized with; a new instance per call.
     */
    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }


    /**
     * Asks the server for the file list and shows its total in the converted-files counter. Errors
     * become an empty FilesListBean, which updateConvertedCount ignores unless its code is 1.
     */
    fun loadConvertedCount() {
        ApiClient.getApi().getFilesList("", "1", "1", "", "", "", -1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { throwable -> FilesListBean() }
            .doOnNext { bean: FilesListBean? ->
                updateConvertedCount(bean)
            }
            .doOnError { throwable ->
            }
            .subscribe()
    }

    /**
     * Writes the total only when the response code is 1 and data is present.
     */
    private fun updateConvertedCount(bean: FilesListBean?) {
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

    /**
     * Bottom-sheet hint shown when no file is available, reused across calls; the close icon
     * cancels it and the import button opens the import screen.
     */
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

        daoru.setOnClickListener({ view -> onExportToFileClick(view) })
    }

    /**
     * Centered hint shown by openFile for "pdfdecode" when the PDF opened without a password; its
     * cancel button closes it.
     */
    fun showNoPwdDialog() {
        if (fileDialog == null) {
            fileDialog = AlertDialog.Builder(this).create()
        }
        fileDialog?.show()
        fileDialog?.setCanceledOnTouchOutside(true)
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

    //选择需要ocr识别的文件
    fun showOcrDialog(newList1: List<FileInForBean>) {
        // Kept in a local var captured by the listeners below; the confirm click wraps its current
        // value in a BooleanRef.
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

        // Tapping the row flips the box; setChecked also fires the change listener below, which
        // writes the same value.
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
            // As in the CAD dialog, an empty list opens the no-file hint after this dialog closes;
            // otherwise the batch starts with the OCR choice.
            if (newList1.isEmpty()) {
                showNoFileDialog()
            } else onMergeConfirm(newList1, Ref.BooleanRef().apply { element = ocrCheck }, view)
        })
    }

    /**
     * Wraps a list or adapter in a shared cell, the form the option adapters take them in.
     */
    private fun <T> ref(value: T): Ref.ObjectRef<T> = Ref.ObjectRef<T>().apply { element = value }

    /**
     * CAD-to-PDF options dialog: resolution, color mode, background and DPI grids write into the
     * Ref cells declared first, and the confirm button passes them to onPdfToCadStyleConfirm.
     */
    fun showImageSettingsDialog(bean: List<FileInForBean>) {
        // 选项值放在 Ref 中，供适配器和确认按钮共享修改
        val dpi = Ref.ObjectRef<String>().apply { element = "100" }
        // DPI, color mode and background start at the codes of their first entries; resolution
        // starts at the label "1152*864" of its first entry, whose code is "0".
        val picturetype = Ref.ObjectRef<String>().apply { element = "1" }
        val foreground = Ref.ObjectRef<String>().apply { element = "#FFFFFF" } // 背景，示例：#FFFFFF
        val resolution = Ref.ObjectRef<String?>().apply { element = "1152*864" }
        val resolutionStrings = listOf(
            "1152*864", "800*600", "1024*768", "1280*720", "1280*800", "1280*960",
            "1280*1024", "1366*768", "1400*1050", "1440*900", "1600*1200", "1680*1050",
            "1920*1080", "1920*1200", "2048*1536", "2560*1600", "2560*1920", "4096*2160",
            "5120*2880", "7680*4320", "10240*4320"
        )
        // Codes pair by index with the labels, so "1400*1050" has code "9" and "1440*900" has code
        // "8".
        val resolutionValues = listOf(
            "0", "1", "2", "3", "4",
            "5", "6", "7", "9", "8",
            "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20"
        );
        val pictureTypeStrings = listOf("彩色", "黑白")
        val pictureTypeValues = listOf("1", "0")
        val foregroundColorIds = listOf("白色", "黑色", "自定义颜色")
        // "-1" marks the custom color entry that makes the confirm read the text field.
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
            // Each grid adapter gets its list wrapped by ref, the cell for the chosen value and
            // its RecyclerView.
            recyclerColor.adapter = ColorTypeAdapter(ref(yanseshuru), picturetype, recyclerColor)
            
            // 背景颜色
            val layoutManager5 = GridLayoutManager(this, 3)
            recyclerBg.setLayoutManager(layoutManager5)
            recyclerBg.adapter = ColorValueAdapter(ref(color), edtBg, foreground, recyclerBg);

            // checkFirstOnly returns sizeBeans itself with only entry 0 checked.
            fenbianlv = checkFirstOnly(sizeBeans)
            recyclerSize.setAdapter(CadAdapter11(ref(fenbianlv), resolution, recyclerSize))

            recyclerQuality.adapter = SelectCadAdapter10(ref(zhliang), dpi, recyclerQuality)

            // 关闭按钮
            dialogx.setOnClickListener { v -> onStyleCancel(v) }

            // 确认按钮
            tv_goupzhuanhuan.setOnClickListener { v ->
                onPdfToCadStyleConfirm(foreground, edtBg, bean, resolution,
                    picturetype, dpi, v)
            }
        }
    }

    /**
     * Counts entries whose upper-cased name contains one of the tool's extensions and the
     * upper-cased search text. Example: extensions "PDF/DOC" and text "rep": "report.pdf" counts
     * once, "a.doc" does not. Every element must be a FileInForBean or the cast throws.
     */
    fun countMatchingFiles(list: List<Any>): Int {
        val matchedFiles: MutableList<FileInForBean> = ArrayList()

        // 统计名称同时包含目标扩展名与搜索内容的文件
        for (fileInfo in list) {
            val f = fileInfo as FileInForBean
            // Each extension is compared as returned, against an upper-cased name. Only upper-case
            // extensions from toUpperSuffix can ever match.
            for (ext in ConvertToolCatalog.getInstance().toUpperSuffix(fileType).split("/")) {
                if (f.name.uppercase(Locale.getDefault()).contains(ext)
                    && f.name.uppercase(Locale.getDefault()).contains(
                        (findCachedView(id.activity_file_list_edit) as EditText).text.toString()
                            .uppercase(Locale.getDefault())
                    )
                ) {
                    matchedFiles.add(f)
                    // break stops at the first matching extension, so a name holding two
                    // extensions counts once.
                    break
                }
            }
        }
        return matchedFiles.size
    }

    /**
     * PDF-to-CAD options dialog: a page-range grid with its text field, a format grid, a version
     * grid and a merge radio group, all writing into Ref cells that onPageRangeConfirm reads.
     */
    fun showPdfToCadSelectDialog(bean: List<FileInForBean>) {
        // 选项值放在 Ref 中，供适配器和确认按钮共享修改
        val dataVersion = Ref.ObjectRef<String>().apply { element = "33" }
        // dataFormat is shared by the format adapter and the confirm button. "dwg" matches the first
        // format entry.
        val dataFormat = Ref.ObjectRef<String>().apply { element = "dwg" } // 格式
        // Page type starts at "all"; jianju receives the page value only at confirm time.
        val zhenfanwei = Ref.ObjectRef<String>().apply { element = "all" }
        val jianju = Ref.ObjectRef<String>().apply { element = "" }
        val mergeAll = Ref.ObjectRef<String>().apply { element = "0" }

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
        val versionAdapter = Ref.ObjectRef<BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>?>()
        val versionList = Ref.ObjectRef<List<GuGeTypeBean>>().apply { element = ArrayList() }
        var geshilist: MutableList<GuGeTypeBean> = ArrayList()
        var dxflist: MutableList<GuGeTypeBean> = ArrayList()
        var dwglist: MutableList<GuGeTypeBean> = ArrayList()
        var zhenlist: MutableList<GuGeTypeBean> = ArrayList()


        // dxflist holds the format entries DWG and DXF, with DWG checked.
        for (i: Int in friCadFormatCode.indices) {
            var bean2: GuGeTypeBean = GuGeTypeBean()
            bean2.name = friCadFormat.get(i)
            bean2.code = friCadFormatCode.get(i)
            if (i == 0) {
                bean2.isCheck = true
            }
            dxflist.add(bean2)
        }

        // dwglist is built from the 9-entry versDxf lists and geshilist from the 13-entry versDwg
        // lists; both go to OutputFormatAdapter, and dwglist is the version list shown first.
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

            // The page grid gets its own empty cell as fourth argument; the chosen type goes to
            // zhenfanwei and the typed range is read from edtZhenfanwei at confirm.
            recyclerZhengfanwei.setAdapter(
                PageTypeAdapter(
                    ref(zhenlist), edtZhenfanwei,
                    zhenfanwei, Ref.ObjectRef<String>(), recyclerZhengfanwei
                )
            )

            // OutputFormatAdapter receives versionList and versionAdapter while they are still unset.
            // They are filled only below, so the adapter can use them only after
            // construction, for example on a click.
            recyclerShibie.setAdapter(
                OutputFormatAdapter(
                    ref(dxflist), dataFormat, recyclerShibie, dataVersion, versionList,
                    this@FileListActivity, ref(dwglist),
                    versionAdapter,
                    ref(geshilist)
                )
            )
            versionList.element = checkFirstOnly(dwglist)
            // PdfToCadSelectAdapter gets the Ref, not the list. When the format adapter swaps
            // versionList.element, this adapter reads the new list.
            versionAdapter.element = PdfToCadSelectAdapter(versionList, dataVersion, recyclerVersion)
            recyclerVersion.setAdapter(versionAdapter.element)

            // 合并方式
            radioGroup.setOnCheckedChangeListener { group, checkedId ->
                onMergeAllChecked(mergeAll, group, checkedId)
            }

            // 关闭按钮
            dialogx.setOnClickListener { v -> onPdfToCadClose(v) }

            // 确认按钮
            tv_goupzhuanhuan.setOnClickListener { v ->
                onPageRangeConfirm(
                    zhenfanwei, jianju, edtZhenfanwei,
                    bean, dataFormat, dataVersion, mergeAll, v
                )
            }
        }
    }

    /**
     * OFD-to-image dialog with a jpg/png grid whose adapter works on the data cell; the confirm
     * sends it through onBatchConfirm.
     */
    fun showOfd2ImageSelectDialog(newList: List<FileInForBean>) {
        val data = Ref.ObjectRef<String>()
        data.element = "jpg"

        val sameStyles = listOf("jpg", "png")
        val names = listOf("jpg", "png")

        if (batchDialog2 == null) {
            batchDialog2 = AlertDialog.Builder(this).create()
        }
        batchDialog2?.show()
        batchDialog2?.setCanceledOnTouchOutside(true) // 设置点击外部可取消

        val window: Window = batchDialog2!!.getWindow()
        window.setContentView(R.layout.dialog_selct_ofd2image_style)

        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val wl: WindowManager.LayoutParams = window.getAttributes()
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.horizontalMargin = 0F
        window.attributes = wl


        window.setBackgroundDrawableResource(R.color.transparency)
        // 允许窗口获取焦点并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val close: ImageView = window.findViewById<ImageView>(R.id.dialog_selct_ofd2image_style_x)
        val convertTv = window.findViewById<TextView>(R.id.dialog_selct_ofd2image_style_zhuanhuan)
        // This local TextView shadows the title field, so the field is reached as this.title.
        val title = window.findViewById<TextView>(R.id.dialog_selct_ofd2image_style_title)
        val rv = window.findViewById<RecyclerView>(R.id.dialog_selct_ofd2image_style_rv)
        title.text = this.title
        val layoutManager = GridLayoutManager(this, 4)
        rv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15F)))
        rv.layoutManager = layoutManager

        val list = Ref.ObjectRef<ArrayList<GuGeTypeBean>>()
        list.element = arrayListOf<GuGeTypeBean>()
        ArrayList<Any>()
        ArrayList<Any>()
        ArrayList<Any>()

        sameStyles.forEachIndexed { i, sameStyles ->
            val bean = GuGeTypeBean()
            bean.name = sameStyles
            bean.code = names[i]
            if (i == 0) {
                bean.setCheck(true)
            }
            list.element?.add(bean)
        }
        val adapter = PfdToPdfSelectAdapter(ref(list.element), data, rv)
        rv.adapter = adapter

        close.setOnClickListener {
            onBatchCancel(it)
        }

        convertTv.setOnClickListener {
            onBatchConfirm(data, newList, it)

        }
    }

    /**
     * Loads the user's profile and copies it into App fields and the "isVip" preference. Request
     * errors become a MyBean with code 0 and the error text, which the toast then shows.
     */
    fun loadUserInfo() {
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { throwable ->
                val errorBean = MyBean()
                errorBean.code = 0
                errorBean.msg = "请求失败: ${throwable.message}"
                errorBean
            }
            .doOnNext { bean: MyBean? ->
                if (bean != null) {
                    if (bean.getCode() == 1) {
                        if (bean.getData() != null) {

                            // These App fields drive checks elsewhere: vipLevel in onConvertClick,
                            // maxPageCount as the member size limit in onSelectAllChanged,
                            // maxBatchSize for the remaining count and failCount for batch
                            // support.
                            App.vipLevel = bean.getData().isvip
                            App.trialFlag = bean.getData().vip_type
                            App.freeQuota = bean.getData().vip_times
                            App.syncFlag = bean.getData().free_times
                            App.getInstance().setMode(bean.getData().user_id)
                            App.wechatPayTag = bean.getData().nickname
                            App.payUrl = bean.getData().avatar
                            App.selectedRenewFlag = bean.getData().have_singleday_package
                            App.shareUrl = bean.getData().mobile
                            prefs.putString("isVip", App.vipLevel)

                            // Limits are read only for members whose data carries vip and
                            // package_auth; otherwise the previous values stay.
                            if (bean.getData().isvip == "1") {
                                if (bean.getData().vip != null) App.selectedExpireText = bean.getData().vip.name
                                if (bean.getData().vip != null && bean.getData().vip.package_auth != null) {
                                    App.maxPageCount =
                                        bean.getData().vip.package_auth.file_maxsize.toInt()
                                    App.maxBatchSize =
                                        bean.getData().vip.package_auth.file_limit_num.toInt()
                                    App.convertCount =
                                        bean.getData().vip.package_auth.have_watermark.toInt()
                                    App.pendingCount =
                                        bean.getData().vip.package_auth.table_merge.toInt()
                                    App.failCount =
                                        bean.getData().vip.package_auth.batch_process.toInt()
                                }

                            }

                        } else {
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else {
                        ToastUtil.show(bean.getMsg())
                    }
                } else {
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError { throwable ->
                ToastUtil.show("获取我的信息失败:" + throwable.message)
            }
            .subscribe()
    }


    /**
     * All-files access dialog for Android 11 and later. Touching outside does not close it; the OK
     * button opens the system page and cancel records the refusal.
     */
    fun showPermissionDialog3() {
        if (permissionDialog3 == null) {
            permissionDialog3 = AlertDialog.Builder(this).create()
        }
        permissionDialog3?.show()
        permissionDialog3?.setCanceledOnTouchOutside(false) // 设置点击外部不可取消

        val window: Window = permissionDialog3!!.getWindow()
        window.setContentView(R.layout.dialog_permissoon)

        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val wl: WindowManager.LayoutParams = window.getAttributes()
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.horizontalMargin = 0F
        window.attributes = wl

        // 设置窗口背景透明
        window.setBackgroundDrawableResource(R.color.transparency)
        // 允许窗口获取焦点并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val ok: TextView = window.findViewById(R.id.dialog_permissoon_ok)
        val cancel: TextView = window.findViewById(R.id.dialog_permissoon_cancel)
        val image: ImageView = window.findViewById(R.id.dialog_permissoon_image)
        val title: TextView = window.findViewById(R.id.dialog_permissoon_title)
        val content: TextView = window.findViewById(R.id.dialog_permissoon_content)


        image.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                AppIcons.ABOUT
            )
        )
        title.text = this.getString(R.string.title_name)
        content.text =
            "为了快速查看和保存文档、照片，请允许${getString(R.string.title_name)}访问设备上的文件。"

        cancel.setOnClickListener {
            onPermissionRefused(it)
        }

        ok.setOnClickListener {
            onOpenAllFilesSettings(it)
        }
    }

    /**
     * Password dialog for an encrypted PDF. The eye toggles visibility, cancel dismisses and OK
     * tries the password through onPasswordConfirm; the dismiss listener releases the eye bitmap.
     */
    fun showPasswordDialog(bean: FileInForBean) {
        if (confirmDialog == null) {
            confirmDialog = AlertDialog.Builder(this).create()
        }
        confirmDialog?.show()
        confirmDialog?.setCanceledOnTouchOutside(true)
        confirmDialog?.setCancelable(true)

        val window: Window = confirmDialog!!.getWindow()
        window.setContentView(R.layout.dialog_pwd_edit)
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val edit = window.findViewById<EditText>(R.id.dialog_pwd_edit_edit)
        val imgEye = window.findViewById<ImageView>(R.id.dialog_pwd_edit_image)
        val ok = window.findViewById<TextView>(R.id.dialog_pwd_edit_ok)
        var passwordHintTv = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint)

        imgEye.setOnClickListener {
            onTogglePasswordVisible(
                edit,
                imgEye,
                it
            )
        }

        // 取消按钮点击逻辑
        val cancel = window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel)
        cancel.setOnClickListener { onConfirmDismiss(it) }

        // Set on every show; the new listener replaces the earlier one.
        confirmDialog?.setOnDismissListener {
            releasePreview(this@FileListActivity, imgEye, it)
        }

        // 确定按钮点击逻辑
        ok.setOnClickListener {
            onPasswordConfirm(
                edit,
                this@FileListActivity,
                bean,
                passwordHintTv,
                it
            )
        }
    }


        /**
         * Tool type from the "type" extra. A missing extra becomes the text "null" through
         * toString, which matches no branch in openFile and falls to the last one.
         */
        @JvmField
        var fileType: String = ""
    /**
     * Tool title from the "title" extra, compared with literal titles to pick dialogs, rules and
     * analytics events.
     */
    @JvmField
    var title: String = ""
    /**
     * Opens one file for the current tool. PDF-based tools first open the file with loadPdfInfo
     * and no password, and a password error shows the password dialog instead. On success each
     * branch starts the tool screen with the bean as JSON and closes this screen, except for the
     * unzip tool.
     */
    fun openFile(bean: FileInForBean) {
        if (fileType == "fileread") {
            // The type comes from AppFileUtils.getFileType; any type containing "PDF" takes the
            // PDF path.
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
                // Checked before and after loadPdfInfo: the first test uses a count already
                // stored, the second the count loadPdfInfo reads when it was -1. Example: number
                // -1 on a one-page file passes here and is refused after the read.
                if (bean.number in 0..1) {
                    ToastUtil.show("文档页数少于2页,不能进行拆分！")
                    return
                }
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
                // If the PDF opens without a password it is not encrypted, so the no-password hint
                // appears.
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
                // The unzip tool refuses RAR files before starting.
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
                // The unzip tool keeps this screen open.
                if (title != "解压文件") {
                    finish()
                }
            }

        }
    }

    /**
     * CAD-to-image options dialog: format, color, background, quality and size grids write into
     * the Ref cells declared first, and the confirm button passes them to onColorConfirm.
     */
    fun showSelectCADDialog(newList1: List<FileInForBean>) {
        // 选中的值放在共享引用中，适配器修改后确认按钮能读到最新的选择
        val selectGeShi = Ref.ObjectRef<String?>().apply { element = "jpg" }
        // Defaults: color "1", background "#FFFFFF", quality "100", size "1152*864".
        val selectSeCai = Ref.ObjectRef<String?>().apply { element = "1" }
        val selectBg = Ref.ObjectRef<String?>().apply { element = "#FFFFFF" }
        val selectZhiLiang = Ref.ObjectRef<String?>().apply { element = "100" }
        val selectDaXiao = Ref.ObjectRef<String?>().apply { element = "1152*864" }
        val aGeShiName = listOf<String>("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF", "GIF")
        val aGeShiCode = listOf<String>("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf", "gif")

        // This is the same set as aGeShi without GIF. Both lists go to CadAdapter8 together
        // with the format adapter.
        val bGeShiName = listOf<String>("JPG", "BMP", "JPEG", "PNG", "WMF", "TIF", "EMF")
        val bGeShiCode = listOf<String>("jpg", "bmp", "jpeg", "png", "wmf", "tif", "emf")
        val dGeShiName = listOf<String>("DWG", "DXF")
        val dGeShiCode = listOf<String>("dwg", "dxf")
        val aSeCaiName = listOf<String>("彩色", "黑白")
        val aSeCaiCode = listOf<String>("1", "0")
        val aBgName = listOf<String>("白色", "黑色", "自定义颜色")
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
        // Size codes pair by index with the labels, so "1400*1050" is "9" and "1440*900" is "8",
        // as in showImageSettingsDialog.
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

        // Shared cell for the current format list; CadAdapter7 reads it and CadAdapter8 receives
        // it too.
        val selectLlist = Ref.ObjectRef<List<GuGeTypeBean>>().apply { element = ArrayList() }

        if (colorDialog == null) {
            colorDialog = AlertDialog.Builder(this).create()
        }
        colorDialog?.show()
        colorDialog?.setCanceledOnTouchOutside(true)
        val dialogWindow: Window = colorDialog?.window!!
        dialogWindow.setContentView(R.layout.dialog_selct_cad_style)
        dialogWindow.setGravity(Gravity.BOTTOM)  // 布局显示位置
        dialogWindow.decorView.setPadding(0, 0, 0, 0) //消除边距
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
        selectDaXiaoRV!!.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))
        selectGeShiRV!!.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15f)))
        selectGeShiRV!!.layoutManager= aGeShiGridLayoutManager
        selectSeCaiRV!!.layoutManager=aSeCaiGridLayoutManager
        selectBgRV!!.layoutManager=aBgGridLayoutManager
        selectZhiLiangRV!!.layoutManager=aZhiLiangGridLayoutManager
        selectDaXiaoRV!!.layoutManager=aDaXiaoGridLayoutManager

        for ((index, value) in aGeShiName.withIndex()) {
            val aGeShiBean = GuGeTypeBean()
            aGeShiBean.name = value
            aGeShiBean.code = aGeShiCode[index]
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
        // The format grid starts from the list that includes GIF. CadAdapter8 can later
        // replace selectLlist through the shared reference.
        selectLlist.element = checkFirstOnly(aGeShiList)


        // The format adapter is built before CadAdapter8 because CadAdapter8 takes it, wrapped in
        // ref, together with both format lists.
        val formatSelectAdapter = CadAdapter7(
            selectLlist,
            selectGeShi,
            selectGeShiRV)
        val colorSelectAdapter = CadAdapter8(
            ref(aSeCaiList),
            selectSeCai,
            selectSeCaiRV,
            selectGeShi,
            selectLlist,
            this,
            ref(aGeShiList),
            ref(formatSelectAdapter),
            ref(bGeShiList)
        )
        selectGeShiRV!!.adapter = formatSelectAdapter
        selectSeCaiRV!!.adapter = colorSelectAdapter
        // The background adapter also gets the text field used for a custom color.
        val bgSelectAdapter = CadSelectAdapter(ref(aBgList), selectBgEDit, selectBg, selectBgRV)
        selectBgRV!!.adapter = bgSelectAdapter

        val qualitySelectAdapter = ZhiLiangAdapter(ref(aZhiLiangList), selectZhiLiang, selectZhiLiangRV)
        selectZhiLiangRV!!.adapter = qualitySelectAdapter

        val sizeSelectAdapter = CadAdapter11(ref(aDaXiaoList), selectDaXiao, selectDaXiaoRV)
        selectDaXiaoRV!!.adapter = sizeSelectAdapter


        dialogViewColorClose.setOnClickListener {
            dismissColorDialog(it!!)
        }

        // The confirm reads the cells at click time, so it sends the latest choices.
        dialogViewColorConfirm.setOnClickListener {
            onColorConfirm(
                selectBg,
                selectBgEDit,
                newList1,
                selectGeShi,
                selectSeCai,
                selectZhiLiang,
                selectDaXiao,
                it!!
            )
        }
    }


    var alertDialog: AlertDialog? = null
    var noticeDialog: AlertDialog? = null
    /**
     * All-files access dialog from showPermissionDialog3; dismissed when access is granted or
     * refused.
     */
    var permissionDialog3: AlertDialog? = null

    /**
     * These lists are emptied in onDestroy.
     */
    var allFiles2: MutableList<FileInForBean> = ArrayList()
    var pdfFiles: MutableList<FileInForBean> = ArrayList()
    var documentFiles: MutableList<FileInForBean> = ArrayList()
    var cadFormatItems: MutableList<FileInForBean> = ArrayList()
    var cadVersionItems: MutableList<FileInForBean> = ArrayList()
    var audioFiles: MutableList<FileInForBean> = ArrayList()
    var archiveFiles: MutableList<FileInForBean> = ArrayList()
    var apkFiles: MutableList<FileInForBean> = ArrayList()
    var checkedFiles: MutableList<FileInForBean> = ArrayList()
    var dxfFiles: MutableList<FileInForBean> = ArrayList()
    var appFileBeans: MutableList<FileInForBean> = ArrayList()
    var appPwdFiles: MutableList<FileInForBean> = ArrayList()
    var ocrFiles: MutableList<FileInForBean> = ArrayList()
    var extraFiles: MutableList<FileInForBean> = ArrayList()

    /**
     * Requested below Android 11 when onCreate and the unzip flow ask for storage access.
     */
    var storagePermissions2 = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )


    /**
     * 显示大小滑动
     */
    fun showSizeDialog(newList: MutableList<FileInForBean>) {
        // The percentage starts at "70"; SeekBarTextListener overwrites it with the bar's progress
        // as text.
        val size = Ref.ObjectRef<String?>()
        size.element = "70"
        if (detailDialog == null) {
            detailDialog = AlertDialog.Builder(this).create()
        }
        detailDialog?.show()
        detailDialog?.setCanceledOnTouchOutside(true)
        val window = detailDialog?.window!!
        window.setContentView(com.example.yinleme.cadzhuanhuan.R.layout.dialog_selct_com_style)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.horizontalMargin = 0f
        window.setAttributes(layoutParams)
        window.setBackgroundDrawableResource(com.example.yinleme.cadzhuanhuan.R.color.transparency)
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        val dialog_selct_style_x =
            window.findViewById<ImageView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_x)
        val zhuan =
            window.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_zhuanhuan)
        val dialog_selct_style_seekbar =
            window.findViewById<SeekBar>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_seekbar)
        val dialog_selct_style_number =
            window.findViewById<TextView>(com.example.yinleme.cadzhuanhuan.R.id.dialog_selct_style_number)
        dialog_selct_style_seekbar.setOnSeekBarChangeListener(
            SeekBarTextListener(
                size,
                dialog_selct_style_number
            )
        )

        dialog_selct_style_x.setOnClickListener {
            dismissSizeDialog(it)
        }
        zhuan.setOnClickListener {
            onSizeConfirm(newList, size, it)
        }
    }


    /**
     * Delivered on the main thread by EventBus; any FileListEvent closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(fileListEvent: FileListEvent) {
        finish()
    }

    /**
     * Request 10023 is the AllFileActivity pick: with RESULT_OK the picked path goes on to a merge
     * screen or back to the caller, depending on fileMergeFlag and frishFlag. Other result codes
     * are checked for 30003 (all-files settings) and 10036 (storage permission), where the grant
     * is read again and the scan started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log("resultCode:$resultCode----requestCode:$requestCode")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10023) {
                // File merge sends an empty password; PDF merge passes on the "pwd" the picker
                // returned.
                if (fileMergeFlag) {
                    if (frishFlag) {
                        val intent = Intent(
                            this@FileListActivity, MergeFileActivity::class.java
                        )
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", "")
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", "")
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                } else {
                    if (frishFlag) {
                        val intent = Intent(
                            this@FileListActivity,
                            PdfMergeActivity::class.java
                        )
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", data?.getStringExtra("pwd"))
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.putExtra("type", fileType)
                        intent.putExtra("title", title)
                        intent.putExtra("path", data?.getStringExtra("path"))
                        intent.putExtra("pwd", data?.getStringExtra("pwd"))
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                }

            }
        } else {
            // The settings page returns here without RESULT_OK, so access is read again from
            // Environment before the scan starts.
            if (requestCode == 30003) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        val to_file = File(App.downloadDir)
                        if (!to_file.exists()) {
                            to_file.mkdirs()
                        }
                        if (permissionDialog3 != null) {
                            permissionDialog3!!.dismiss()
                        }
                        // The bottom action row appears only in merge or batch mode.
                        if (fileMergeFlag || batchMode) {
                            findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                                View.VISIBLE
                        }
                        findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                            View.GONE
                        // Same start sequence as onCreate: folders, empty lists and loading
                        // dialog, then the scan.
                        prepareStorage()
                        initFileList()
                        searchAllFiles()
                    }
                }

            } else if (requestCode == 10036) {
                // Request 10036 starts the scan once READ_EXTERNAL_STORAGE is granted; unlike
                // 30003 it does not call prepareStorage.
                if (ContextCompat.checkSelfPermission(
                        this@FileListActivity,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    //已获取到读取权限
                    val to_file = File(App.downloadDir)
                    if (!to_file.exists()) {
                        to_file.mkdirs()
                    }
                    if (fileMergeFlag || batchMode) {
                        findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                            View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.GONE
                    initFileList()
                    searchAllFiles()

                }

            }
        }
    }


    /**
     * Reads the extras, decides from storage access whether to scan now or show the permission UI,
     * and wires the list, tabs, search, select-all and buttons. Scan messages run on the main
     * looper only after onCreate returns, so the RecyclerView has its layout manager by the time
     * message 3 arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_file_list)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this@FileListActivity)
        // getStringExtra returns null for a missing extra, and toString turns it into "null".
        fileType = intent.getStringExtra("type").toString()
        title = intent.getStringExtra("title").toString()
        isMerge = intent.getBooleanExtra("isMerge", false)
        fileMergeFlag = intent.getBooleanExtra("isFileMerge", false)
        frishFlag = intent.getBooleanExtra("isFrish", false)
        // batchMode comes from the title, not from the type.
        batchMode = ConvertToolCatalog.getInstance().isConvertible(title)
        LogUtils.log("FileListActivitytypetype:$fileType")
        if (title == "PDF转CAD") {
            findViewById<LinearLayout>(R.id.activity_file_list_hint_text).visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.activity_file_list_hint_text).setOnClickListener {
            openExplain(
                it
            )

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                //已获取到读取权限
                prepareStorage()
                initFileList()
                searchAllFiles()
                if (fileMergeFlag || batchMode) {
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.VISIBLE
                }
            } else {
                // A refusal stored by onPermissionRefused shows the no-permission panel instead of
                // asking again.
                if (prefs.getBoolean("isRefusePermission", false)) {
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.VISIBLE
                } else {
                    showPermissionDialog3()
                }

            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this@FileListActivity,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                //已获取到读取权限
                prepareStorage()
                initFileList()
                searchAllFiles()
                if (fileMergeFlag || batchMode) {
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.VISIBLE
                }
            } else {
                // "isCheckPermissions" is set after the first denial in
                // onRequestPermissionsResult; from then on the panel shows instead of a new
                // request.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility =
                        View.GONE
                } else {
                    // Runtime permission requests exist from Android 6 (M) on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AppFileUtils.requestPermission(this@FileListActivity, storagePermissions2)
                    }
                }
            }
        }
        (findViewById<View>(R.id.activity_file_list_packName) as TextView).text =
            "请允许" + getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) + "访问设备上的文件"
        (findViewById<View>(R.id.activity_file_list_setting) as TextView).setOnClickListener {
            onStorageClick(
                it
            )
        }
        // Records the opened tool type.
        ConvertRecordManager.getInstance().record(this@FileListActivity, fileType)
        findViewById<TextView>(R.id.activity_file_list_title).text = title
        findViewById<ImageView>(R.id.activity_file_list_back).setOnClickListener {
            onCloseClicked(
                it
            )
        }
        if (fileMergeFlag || batchMode) {
            findViewById<View>(R.id.activity_file_list_rv_line).visibility = View.VISIBLE
            if (fileMergeFlag) {
                findViewById<TextView>(R.id.activity_file_list_all_merge_text).text = "去合并"
                findViewById<LinearLayout>(R.id.activity_file_list_ck_layout).visibility =
                    View.VISIBLE
            } else {
                if (fileType == "filepack") {
                    // Packing allows up to 20 selected files instead of 5.
                    maxSelectCount = 20
                    findViewById<TextView>(R.id.activity_file_list_all_merge_text).text = "去打包"
                }

            }
        }
        val layoutManager = LinearLayoutManager(this@FileListActivity)
        findViewById<RecyclerView>(R.id.activity_file_list_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.activity_file_list_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this@FileListActivity, 0
                , DensityUtil.dp2px(1.0f), ContextCompat.getColor(
                    this@FileListActivity, com.example.yinleme.cadzhuanhuan.R.color.theme_bg
                )
            )
        )
        // The unzip tool shows how many entries the unzip folder holds, or 0 without the read
        // permission.
        if (title == "解压文件") {
            findViewById<LinearLayout>(R.id.activity_file_list_unzip_hint).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_file_list_yizhuanimage).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    com.example.yinleme.cadzhuanhuan.R.drawable.unzipfile
                )
            )
            val unzipfilepath = App.zipDownloadDir
            val unzipfile = File(unzipfilepath)
            if (ContextCompat.checkSelfPermission(
                    this@FileListActivity,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                prepareStorage()
                if (unzipfile.exists()) {
                    findViewById<TextView>(R.id.activity_file_list_yizhuannumber).setText(
                        "" + unzipfile.listFiles().size
                    )
                }
            } else {
                findViewById<TextView>(R.id.activity_file_list_yizhuannumber).text = "0"
            }
        } else {
            // Without a token only the type-1 count is loaded; with one, the profile, the
            // converted total and, when a batch cap is set, the remaining count. maxBatchSize is
            // read before loadUserInfo answers, so it holds the value from an earlier load.
            if (app.token.isEmpty()) {
                loadConvertedCountByType("1")
            } else {
                loadUserInfo()
                loadConvertedCount()

                if (App.maxBatchSize != 0) {
                    loadRemainingTimes()
                }

            }


        }

        findViewById<RelativeLayout>(R.id.activity_file_list_yizhuan).setOnClickListener {
            onNavigateBackClicked(
                it
            )
        }
        // This label is set before any scan finishes. The text watcher later overwrites it with
        // the count from allFiles.
        findViewById<RadioButton>(R.id.activity_file_list_all).text = "全部(" + countMatchingFiles(
            allFiles
        ) + ")"

        //全选
        findViewById<CheckBox>(R.id.activity_file_list_all_select).setOnCheckedChangeListener { checkBox, onCheck ->
            onSelectAllChanged(
                checkBox,
                onCheck
            )
        }
        //查看全部文件
        findViewById<TextView>(R.id.activity_file_list_allfile).setOnClickListener {
            onAllFilesClick(it)
        }
        //分类选择
        findViewById<RadioGroup>(R.id.activity_file_list_radiogroup).setOnCheckedChangeListener { group, checkedId ->
            onFilterChecked(group, checkedId)
        }

        // Each edit refilters the current tab and recounts all four tab labels.
        findViewById<EditText>(R.id.activity_file_list_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // filterMode picks the list to filter: 1 allFiles, 2 weixinFiles, 3 qqFiles, 4
            // dingTalkFiles. Any other value leaves the shown list as it is, but the tab counts are
            // still updated.
            override fun afterTextChanged(editable: Editable?) {
                if (filterMode == 1) {
                    showFiles(filterByName(allFiles))
                } else if (filterMode == 2) {
                    showFiles(filterByName(weixinFiles))
                } else if (filterMode == 3) {
                    showFiles(filterByName(qqFiles))
                } else if (filterMode == 4) {
                    showFiles(filterByName(dingTalkFiles))
                }
                findViewById<RadioButton>(R.id.activity_file_list_weixin).text = "微信(" +
                        countMatchingFiles(weixinFiles) + ")"
                findViewById<RadioButton>(R.id.activity_file_list_qq).text = "QQ(" +
                        countMatchingFiles(qqFiles) + ")"
                findViewById<RadioButton>(R.id.activity_file_list_all).text = "全部(" + countMatchingFiles(
                    allFiles
                ) + ")"
                findViewById<RadioButton>(R.id.activity_file_list_dd).text = "钉钉(" + countMatchingFiles(
                    dingTalkFiles
                ) + ")"
            }
        })

        //如果开通会员就隐藏广告

        if ("1" == prefs.getString("isVip") || batchMode || fileMergeFlag) {
            // Hides the ad area for members (stored "isVip" of "1") and in batch or merge mode.
            findViewById<LinearLayout>(R.id.activity_file_list_ad).visibility = View.GONE
        }


        findViewById<TextView>(R.id.activity_file_list_daoru).setOnClickListener {
            onInToFileClick(it)
        }


        findViewById<TextView>(R.id.activity_file_list_daoru_text).setOnClickListener {
            onPermissionRequestClick(it)
        }
        findViewById<LinearLayout>(R.id.activity_file_list_all_merge).setOnClickListener {
            onConvertClick(it)
        }
        findViewById<LinearLayout>(R.id.activity_file_list_nofile_hint).setOnClickListener {
            onRefreshClicked(
                it
            )
        }

        // The DingTalk tab is hidden when both AppConfig checks hold.
        if (AppConfig.checkChannel(this) && AppConfig.isRestricted()) {
            findViewById<RadioButton>(R.id.activity_file_list_dd).visibility = View.GONE
        }
    }


    /**
     * Drops queued scan messages so no result updates views after destruction, then empties the
     * lists.
     */
    override fun onDestroy() {
        super.onDestroy()
        archiveFiles.clear()
        apkFiles.clear()
        checkedFiles.clear()
        dxfFiles.clear()
        appFileBeans.clear()
        appPwdFiles.clear()
        ocrFiles.clear()
        allFiles2.clear()
        pdfFiles.clear()
        dingTalkFiles.clear()
        documentFiles.clear()
        cadFormatItems.clear()
        cadVersionItems.clear()
        audioFiles.clear()
        // removeCallbacksAndMessages(null) removes every pending message and callback of this
        // handler.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Result of the storage request made with App.channelCode: on a READ_EXTERNAL_STORAGE grant
     * the folders are created and the scan starts, on denial the no-permission panel shows.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == App.channelCode) {
            //授予权限成功
            if (packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // prepareStorage below creates downloadDir again; both calls do nothing when the
                // folder exists.
                val to_file = File(App.downloadDir)
                if (!to_file.exists()) {
                    to_file.mkdirs()
                }
                prepareStorage()
                initFileList()
                searchAllFiles()
                if (fileMergeFlag || batchMode) {
                    findViewById<LinearLayout>(R.id.activity_file_list_merge_layout).visibility =
                        View.VISIBLE
                }
            } else { //授予权限失败
                findViewById<LinearLayout>(R.id.activity_file_list_seek_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nofile).visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_file_list_nopermission).visibility =
                    View.VISIBLE
                // The first denial only stores the flag; a later denial shows the permission
                // dialog.
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    showPermissionDialog()
                } else {
                    prefs.putBoolean("isCheckPermissions", true)
                }
            }
        }
        // Runs for every request code, after the handling above.
        PermissionHelper.getInstance().clear()
    }

    /**
     * Opens the PDF with iText's PdfReader, passing the password as UTF-8 bytes or null. A failure
     * to open, such as a wrong or missing password, throws, and callers look for "password" in the
     * message. bean.number is filled only when it is -1, so the page count is read once per bean.
     */
    @Throws(IOException::class)
    fun loadPdfInfo(path: String, pwd: String?, bean: FileInForBean) {
        val readerFlag = PdfReader.unethicalreading
        val reader: PdfReader = PdfReader(
            path,
            pwd?.toByteArray(Charsets.UTF_8)
        )
        if (bean.number == -1) {
            bean.number = reader.getNumberOfPages()
        }
    }
    /**
     * Cache for findCachedView, keyed by view id.
     */
    private val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Checks entry 0 and unchecks all others in place, returning the same list. Example: [a, b, c]
     * becomes a checked, b and c unchecked. A null list throws.
     */
    fun <L : List<GuGeTypeBean>> checkFirstOnly(mlist: L?): L {
        val result = ArrayList<GuGeTypeBean>()
        mlist!!.forEachIndexed { index, bean -> bean.check = index == 0 }
        return mlist
    }

    /**
     * Page-range dialog for PDF and Office to image: a page-type grid with a text field and
     * quality and layout radio groups; the confirm calls startBatchPageActivity with the Ref
     * cells.
     */
    fun showSelectDialog(newList1: MutableList<FileInForBean>) {
        val pageNames = listOf("转换每一页", "转换奇数页", "转换偶数页", "转换指定页")
        val pageCodes = listOf("all", "odd", "even", "appoint")
        // Shared with the listeners and the adapter, which update the chosen values
        val pageType = Ref.ObjectRef<String>()
        pageType.element = "all"
        val pageValue = Ref.ObjectRef<String>()
        pageValue.element = ""
        val mergeAll = Ref.ObjectRef<String>()
        mergeAll.element = "0"
        val dataQuality = Ref.ObjectRef<String>()
        dataQuality.element = "100"
        // zhiliangqiu goes only to SelectDialogAdapter; startBatchPageActivity reads the other
        // cells.
        val zhiliangqiu = Ref.ObjectRef<String>()
        zhiliangqiu.element = "90"
        val newList = Ref.ObjectRef<ArrayList<GuGeTypeBean>>()
        newList.element = ArrayList()

        if (confirmDialog2 == null) {
            confirmDialog2 = AlertDialog.Builder(this).create()
        }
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

        dialog_selct_style_title.text = title
        val manager = GridLayoutManager(this, 3)
        dialog_selct_style_rv.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15F)))
        dialog_selct_style_rv.layoutManager = manager

        // 初始化内部数据与适配逻辑
        pageNames.forEachIndexed { index, item ->
            GuGeTypeBean().apply {
                name = item
                code = pageCodes[index]
                if (index == 0) check = true
            }.also { newList.element.add(it) }
        }

        val typeAdapter = SelectDialogAdapter(
            ref(newList.element),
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

        dialog_selct_style_x.setOnClickListener { view -> dismissConfirmDialog(view) }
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

    /**
     * Returns a cached view or looks it up once; a missing id is not cached and is looked up again
     * next time.
     */
    fun findCachedView(id: Int): View? {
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
     * Writes the selected-count label in the format onSelectAllChanged uses, e.g. 3 gives
     * "（已选：3份）".
     */
    fun updateSelectedCount(count: Int) {
        (findCachedView(com.example.yinleme.zhuanzhuandashi.R.id.activity_file_list_all_number) as TextView).text =
            "（已选：${count}份）"
    }

    /**
     * True when a checked bean in fileBeans has exactly this name; paths are not compared, so two
     * checked "a.pdf" files in different folders both match.
     */
    fun isFileChecked(filename: String): Boolean {
        return fileBeans.any {
            it.isCheck && filename == it.name
        }
    }

    /**
     * Number of checked beans in the list currently shown.
     */
    fun countCheckedFiles(): Int {
        return fileBeans.count { it.isCheck }
    }

    // ========== 预览图设置 ==========
    fun setPreviewAndTransformation(drawableRes: Int, passwordMethod: TransformationMethod, typefaceEditText: EditText) {
        // Decodes the icon resource into a new bitmap, wraps it for onTogglePasswordVisible and
        // applies the transformation to the field.
        previewBitmap = BitmapFactory.decodeResource(resources, drawableRes)
        previewDrawable = BitmapDrawable(resources, previewBitmap)
        typefaceEditText.transformationMethod = passwordMethod
    }

    /**
     * TIF, HEIC and RAW format dialog; "jpg" is sent until a radio button is picked, and for RAW
     * six format buttons are hidden.
     */
    fun showTifDialog(newList1: MutableList<FileInForBean>) {
        val geshi = Ref.ObjectRef<String>()
        geshi.element = "jpg"  // 默认图片格式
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

        dialog_selct_style_x.setOnClickListener { view ->  onDismissDialogClicked(view)}
        dialog_selct_style_zhuanhuan.setOnClickListener { view ->
            onConvertClicked(geshi,newList1,view)
        }
    }
}

/**
 * Refreshes the adapter held in the cell when run; it reads the cell at that moment, not when it
 * was built.
 */
class DeferredPdfRefresh(
    private val ref: Ref.ObjectRef<PdfToCadSelectAdapter?>
) : Runnable {
    override fun run() {
        ref.element!!.notifyDataSetChanged()
    }
}
/**
 * Same as DeferredPdfRefresh, reading the cell when it runs.
 */
class DeferredPdfRefreshPost(
    private val ref: Ref.ObjectRef<PdfToCadSelectAdapter?>
) : Runnable {
    override fun run() {
        ref.element!!.notifyDataSetChanged()
    }
}

/**
 * Adapter for the version grid of showCadVersionDialog. Picking a row writes its code into
 * data_version and checks only that row. list is the cell CadVersionAdapter4 updates together with
 * setNewData, so the flags changed here belong to the rows on screen.
 */
class CadVersionAdapter5(
    private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val data_version: Ref.ObjectRef<String?>,
    private val recycler: RecyclerView?
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    list.element
) {
    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.name)
        val mRadioButton = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        mRadioButton?.isChecked = bean?.isCheck!!

        // Only pressed, checked changes count, so setting isChecked while rebinding leaves
        // data_version alone.
        mRadioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                data_version.element = bean?.code!!
                list.element!!.forEachIndexed { position, item ->//forEachIndexed遍历
                    item.isCheck = position == holder?.layoutPosition
                }

                val adapterRef = Ref.ObjectRef<CadVersionAdapter5>()
                adapterRef.element = this
                val isComputingLayout = recycler?.isComputingLayout
                // While the grid lays out, the refresh is posted to run after the pass.
                if (isComputingLayout!!) {
                    recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }
            }
        }
        // A tap on the already checked row returns without changes.
        holder?.itemView?.setOnClickListener { view ->
            if (bean!!.isCheck) {
                return@setOnClickListener
            }

            // Example: tapping "2010/2011/2012" stores "29".
            data_version.element = bean.code!!
            list.element!!.forEachIndexed { position, item ->//forEachIndexed遍历
                item.isCheck = position == holder.layoutPosition
            }

            val adapterRef = Ref.ObjectRef<CadVersionAdapter5>()
            adapterRef.element = this
            val isComputingLayout = recycler?.isComputingLayout
            if (isComputingLayout!!) {
                recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
            } else {
                adapterRef.element!!.notifyDataSetChanged()
            }
        }
    }
}

/**
 * Orders beans newest first by time. Example: times 200 and 100 give -1, so 200 comes first. Null
 * beans throw through !!.
 */
class TimeComparator : Comparator<FileInForBean> {
    // Newest first: the later time sorts before the earlier one.
    private fun compareByTime(o1: FileInForBean?, o2: FileInForBean?): Int {
        if (o1?.time!! < o2?.time!!) {
            return 1
        } else if (o1?.time!! > o2?.time!!) {
            return -1
        } else {
            return 0
        }
    }

    override fun compare(o1: FileInForBean?, o2: FileInForBean?): Int {
        return compareByTime(o1, o2)
    }
}

/**
 * Copies seek bar progress into a shared cell as text and shows it as a percentage, e.g. 35 gives
 * "35" and "35%". Changes from code count the same as drags.
 */
class SeekBarTextListener(
    private val value: Ref.ObjectRef<String?>,
    private val textView: TextView
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        value.element = progress.toString()
        textView.text = "${value.element}%"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}



/**
 * Mirrors a check box's state into a shared BooleanRef.
 */
class CheckedChangeListener(
    private val flag: Ref.BooleanRef
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        flag.element = isChecked
    }
}

/**
 * Error callback that shows the profile failure toast for any throwable.
 */
object InfoFailureLogger : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        ToastUtil.show("获取我的信息失败!")
    }
}

/**
 * Maps an error to a MyBean: a description containing "401" gives code 401; otherwise the code
 * stays at MyBean's default.
 */
object ThrowableToBeanMapper : (Throwable) -> MyBean {
    override fun invoke(p1: Throwable): MyBean {
        val string = p1.toString()
        return MyBean().apply {
            if ("401" in string) {
                code = 401
            }
        }
    }
}
