/*
 * onCreate fills the header from intent extras, then fetchOrders loads the list. The request runs
 * on an io thread and its result is handled on the main thread. Errors become an empty
 * OrderListBean, so the same handler covers failures and sets the empty view. Apart from its
 * views, the screen keeps no state.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.OrderListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.ActivityBindPhoneBinding
import unnamed.ApiClient
import unnamed.AppFileUtils
import unnamed.ImageLoader2
import unnamed.ToastUtil

/**
 * Order record of the logged-in user: the account and membership MyFragment sends ("name", "head",
 * "isVip", "packName", "vipTimeText") above the account's orders from the server, newest first. An
 * empty list says that no orders are recorded and points to customer service.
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
        // A missing extra is shown as an empty string.
        findViewById<TextView>(R.id.activity_order_record_name).text = intent.getStringExtra("name") ?: ""
        // A missing head extra is passed as an empty string, with head_icon as the third argument.
        ImageLoader2.load(intent.getStringExtra("head") ?: "", findViewById(R.id.activity_order_record_head), R.drawable.head_icon)
        // vipTimeText may hold html, as PersonalInforActivity shows it.
        val vipText = Html.fromHtml(intent.getStringExtra("vipTimeText") ?: "")
        val packName = intent.getStringExtra("packName") ?: ""
        // The package name is put first only when isVip is "1" and packName is not empty. For
        // example, packName "年度会员" gives "年度会员  " plus the time text, with two spaces. The
        // template turns vipText into a plain String, so its html styling is kept only in the else
        // branch.
        findViewById<TextView>(R.id.activity_order_record_vip).text =
            if (intent.getStringExtra("isVip") == "1" && packName.isNotEmpty()) "$packName  $vipText" else vipText
        findViewById<TextView>(R.id.activity_order_record_kefu).setOnClickListener {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }
        // The layout manager is set before the request, so the response only has to assign an
        // adapter.
        findViewById<RecyclerView>(R.id.activity_order_record_rv).layoutManager = LinearLayoutManager(this)
        fetchOrders()
    }

    /**
     * The request sends app.token.
     */
    private fun fetchOrders() {
        ApiClient.getApi().getOrderList(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // Any error becomes a default OrderListBean, so unless its default code is 1 it
                // takes the toast branch below.
                OrderListBean()
            }
            .doOnNext {
                // An adapter is set only when code is 1; any other code leaves the list without
                // one.
                if (it.code == 1) {
                    findViewById<RecyclerView>(R.id.activity_order_record_rv).adapter = OrderRecordAdapter(it.data)
                } else {
                    ToastUtil.show(it.msg ?: "服务异常!")
                }
                // Set for every response, whatever its code: null or empty data shows the empty
                // text, so failures show it too.
                findViewById<TextView>(R.id.activity_order_record_empty).visibility =
                    if (it.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            .subscribe()
    }
}
