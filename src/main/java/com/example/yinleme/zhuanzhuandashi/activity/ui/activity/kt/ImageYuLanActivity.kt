/*
 * Unzips the archive named by the "path" intent extra into a folder under App.downloadDir on a
 * background thread, then shows each extracted entry in a three-column grid with every item
 * checked. Worker threads report to the main thread through the handler using message codes: 1
 * fills the grid and the save count, 2 reports a failure, and 3 closes the screen after a save.
 * The unzip thread fills the shared images list before it sends message 1. After that, the main
 * thread toggles the list and SaveToAlbumTask reads it. The save button's label also acts as the
 * selection count that onSaveClick checks, so every change to the checks also rewrites that label.
 * onDestroy waits for the unzip thread before it deletes the extraction folder.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.adapter.ImageYuLanAdapter
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BitMapImageBean
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.google.gson.Gson
import java.io.File
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.DensityUtil
import unnamed.ImageLoader2
import unnamed.LogUtils
import unnamed.ToastUtil
import unnamed.ZipUtils

class ImageYuLanActivity : BaseActivity<ActivityBindPhoneBinding?>(),
    ImageYuLanAdapter.ImageYuLanItemListener {
    var quickAdapter: BaseQuickAdapter<ImageToPdfBean, BaseViewHolder>? = null
    var extractDir: File? = null // 保存解压缩的目录
    var imageFiles: List<File> = ArrayList()
    var bitmaps: MutableList<Bitmap?> = ArrayList()
    var images: MutableList<ImageToPdfBean> = ArrayList()
    var bitmapImages: MutableList<BitMapImageBean> = ArrayList()
    var path: String = ""
    var displayName: String? = ""
    private var unzipThread: Thread? = null

    /**
     * Handler() with no looper binds to the thread that builds the activity, which is the main
     * thread, so the UI work in handleMessage is done there even though the messages come from
     * worker threads.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // 解压完成后更新适配器
                findViewById<RecyclerView>(R.id.activity_image_yulan_rv).adapter = quickAdapter
                quickAdapter?.setNewData(images)
                // The count uses images.size because the unzip thread marks every item as checked.
                findViewById<TextView>(R.id.activity_image_yulan_daochu).setText("保存到相册（" + images.size + "）")
                ToastUtil.show("解压成功!")
                findViewById<TextView>(R.id.activity_image_yulan_hint).visibility = View.GONE
                findViewById<RecyclerView>(R.id.activity_image_yulan_rv).visibility = View.VISIBLE
            } else if (msg.what == 2) {
                dismissLoading()
                ToastUtil.show("解压失败!")
            } else if (msg.what == 3) {
                dismissLoading()
                ToastUtil.show("导出完成!")
                finish()
            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSelectAllClick(v: View) {
        if (findViewById<TextView>(R.id.activity_image_yulan_quanxuan).getText() == "全选") {
            findViewById<TextView>(R.id.activity_image_yulan_daochu).setText("保存到相册（" + images.size + "）")
            findViewById<TextView>(R.id.activity_image_yulan_quanxuan).setText("取消全选")
            // Sets every item to the same state, then passes the same list back to the adapter so
            // that all the checkboxes and borders redraw.
            for ((index, `object`) in images.withIndex()) {
                `object`.isIscheck = true
            }
            quickAdapter?.setNewData(images)
        } else {
            findViewById<TextView>(R.id.activity_image_yulan_daochu).setText("保存到相册（0）")
            findViewById<TextView>(R.id.activity_image_yulan_quanxuan).setText("全选")
            for ((index, `object`) in images.withIndex()) {
                `object`.isIscheck = false
            }
            quickAdapter?.setNewData(images)
        }
    }

    private fun onSaveClick(v: View) {
        // Takes the text from the first "/" to the last ".", e.g. "/sdcard/pics.zip" gives
        // "/sdcard/pics". Throws if the path has no "." after that "/".
        var displayName = path.substring(path.indexOf("/"), path.lastIndexOf("."))
        showLoadingDialog()
        // The decision reads the button label instead of counting checks; onSelectAllClick and the
        // checkbox listener keep the label at "（0）" when nothing is checked.
        if (findViewById<TextView>(R.id.activity_image_yulan_daochu).getText() != "保存到相册（0）") {
            // The copy runs off the main thread, and the loading dialog stays up until the task
            // sends message 3.
            val thread = Thread(SaveToAlbumTask(this@ImageYuLanActivity, displayName))
            thread.start()
        } else {
            dismissLoading()
            ToastUtil.show("没有选择文件!")
        }
    }

    private fun onPreviewClick(v: View) {
        // This local list shadows the field. Only the checked items are collected, and
        // ImageDetailsActivity receives them as one JSON string under "data".
        val images: MutableList<ImageToPdfBean> = ArrayList()
        for ((index, `object`) in this.images.withIndex()) {
            if (`object`.isIscheck) {
                images.add(`object`)
            }
        }
        if (images.size > 0) {
            val intent = Intent(this@ImageYuLanActivity, ImageDetailsActivity::class.java)
            intent.putExtra("data", Gson().toJson(images))
            startActivity(intent)
        } else {
            ToastUtil.show("请先选择要预览的图片!")
        }
    }

    override fun createPresenter(): ActivityBindPhoneBinding? {
        return ActivityBindPhoneBinding()
    }

    override fun onItemClick(position: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_yu_lan)
        // A missing extra becomes the text "null", which has no "/", so the substring in the next
        // steps throws.
        path = getIntent().getStringExtra("path").toString()
        findViewById<View>(R.id.layout_status_height).getLayoutParams().height =
            AppFileUtils.getStatusBarHeight(this)

        // 使用String.substring方法截取 "." 前面的字符
        var displayName = path.substring(path.indexOf("/"), path.lastIndexOf("."))
        // For example, "/sdcard/pics.zip" extracts into App.downloadDir + "/sdcard/pics", so the
        // archive's folder path is rebuilt under the download directory.
        var extractDirPath = App.downloadDir + displayName// 创建一个子目录来保存解压的文件
        extractDir = File(extractDirPath)

        // 在这个线程中实现解压缩功能
        val unzipAndDisplayImageRunnable: Runnable =
            object : Runnable {
                override fun run() {
                    val zipFilePath = File(path)
                    // 按系统版本选择解压方式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            AppFileUtils.unzipFile(zipFilePath, extractDirPath)
                        } catch (e: Exception) {
                            LogUtils.log("解压失败")
                            handler.sendEmptyMessage(2)
                            return
                        }
                    } else {
                        AppFileUtils.unzipFileCompat(File(path), extractDirPath)
                    }

                    // 在解压完成后，使用extractDir获取解压文件列表
                    val extractedFiles = extractDir!!.listFiles()
                    if (extractedFiles == null) {
                        handler.sendEmptyMessage(2)
                        return
                    }

                    // 将解压后的文件列表转换为List<File>
                    imageFiles = extractedFiles.toList()

                    for ((index, imageFile) in imageFiles.withIndex()) {
                        val imageToPdfBean = ImageToPdfBean()
                        imageToPdfBean.url = imageFile.absolutePath
                        imageToPdfBean.isIscheck = true
                        // Items are added from this worker thread; the main thread does not touch
                        // the list until message 1 arrives.
                        images.add(imageToPdfBean)
                    }

                    // 发送消息通知主线程更新UI
                    val message = Message()
                    message.what = 1
                    handler.sendMessage(message)
                }
            }
        // 检查文件解压目标目录是否存在
        if (extractDir?.exists() == true) {
            deleteFileRecursive(extractDir!!)
        }
        val unzipAndDisplayImageThread = Thread(unzipAndDisplayImageRunnable)
        unzipThread = unzipAndDisplayImageThread
        unzipAndDisplayImageThread.start()

        // Decodes the archive's images into bitmaps and re-encodes each one as JPEG at quality 100
        // into a checked BitMapImageBean, then reports 1 on success or 2 on any exception.
        val getBitmapRunnable: Runnable = object : Runnable {
            override fun run() {
                try {
                    bitmaps = AppFileUtils.readGuidePic(path)
                    for ((index, `object`) in bitmaps.withIndex()) {
                        val bitMapImageBean = BitMapImageBean()
                        bitMapImageBean.setBytes(
                            ImageUtils.bitmap2Bytes(
                                `object`,
                                Bitmap.CompressFormat.JPEG,
                                100
                            )
                        )
                        bitMapImageBean.setCheck(true)
                        bitmapImages.add(bitMapImageBean)
                    }
                    val message = Message()
                    message.what = 1
                    handler.sendMessage(message)
                } catch (e: Exception) {
                    val message = Message()
                    message.what = 2
                    handler.sendMessage(message)
                }
            }
        }

        findViewById<TextView>(R.id.activity_image_yulan_back).setOnClickListener(View.OnClickListener { view: View ->
            onBackClick(
                view
            )
        })
        // Three columns, with an 8dp gap drawn between cells.
        val layoutManager = GridLayoutManager(this@ImageYuLanActivity, 3)
        findViewById<RecyclerView>(R.id.activity_image_yulan_rv).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.activity_image_yulan_rv).addItemDecoration(
            RecycleGridDivider(DensityUtil.dp2px(8f))
        )
        findViewById<TextView>(R.id.activity_image_yulan_quanxuan).setOnClickListener(
            View.OnClickListener { view: View -> onSelectAllClick(view) })
        quickAdapter = object : BaseQuickAdapter<ImageToPdfBean, BaseViewHolder>(
            R.layout.item_image_yulan, images
        ) {
            override fun convert(holder: BaseViewHolder?, item: ImageToPdfBean?) { // 获取ImageView控件
                val imageView: ImageView?
                val checkBox: CheckBox?
                val layoutView: RelativeLayout?
                if (holder != null) {
                    imageView = holder.getView(R.id.item_image_yulan_image)
                } else {
                    imageView = null
                }
                //复选框
                if (holder != null) {
                    checkBox = holder.getView(R.id.item_image_yulan_ck)
                } else {
                    checkBox = null
                }
                if (holder != null) {
                    layoutView = holder.getView(R.id.item_image_yulan_layout)
                } else {
                    layoutView = null
                }
                if (checkBox != null) {
                    // A recycled view still carries the listener from its earlier item, so this
                    // call may fire that listener; the isPressed check below makes it ignore
                    // changes made by code.
                    checkBox.setChecked(item!!.isIscheck)
                }
                // A checked item gets the btn_3c76f8_bk_5 border and an unchecked item gets
                // btn_eee_bk_5, and the listener below swaps them the same way.
                if (item!!.isIscheck) {
                    if (layoutView != null) {
                        layoutView.setBackground(
                            ContextCompat.getDrawable(
                                this@ImageYuLanActivity, R.drawable.btn_3c76f8_bk_5
                            )
                        )
                    }
                } else {
                    if (layoutView != null) {
                        layoutView.setBackground(
                            ContextCompat.getDrawable(
                                this@ImageYuLanActivity, R.drawable.btn_eee_bk_5
                            )
                        )
                    }
                }
                ImageLoader2.load(item.url, imageView, R.drawable.image_default, 5)
                val i: Int? = if (holder != null) holder.getLayoutPosition() else null
                // Position numbers start at 1: layout position 0 shows "01", and position 9 shows
                // "10".
                val index: Int = i!! + 1
                if (holder != null) holder.setText(
                    R.id.item_image_yulan_pos,
                    if (index > 9) index.toString() + "" else "0" + index
                )
                //监听复选框状态变化
                if (checkBox != null) checkBox.setOnCheckedChangeListener(
                    CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                        if (buttonView.isPressed()) { //复选框点击时改变状态和背景
                            // The change is written to the bean itself, which is the same object
                            // held in images, so saving and previewing see it.
                            item.isIscheck = isChecked
                            if (!isChecked) {
                                // After any uncheck the select-all text goes back to "全选", so the
                                // next click on it checks everything again.
                                findViewById<TextView>(R.id.activity_image_yulan_quanxuan).setText("全选")
                                if (layoutView != null) {
                                    layoutView.setBackground(
                                        ContextCompat.getDrawable(
                                            this@ImageYuLanActivity,
                                            R.drawable.btn_eee_bk_5
                                        )
                                    )
                                }
                            } else {
                                if (layoutView != null) {
                                    layoutView.setBackground(
                                        ContextCompat.getDrawable(
                                            this@ImageYuLanActivity,
                                            R.drawable.btn_3c76f8_bk_5
                                        )
                                    )
                                }
                            }
                            // Recounts the whole list, for example 5 images with 2 unchecked gives
                            // "保存到相册（3）".
                            var index = 0
                            for ((index1, `object`) in images.withIndex()) {
                                if (`object`.isIscheck) {
                                    index++
                                }
                            }
                            findViewById<TextView>(R.id.activity_image_yulan_daochu)
                                .setText("保存到相册（$index）")
                        }
                    })
            }
        }

        findViewById<TextView>(R.id.activity_image_yulan_daochu).setOnClickListener(View.OnClickListener { view: View ->
            onSaveClick(
                view
            )
        })
        findViewById<TextView>(R.id.activity_image_yulan_yulan).setOnClickListener(View.OnClickListener { view: View ->
            onPreviewClick(
                view
            )
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The thread and folder are copied into locals first, so the cleanup thread does not read
        // the activity's fields later.
        val worker = unzipThread
        val dir = extractDir!!
        Thread {
            // Joining first keeps the unzip from writing into a folder that is being deleted.
            worker?.join()
            deleteFileRecursive(dir)
            // The clear is posted to the main thread, which is the only thread that changes the
            // list after message 1.
            handler.post { images.clear() }
        }.start()
        // The adapter is emptied right away, while the file cleanup keeps running in the
        // background.
        quickAdapter?.setNewData(ArrayList())
        quickAdapter?.notifyDataSetChanged()
    }

    /**
     * 删除文件，或删除文件夹及其中的文件
     */
    fun deleteFileRecursive(tempFile: File) {
        // Clears nested folders first, because File.delete() fails on non-empty directories.
        if (!tempFile.exists()) {
            return
        }
        if (tempFile.isDirectory) {
            // listFiles() can return null if the folder cannot be read, and the !! then throws.
            for (file in tempFile.listFiles()!!) {
                deleteFileRecursive(file)
            }
            tempFile.delete()
        } else {
            tempFile.delete()
        }
    }

}
