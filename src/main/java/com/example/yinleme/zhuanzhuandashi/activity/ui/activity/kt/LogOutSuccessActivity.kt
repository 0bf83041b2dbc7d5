/*
 * On creation it wires three buttons and then signs out at once, whichever button is pressed
 * later. signOut clears the token in app and prefs and resets the App fields to fixed values. Only
 * after that does it post three EventBus events, so other screens can react to the logout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity

import org.greenrobot.eventbus.EventBus

import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.CloseEvent
import unnamed.LogoutEvent
import unnamed.MessageEvent

/**
 * Shown once LogOutActivity's two confirmations are ticked. The account server has no
 * cancellation call, so the account is signed out on this device (as PersonalInforActivity's
 * 退出 does), the account screen is closed, and the text sends the deletion itself to customer
 * service.
 */
class LogOutSuccessActivity : BaseActivity<ActivityBindPhoneBinding>() {

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_out_success)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_logout_success_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_logout_success_ok).setOnClickListener { finish() }
        findViewById<TextView>(R.id.activity_logout_success_kefu).setOnClickListener {
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }
        // Runs on every onCreate, including when the activity is recreated. Repeating it only
        // writes the same fixed values again.
        signOut()
    }

    /**
     * All state is reset before any event is posted, so a subscriber that reads App or prefs while
     * handling an event already sees the signed-out values.
     */
    private fun signOut() {
        // The token is cleared both on the app object and in prefs.
        app.setToken("")
        app.setMode("0")
        prefs.putString("token", "")
        prefs.putString("userid", "")
        prefs.putString("isVip", "")
        App.vipLevel = "0"
        App.trialFlag = "0"
        App.freeQuota = "0"
        App.syncFlag = "0"
        App.wechatPayTag = ""
        App.payUrl = ""
        App.orderNo = ""
        App.notMemberText = "您尚不是会员"
        App.shareUrl = ""
        // Assigns a new empty list rather than clearing the old one, so code that still holds the
        // old list keeps its contents.
        App.pendingList = ArrayList<Any>()
        App.maxPageCount = 100
        App.maxBatchSize = 0
        App.convertCount = 0
        App.pendingCount = 0
        App.failCount = 0
        // Posted in this order: LogoutEvent, then MessageEvent("exit", ""), then CloseEvent, to
        // whatever subscribers are registered with the default EventBus.
        EventBus.getDefault().post(LogoutEvent())
        EventBus.getDefault().post(MessageEvent("exit", ""))
        EventBus.getDefault().post(CloseEvent())
    }
}
