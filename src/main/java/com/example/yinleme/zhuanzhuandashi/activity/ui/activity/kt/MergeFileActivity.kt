package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.adapter.PdfMergeAdapter
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.FileConvertManager
import unnamed.PdfMergeEvent
import unnamed.ToastUtil

/**
 * Word合并 / Excel合并 / PPT合并: the documents of the list become one document on the server, in
 * list order. FileListActivity starts it with the chosen paths as a JSON list in `path`; the add row
 * asks it for more (isFileMerge, isFrish=false), which returns such a list the same way.
 */
class MergeFileActivity : BaseActivity<ActivityBindPhoneBinding>() {
    private var title = ""
    private var type = ""

    /** The chosen files, then one empty bean that PdfMergeAdapter draws as its add row. */
    private val items = ArrayList<FileBean>()
    private var adapter: PdfMergeAdapter? = null
    private var gate: ServerToolGate? = null

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge_file)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        title = intent.getStringExtra("title").toString()
        type = intent.getStringExtra("type").toString()
        findViewById<TextView>(R.id.activity_merge_file_title).text = title
        findViewById<ImageView>(R.id.activity_merge_file_back).setOnClickListener { finish() }
        items.add(FileBean())
        addFiles(intent.getStringExtra("path"))
        // The rows share one icon, the first file's kind.
        val tag = if (items.size > 1) AppFileUtils.getFileType(items[0].file.name) else ""
        adapter = PdfMergeAdapter(this, items, tag)
        val rv = findViewById<RecyclerView>(R.id.activity_merge_file_rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        gate = ServerToolGate(
            this, title, type, "/doc/merge",
            findViewById(R.id.activity_merge_file_hint), findViewById(R.id.activity_merge_file_redown),
            { items.dropLast(1).map { it.file.absolutePath } }, {})
        findViewById<TextView>(R.id.activity_merge_file_ok).setOnClickListener {
            if (items.size < 3) {
                ToastUtil.show("请至少选择两个文件!")
            } else {
                gate?.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FileConvertManager.getInstance().reset()
    }

    /** Adds the paths of a JSON list before the add row. */
    private fun addFiles(json: String?) {
        val paths: List<String>? = Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
        paths.orEmpty().forEach {
            val bean = FileBean()
            bean.file = File(it)
            items.add(items.size - 1, bean)
        }
    }

    /** From the list: -1 asks for more files, any other position removes that file. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMergeEvent(event: PdfMergeEvent) {
        if (event.position == -1) {
            val intent = Intent(this, FileListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("isFileMerge", true)
            intent.putExtra("isFrish", false)
            startActivityForResult(intent, REQUEST_ADD)
        } else if (event.position in 0 until items.size - 1) {
            items.removeAt(event.position)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            addFiles(data?.getStringExtra("path"))
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val REQUEST_ADD = 10032
    }
}
