/*
 * Runs one FFmpeg conversion from the bean's path to the activity's newFilePath, stores success in
 * activity.finished, then posts a what=1 message carrying the bean to activity.handler.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Message

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean

import com.arthenica.ffmpegkit.FFmpegKit
import unnamed.LogUtils

class SendFileRunnable(
    private val bean: FileInForBean?,
    private val activity: PiLiangActivity
) : Runnable {
    override fun run() {
        // Throws NullPointerException if the bean or its path is null, so no message is posted.
        val path = bean?.path!!
        val comm = arrayOf("-i", path, "-y", "${activity.newFilePath}")
        LogUtils.log("comm==${comm.joinToString(" ")}")
        val response = FFmpegKit.executeWithArguments(comm)
        // A return code of 0 means the conversion succeeded
        activity.finished = response.getReturnCode().getValue() == 0
        val message = Message()
        message.what = 1
        message.obj = bean
        activity.handler.sendMessage(message)
    }
}
