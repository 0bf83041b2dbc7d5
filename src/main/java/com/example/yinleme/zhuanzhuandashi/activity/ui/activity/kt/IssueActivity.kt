/*
 * Builds the whole help screen once, in onCreate. It adds one inflated row per question, and each
 * row's click listener holds its own answer view, so each answer opens and closes on its own. Four
 * fixed links follow, each wired by open() to start another screen. The activity keeps no fields.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity

import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils

/**
 * Help (常见问题): the questions of the string arrays issue_questions / issue_answers, each showing
 * its answer on a tap, then the help pages the app has: the import guide, the PDF to CAD notes,
 * feedback and customer service.
 */
class IssueActivity : BaseActivity<ActivityBindPhoneBinding>() {

    /**
     * BaseActivity is typed by ActivityBindPhoneBinding, so this supplies a new instance of it.
     */
    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue)
        // Sizes the spacer view to the status-bar height from AppFileUtils, so the content starts
        // below the status bar.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_issue_back).setOnClickListener { finish() }
        val questions = resources.getStringArray(R.array.issue_questions)
        val answers = resources.getStringArray(R.array.issue_answers)
        val list = findViewById<LinearLayout>(R.id.activity_issue_list)
        // The loop follows the questions array. answers must have at least as many entries as
        // questions, or answers[i] throws; any extra answers are ignored.
        for (i in questions.indices) {
            // Inflates with attachToRoot false, so the row gets the list's layout params but is
            // added only by the explicit addView below.
            val item = layoutInflater.inflate(R.layout.item_issue, list, false)
            val answer = item.findViewById<TextView>(R.id.item_issue_answer)
            item.findViewById<TextView>(R.id.item_issue_question).text = questions[i]
            answer.text = answers[i]
            item.setOnClickListener {
                // Switches between VISIBLE and GONE; an answer that is INVISIBLE becomes VISIBLE
                // on the first tap.
                answer.visibility = if (answer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            list.addView(item)
        }
        open(R.id.activity_issue_daoru, InToFileActivity::class.java)
        open(R.id.activity_issue_pdftocad, PDFTOCADExplainActivity::class.java)
        open(R.id.activity_issue_feedback, FeedBackActivity::class.java)
        open(R.id.activity_issue_kefu, CustomerServiceActivity::class.java)
    }

    /**
     * The view with this id must exist in activity_issue and be a TextView, or the cast fails when
     * the screen is created.
     */
    private fun open(id: Int, screen: Class<*>) {
        findViewById<TextView>(id).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
