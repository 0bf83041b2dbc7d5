/*
 * Closes the hint dialog, then starts unzipping when the start button shows the unzip label, or
 * otherwise requests a service address.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.TextView

import com.example.yinleme.zhuanzhuandashi.R

class StartTextClickListener(private val activity: PdfToWordActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.findViewById<TextView>(R.id.activity_pdf_to_word_start_text).text.toString() == "开始解压") {
            activity.dismissHintDialog()
            activity.startUnzip()
        } else {
            activity.dismissHintDialog()
            activity.requestServiceAddress()
        }
    }
}
