/*
 * Provides a TbsReaderView reader callback that ignores every action it receives, for readers
 * whose events need no handling.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.tencent.smtt.sdk.TbsReaderView

class EmptyReaderCallback : TbsReaderView.ReaderCallback {
    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {

    }
}
