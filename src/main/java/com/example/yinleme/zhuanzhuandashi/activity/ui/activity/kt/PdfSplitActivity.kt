/*
 * Checks that the chosen PDF has at least two pages, shows its name, size and page count, and
 * hands it to ServerToolGate for splitting on the server. The page count comes from the passed
 * FileInForBean, or from opening the file with iText when the bean reports fewer than two. The
 * radio group sets pageType. The form lambda and the start button both read it at the moment they
 * run, so the mode chosen last is the one sent. In "appoint" mode isValidRange must accept the
 * typed range before the gate is started.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.FileConvertManager
import unnamed.ImageLoader2
import unnamed.ToastUtil

/**
 * PDF拆分: the server splits the PDF into one PDF per page ("all"), or one per page range typed as
 * "1-3,5" ("appoint"); the pieces come back as one zip. A PDF of fewer than two pages is refused,
 * as FileListActivity refuses it.
 */
class PdfSplitActivity : BaseActivity<ActivityBindPhoneBinding>() {
    private var fileInfo: FileInForBean? = null
    private var password = ""
    private var pageType = "all"
    private var gate: ServerToolGate? = null

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_split)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(this)
        val bean = Gson().fromJson(intent.getStringExtra("data"), FileInForBean::class.java)
        fileInfo = bean
        val title = intent.getStringExtra("title").toString()
        password = intent.getStringExtra("password").toString()
        // The preview's tool list sends a bean whose page count was never read.
        if (bean.number < 2) {
            bean.number = try {
                PdfReader(bean.path, password.toByteArray(Charsets.UTF_8)).numberOfPages
            } catch (e: Exception) {
                -1
            }
        }
        // Only 0 and 1 are refused. A -1 from a failed read passes this check, and the page label
        // is then left blank.
        if (bean.number in 0..1) {
            ToastUtil.show("文档页数少于2页,不能进行拆分！")
            finish()
            return
        }
        findViewById<TextView>(R.id.activity_pdf_split_title).text = title
        findViewById<ImageView>(R.id.activity_pdf_split_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_pdf_split_name).text = bean.name
        findViewById<TextView>(R.id.activity_pdf_split_name).isSelected = true
        findViewById<TextView>(R.id.activity_pdf_split_size).text = AppFileUtils.formatFileSize(bean.size)
        findViewById<TextView>(R.id.activity_pdf_split_pages).text =
            if (bean.number > 0) "共" + bean.number + "页" else ""
        ImageLoader2.load(
            ConvertToolCatalog.getInstance().getFileIcon(this, AppFileUtils.getFileType(bean.path), 2),
            findViewById(R.id.activity_pdf_split_image), R.drawable.image_default
        )
        val rangeEdit = findViewById<EditText>(R.id.activity_pdf_split_range_edit)
        findViewById<RadioGroup>(R.id.activity_pdf_split_mode).setOnCheckedChangeListener { _, checkedId ->
            pageType = if (checkedId == R.id.activity_pdf_split_range) "appoint" else "all"
            rangeEdit.visibility = if (pageType == "appoint") View.VISIBLE else View.GONE
        }
        // The form lambda reads pageType and the edit box when it is called, so page_range is ""
        // unless appoint mode is chosen.
        gate = ServerToolGate(
            this, title, intent.getStringExtra("type").toString(), "/pdf/split",
            findViewById(R.id.activity_pdf_split_hint), findViewById(R.id.activity_pdf_split_redown),
            { listOf(bean.path) }) {
            it.addFormDataPart("password", password)
            it.addFormDataPart("page_type", pageType)
            it.addFormDataPart("page_range", if (pageType == "appoint") rangeEdit.text.toString().trim() else "")
        }
        findViewById<TextView>(R.id.activity_pdf_split_ok).setOnClickListener {
            // In "all" mode the range box is ignored, so its content never blocks the start.
            if (pageType == "appoint" && !isValidRange(rangeEdit.text.toString().trim())) {
                ToastUtil.show("请输入正确的页码范围，如 1-3,4-6")
            } else {
                gate?.start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FileConvertManager.getInstance().reset()
    }

    /** "1-3,5": pages or ascending ranges, comma-separated, within the page count when it is known. */
    private fun isValidRange(text: String): Boolean {
        // matches needs the whole text to fit the pattern, so "", "1-3," or text with inner spaces
        // fail here. The caller has already trimmed the text.
        if (!Regex("\\d+(-\\d+)?(,\\d+(-\\d+)?)*").matches(text)) {
            return false
        }
        // fileInfo.number is -1 when the count could not be read; pages <= 0 then skips the
        // upper-bound check.
        val pages = fileInfo?.number ?: -1
        // Each part must start at 1 or more and must not run backwards. With 10 pages, "1-3,5"
        // gives [1,3] and [5], and both pass; "3-1" fails on 3 <= 1, and "8-12" fails on 12 <= 10.
        // A number too big for Int becomes 0, which also fails.
        return text.split(",").all { part ->
            val ends = part.split("-").map { it.toIntOrNull() ?: 0 }
            ends.first() >= 1 && ends.first() <= ends.last() && (pages <= 0 || ends.last() <= pages)
        }
    }
}
