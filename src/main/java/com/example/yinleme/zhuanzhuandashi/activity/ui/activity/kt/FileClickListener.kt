/*
 * Opens the file held in the shared reference through the activity on click, reading the element
 * only at click time.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean

import kotlin.jvm.internal.Ref

internal class FileClickListener(private val activity: FileListActivity, private val fileRef: Ref.ObjectRef<FileInForBean>) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.openFile(fileRef.element)
    }
}
