/*
 * Opens OpenVipActivity from PdfToWordActivity on click. FileCountCallback uses it in the
 * page-limit hint.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View

class OpenVipClickListener(private val activity: PdfToWordActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, OpenVipActivity::class.java)
        activity.startActivity(intent)
    }
}
