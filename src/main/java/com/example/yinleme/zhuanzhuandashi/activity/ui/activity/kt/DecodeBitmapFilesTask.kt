/*
 * Decodes one image file, picked by index from an array shared through a Ref holder, and has the
 * activity save it compressed into the shared bean; many such tasks share the handler's
 * pendingTasks counter.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.BitmapFactory
import android.os.Message
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 图片解码任务
 */
class DecodeBitmapFilesTask(
    private val filesRef: Ref.ObjectRef<Array<File?>?>,
    private val index: Int,
    private val activity: PiLiangActivity,
    private val fileRef: Ref.ObjectRef<FileInForBean?>,
    private val handler: FileTaskHandler
) : Runnable {

    override fun run() {
        val bitmap = BitmapFactory.decodeFile(filesRef.element!![index]!!.absolutePath)
        val fileName = filesRef.element!![index]!!.name
        // The counter drops only after the save returns, so the bean holds every result by the
        // time it is sent.
        activity.saveCompressedBitmap(bitmap, fileName, fileRef.element!!)
        // The task that ends last posts message 5 with the bean.
        if (handler.pendingTasks.decrementAndGet() == 0) {
            val message = Message()
            message.what = 5
            message.obj = fileRef.element
            handler.sendMessage(message)
        }
    }
}
