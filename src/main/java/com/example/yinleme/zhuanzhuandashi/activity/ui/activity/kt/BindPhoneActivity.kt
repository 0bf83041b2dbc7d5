/*
 * Screen where the user enters a phone number, requests an SMS code and submits both to bind the
 * number. The get-code click validates the number, calls requestRegisterCode and starts a
 * one-second interval whose ticks CountdownObserver uses to lower countdown2 and relabel the
 * button. When the screen opens, the seconds left in SmsCountdownStore resume a countdown started
 * earlier. The bind click validates the number and code, then bindPhone posts them; on code 1 the
 * number goes to App.shareUrl and back to the caller as the "phone" extra. Results arrive on the
 * main thread, and each handler closes the loading dialog before showing a toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import unnamed.ActivityBindPhoneBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ApiClient
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.AppFileUtils
import unnamed.SmsCountdownStore
import unnamed.ToastUtil

class BindPhoneActivity : BaseActivity<ActivityBindPhoneBinding>() {

    /**
     * Maps view ids to views found by findViewCached; it only grows and is never cleared.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    // Looks a view up once and keeps it for later calls; misses are not cached.
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun createPresenter() = ActivityBindPhoneBinding()

    /**
     * Interval subscription that drives the button countdown; the tick handler disposes it at
     * zero, and onDestroy disposes it if it is still running.
     */
    var countdownTimer: Disposable? = null
    /**
     * Seconds left before another code can be requested, with 0 meaning no countdown; each tick
     * lowers it by one, so from 60 the first tick shows 59.
     */
    var countdown2: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewCached call, or the lookups return null and
        // the casts below throw.
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_bind_phone)
        (findViewCached(R.id.layout_status_height))!!.apply { layoutParams.height = AppFileUtils.getStatusBarHeight(this@BindPhoneActivity) }

        (findViewCached(R.id.activity_bind_phone_back) as android.widget.ImageView).setOnClickListener {
            finish()
        }

        (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).setOnClickListener {
            // The number must be exactly 11 digits starting with 1: "13800000000" passes, while a
            // 10-digit number or one starting with 2 is rejected.
            if (((findViewCached(R.id.activity_bind_phone_phone) as android.widget.EditText).text.toString().isEmpty()) || !((findViewCached(R.id.activity_bind_phone_phone) as android.widget.EditText).text.toString().matches(Regex("^(1)\\d{10}$")))) {
                ToastUtil.show("请输入正确的手机号!")
                return@setOnClickListener
            }
            // A countdown is still running
            if ((findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text != "发送验证码") return@setOnClickListener
            // The label check above means a running countdown makes this click do nothing, so a
            // code cannot be requested twice within the window.
            showLoadingDialog()
            requestRegisterCode((findViewCached(R.id.activity_bind_phone_phone) as android.widget.EditText).text.toString())
            // The countdown and label are set at once, before the request returns, so the button
            // stays locked even if sending fails.
            countdown2 = 60
            (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "60秒后获取"
            // The start is recorded in the store whose getRemainingSeconds is read below when the
            // screen opens, so the countdown carries across screens.
            SmsCountdownStore.getInstance().startCountdown()
            // The first tick comes one second after subscribing and is delivered on the main
            // thread, so the observer can update views directly.
            countdownTimer = Observable.interval(1, java.util.concurrent.TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(CountdownObserver(this))
        }

        (findViewCached(R.id.activity_bind_phone_ok) as android.widget.TextView).setOnClickListener {
            // Same phone check as the get-code button, repeated because the number may have been
            // edited since the code was sent.
            if ((findViewCached(R.id.activity_bind_phone_phone) as android.widget.EditText).text.toString().isEmpty() || !((findViewCached(R.id.activity_bind_phone_phone) as android.widget.EditText).text.toString().matches(Regex("^(1)\\d{10}$")))) {
                ToastUtil.show("请输入正确的手机号!")
                return@setOnClickListener
            }
            if ((findViewCached(R.id.activity_bind_phone_code) as android.widget.EditText).text.toString().isEmpty()) {
                ToastUtil.show("请输入验证码!")
                return@setOnClickListener
            }
            showLoadingDialog()
            bindPhone((findViewCached(R.id.activity_bind_phone_phone) as android.widget.EditText).text.toString(), (findViewCached(R.id.activity_bind_phone_code) as android.widget.EditText).text.toString())
        }

        // Resume a countdown that was started before this screen was opened
        countdown2 = SmsCountdownStore.getInstance().getRemainingSeconds()
        // A nonzero remaining time resumes the countdown; the label is set at once, and the lambda
        // repeats CountdownObserver's tick logic.
        if (countdown2 != 0) {
            (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "${countdown2}秒后获取"
            countdownTimer = Observable.interval(1, java.util.concurrent.TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { t ->
                countdown2--
                if (countdown2 > 0) {
                    (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "${countdown2}秒后获取"
                } else {
                    (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "发送验证码"
                    // The subscription is disposed here but not set to null, so onDestroy's
                    // isDisposed check skips the reset afterwards.
                    countdownTimer?.dispose()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a timer that is still running gets the label reset and is disposed, so no ticks
        // reach the destroyed screen.
        countdownTimer?.apply {
            if (!isDisposed) {
                (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "发送验证码"
                countdownTimer?.dispose()
                countdownTimer = null
            }
        }
    }

    /**
     * Sends the code request with purpose "bind" on the io scheduler; onErrorReturn turns failures
     * into an empty BaseSocketBean, so they also reach SendCodeResultHandler.
     */
    fun requestRegisterCode(phone: String) {
        ApiClient.getApi().sendCode(phone, "bind")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SendCodeErrorFallback)
            .doOnNext(SendCodeResultHandler())
            .doOnError(SendCodeErrorHandler())
            .subscribe()
    }
    /**
     * Shows the server's msg, or a generic service-error toast when the response is null.
     */
    private inner class SendCodeResultHandler : (BaseSocketBean?) -> Unit {
        override fun invoke(response: BaseSocketBean?) {
            dismissLoading()
            if (response != null) ToastUtil.show(response.msg) else ToastUtil.show("服务异常!")
        }
    }
    private inner class SendCodeErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            dismissLoading()
            ToastUtil.show("服务异常!")
        }
    }

    /**
     * Posts the phone and code using the same threading and error-fallback pattern as
     * requestRegisterCode, with BindErrorFallback supplying the empty bean.
     */
    fun bindPhone(phone: String, code: String) {
        ApiClient.getApi().bindPhone(phone, code)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(BindErrorFallback)
            .doOnNext(BindResultHandler(phone))
            .doOnError(BindErrorHandler())
            .subscribe()
    }
    /**
     * Keeps the submitted number so that a successful result can store it and return it to the
     * caller.
     */
    private inner class BindResultHandler(private val boundPhone: String) : (BaseSocketBean?) -> Unit {
        override fun invoke(response: BaseSocketBean?) {
            dismissLoading()
            if (response != null) {
                // Code 1 means the bind succeeded; any other code shows the server's msg and
                // leaves the screen open.
                if (response.code == 1) {
                    ToastUtil.show("绑定成功!")
                    App.shareUrl = boundPhone
                    val intent = Intent()
                    intent.putExtra("phone", boundPhone)
                    // The caller receives RESULT_OK with the bound number under the "phone" key.
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    ToastUtil.show(response.msg)
                }
            } else ToastUtil.show("服务异常!")
        }
    }
    private inner class BindErrorHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            dismissLoading()
            ToastUtil.show("服务异常!")
        }
    }
}
