/*
 * Runs FFmpegKit on one file from a shared array to write a copy with saturation zeroed by hue=s=0
 * and audio copied into activity.referer2, overwriting any existing file because of -y.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Message
import java.io.File
import kotlin.jvm.internal.Ref
import com.arthenica.ffmpegkit.FFmpegKit

/**
 * 色相过滤任务
 */
class HueFilterTask(
    private val dirRef: Ref.ObjectRef<Any?>,
    private val filesRef: Ref.ObjectRef<Array<File?>?>,
    private val index: Int,
    private val activity: PiLiangActivity,
    private val fileRef: Ref.ObjectRef<Any?>,
    private val handler: FileTaskHandler
) : Runnable {

    override fun run() {
        // dirRef job and file a.mp4 give job_a.mp4.
        val newFileName = dirRef.element.toString() + "_" + filesRef.element!![index]!!.name
        val session = FFmpegKit.executeWithArguments(
            arrayOf("-i", filesRef.element!![index]!!.absolutePath, "-vf", "hue=s=0", "-c:a", "copy", "-y", activity.referer2 + newFileName)
        )

        val file = session.getReturnCode()
        // executeWithArguments blocks until FFmpeg ends, so the code is final here; the counter
        // drops even on failure, and only the last task's code decides the message.
        val result = file.getValue()

        // The task that ends last posts message 4, and only on return code 0.
        if (handler.pendingTasks.decrementAndGet() == 0 && result == 0) {
            val message = Message()
            message.what = 4
            message.obj = fileRef.element
            handler.sendMessage(message)
        }
    }
}
