/*
 * Keeps the chosen images in items followed by one empty bean, so the real images are always
 * items.dropLast(1) and a size of 1 means none were chosen. ImageEditEvent events, received by
 * onImageEdit, either remove an image or open the gallery, and new picks are inserted before the
 * trailing bean. The OK button sends only the 图片转PDF title through ServerToolGate; every other
 * title goes through handOn, which starts the next screen and finishes this one. onDestroy resets
 * FileConvertManager's shared state.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.adapter.ImageToPdfAdapter
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBindPhoneBinding
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.FileConvertManager
import unnamed.FileSizeUtils
import unnamed.ImageEditEvent
import unnamed.SelectorImageEngine
import unnamed.ToastUtil

/**
 * 图片转PDF: the images picked in the gallery become one PDF on the server, in the grid's order.
 * MainActivity sends its other gallery tools here too (图片压缩, 图片格式转换, GIF转图片, WEBP转图片);
 * their images go on as FileListActivity hands files on: one to the tool's own screen, several to
 * the batch screen.
 */
class ImageToPdfActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Decides whether a ServerToolGate is made, which type and screen handOn uses, and whether the
     * gallery offers GIF or WEBP.
     */
    private var title = ""

    /** The picked images, then one empty bean that ImageToPdfAdapter draws as its add tile. */
    private val items = ArrayList<FileInForBean>()
    private var adapter: ImageToPdfAdapter? = null
    /**
     * Created only for the 图片转PDF title and null for every other title.
     */
    private var gate: ServerToolGate? = null

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_to_pdf)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        // A missing extra yields the text "null", which matches no title and so leads to handOn's
        // default branch.
        title = intent.getStringExtra("title").toString()
        findViewById<TextView>(R.id.activity_image_to_pdf_title).text = title
        findViewById<ImageView>(R.id.activity_image_to_pdf_back).setOnClickListener { finish() }
        // Gson returns null for null or empty JSON, which orEmpty turns into no images.
        val picked: List<FileInForBean>? = Gson().fromJson(
            intent.getStringExtra("data"), object : TypeToken<List<FileInForBean>>() {}.type
        )
        items.addAll(picked.orEmpty())
        // The trailing bean is added after the picks, so it always sits last.
        items.add(FileInForBean())
        adapter = ImageToPdfAdapter(this, items)
        val rv = findViewById<RecyclerView>(R.id.activity_image_to_pdf_rv)
        rv.layoutManager = GridLayoutManager(this, 3)
        rv.adapter = adapter
        if (title == "图片转PDF") {
            // Image paths are passed as a lambda rather than a fixed list, so each call reads
            // items as they are then, including later additions and removals.
            gate = ServerToolGate(
                this, title, "imagetopdf", "/pdf/img2pdf",
                findViewById(R.id.activity_image_to_pdf_hint),
                findViewById(R.id.activity_image_to_pdf_redown),
                { items.dropLast(1).map { it.path } }, {})
        }
        findViewById<TextView>(R.id.activity_image_to_pdf_ok).setOnClickListener {
            // A size below 2 means only the add tile is present.
            if (items.size < 2) {
                ToastUtil.show("请添加图片!")
            } else if (gate != null) {
                gate!!.start()
            } else {
                handOn()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FileConvertManager.getInstance().reset()
    }

    /**
     * A batch needs a member whose plan allows batches, as in FileListActivity; a single image goes
     * to the screen that handles it alone.
     */
    private fun handOn() {
        val images = items.dropLast(1)
        // Any title not listed, 图片格式转换 included, maps to "imagegeshi".
        val type = when (title) {
            "图片压缩" -> "imagecompress"
            "GIF转图片" -> "giftoimage"
            "WEBP转图片" -> "webptoimage"
            else -> "imagegeshi"
        }
        val intent: Intent
        if (images.size > 1) {
            // Several images need App.vipLevel "1". Otherwise a non-member who is not on trial
            // gets the member hint, and anyone else gets the VIP hint for this type.
            if (App.vipLevel != "1") {
                if (!AppConfig.isMember() && !AppConfig.isTrial()) showMemberHintDialog() else showVipHintDialog(type)
                return
            }
            // A failCount of 0 blocks the batch with this message even for that VIP level.
            if (App.failCount == 0) {
                ToastUtil.show("您好，您开通的会员暂不支持批量转换功能，请重新选择文件。")
                return
            }
            intent = Intent(this, PiLiangActivity::class.java)
            intent.putExtra("data", Gson().toJson(images))
        } else {
            // A single image goes to PdfCompressActivity for 图片压缩 and to ImageGeShiActivity
            // otherwise, as one bean in JSON with an empty password.
            val screen = if (title == "图片压缩") PdfCompressActivity::class.java else ImageGeShiActivity::class.java
            intent = Intent(this, screen)
            intent.putExtra("data", Gson().toJson(images[0]))
            intent.putExtra("password", "")
        }
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        startActivity(intent)
        // Finishing here means back from the next screen skips this grid.
        finish()
    }

    /** From the grid: "del" drops the image at position, "add" opens the gallery for more. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageEdit(event: ImageEditEvent) {
        if (event.action == "del") {
            // The range leaves out the add tile. With 3 images plus the tile (size 4), only
            // positions 0 to 2 are removed, and any other position is ignored.
            if (event.position in 0 until items.size - 1) {
                items.removeAt(event.position)
                adapter?.notifyDataSetChanged()
            }
            return
        }
        // GIF and WEBP picking are enabled only for the titles that convert those formats.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .isPreviewImage(false)
            .isGif(title == "GIF转图片")
            .isWebp(title == "WEBP转图片")
            .setImageEngine(SelectorImageEngine.getInstance())
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    result?.forEach {
                        val file = File(it.realPath)
                        val bean = FileInForBean()
                        bean.path = it.realPath
                        bean.name = file.name
                        bean.size = FileSizeUtils.getFileSize(file.absolutePath)
                        bean.time = file.lastModified()
                        // Inserting at size - 1 keeps the add tile last: [a, tile] becomes [a, b,
                        // tile].
                        items.add(items.size - 1, bean)
                    }
                    adapter?.notifyDataSetChanged()
                }

                // Nothing picked: the grid stays as it is.
                override fun onCancel() = Unit
            })
    }
}
