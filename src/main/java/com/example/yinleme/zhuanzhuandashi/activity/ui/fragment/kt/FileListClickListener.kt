/*
 * A click listener that opens FileListActivity for one menu entry, passing the bean's type and
 * name as the "type" and "title" extras; the icon adapters pass it to showConvertHint for "PDF解密".
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.view.View
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean

class FileListClickListener(
    private val fragment: HomePageFragment,
    private val bean: MenuInforBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", bean.type)
        intent.putExtra("title", bean.name) // 标题
        fragment.startActivity(intent)
    }

}
