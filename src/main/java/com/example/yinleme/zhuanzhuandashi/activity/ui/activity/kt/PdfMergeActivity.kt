/*
 * Keeps an ordered list of chosen PDFs with their passwords and starts a merge on the server once
 * at least two are listed. items and passwords run in parallel: addFile inserts a file just before
 * the trailing add row and appends its password, and a removal takes the same index out of both,
 * so each password stays aligned with its file. A PdfMergeEvent from the list either asks
 * FileListActivity for another file, whose result arrives in onActivityResult, or removes one row.
 * ServerToolGate is built once, but it is given lambdas that read both lists when called, not
 * copies taken in onCreate.
 */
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
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.FileConvertManager
import unnamed.PdfMergeEvent
import unnamed.ToastUtil

/**
 * PDF合并: the PDFs of the list become one PDF on the server, in the order they were chosen. The
 * first comes with the start (`path`, `pwd`); the add row asks FileListActivity for one more
 * (isMerge, isFrish=false), which returns `path` and `pwd` by setResult.
 */
class PdfMergeActivity : BaseActivity<ActivityBindPhoneBinding>() {
    private var title = ""
    private var type = ""

    /** The chosen files, then one empty bean that PdfMergeAdapter draws as its add row. */
    private val items = ArrayList<FileBean>()

    /** Each chosen file's password, in the order of items. */
    private val passwords = ArrayList<String>()
    private var adapter: PdfMergeAdapter? = null
    private var gate: ServerToolGate? = null

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_merge)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        // getStringExtra returns null for a missing extra, and toString() on null gives the text
        // "null".
        title = intent.getStringExtra("title").toString()
        type = intent.getStringExtra("type").toString()
        findViewById<TextView>(R.id.activity_pdf_merge_title).text = title
        findViewById<ImageView>(R.id.activity_pdf_merge_back).setOnClickListener { finish() }
        // The empty add-row bean goes in first, so addFile can always insert at items.size - 1,
        // just before it.
        items.add(FileBean())
        addFile(intent.getStringExtra("path"), intent.getStringExtra("pwd"))
        adapter = PdfMergeAdapter(this, items, "pdf")
        val rv = findViewById<RecyclerView>(R.id.activity_pdf_merge_rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The file list drops the trailing add row, and the form gets one repeated password part
        // per file, in the same order as the files.
        gate = ServerToolGate(
            this, title, type, "/pdf/merge",
            findViewById(R.id.activity_pdf_merge_hint), findViewById(R.id.activity_pdf_merge_redown),
            { items.dropLast(1).map { it.file.absolutePath } }) { builder ->
            passwords.forEach { builder.addFormDataPart("password", it) }
        }
        findViewById<TextView>(R.id.activity_pdf_merge_ok).setOnClickListener {
            // items.size counts the add row, so a size under 3 means fewer than two chosen files.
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

    private fun addFile(path: String?, pwd: String?) {
        // A null or empty path adds nothing to either list, so both lists keep the same length.
        if (path.isNullOrEmpty()) {
            return
        }
        val bean = FileBean()
        bean.file = File(path)
        items.add(items.size - 1, bean)
        // A missing password is stored as "" so that its index still lines up with its file.
        passwords.add(pwd ?: "")
    }

    /** From the list: -1 asks for another file, any other position removes that file. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMergeEvent(event: PdfMergeEvent) {
        if (event.position == -1) {
            val intent = Intent(this, FileListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("isMerge", true)
            intent.putExtra("isFrish", false)
            // The request code lets onActivityResult pick out this result.
            startActivityForResult(intent, REQUEST_ADD)
        } else if (event.position in 0 until items.size - 1) {
            // Only positions of chosen files are removed. The add row's index, items.size - 1, and
            // any out-of-range position fall through. The same index is then taken out of
            // passwords.
            items.removeAt(event.position)
            passwords.removeAt(event.position)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_ADD adds a file; any other result leaves the list
        // unchanged.
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            addFile(data?.getStringExtra("path"), data?.getStringExtra("pwd"))
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val REQUEST_ADD = 10031
    }
}
