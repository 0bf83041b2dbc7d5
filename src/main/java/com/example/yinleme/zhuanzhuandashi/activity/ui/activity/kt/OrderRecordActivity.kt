package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity

import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ImageLoader2

/**
 * Order record of the logged-in user. The account server offers no order list, so the screen
 * shows the account and membership MyFragment sends ("name", "head", "isVip", "packName",
 * "vipTimeText"), says that no orders are recorded on this device and points to customer service.
 */
class OrderRecordActivity : BaseActivity<ActivityBindPhoneBinding>() {

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_record)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_order_record_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_order_record_name).text = intent.getStringExtra("name") ?: ""
        ImageLoader2.load(intent.getStringExtra("head") ?: "", findViewById(R.id.activity_order_record_head), R.drawable.head_icon)
        // vipTimeText may hold html, as PersonalInforActivity shows it.
        val vipText = Html.fromHtml(intent.getStringExtra("vipTimeText") ?: "")
        val packName = intent.getStringExtra("packName") ?: ""
        findViewById<TextView>(R.id.activity_order_record_vip).text =
            if (intent.getStringExtra("isVip") == "1" && packName.isNotEmpty()) "$packName  $vipText" else vipText
        findViewById<TextView>(R.id.activity_order_record_kefu).setOnClickListener {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }
    }
}
