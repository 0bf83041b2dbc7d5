/*
 * Handles each tick of BindPhoneActivity's one-second interval: it lowers countdown2, shows the
 * seconds left on the get-code button, and at zero restores the idle label and disposes the timer.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.R
import io.reactivex.functions.Consumer

class CountdownObserver(
    val activity: BindPhoneActivity
) : Consumer<Long> {
    override fun accept(t: Long) {
        activity.apply {
            countdown2--
            if (countdown2 > 0) {
                (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "${countdown2}秒后获取"
            } else {
                (findViewCached(R.id.activity_bind_phone_getcode) as android.widget.TextView).text = "发送验证码"
                countdownTimer?.dispose()
            }
        }
    }
}
