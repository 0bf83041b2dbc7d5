/*
 * Runnable that reads the file at index from a shared Ref array at run time, decodes it with
 * BitmapFactory and passes the bitmap, file name and shared bean to saveCompressedBitmap.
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
class DecodeBitmapTask(
    private val filesRef: Ref.ObjectRef<Array<File?>?>,
    private val index: Int,
    private val activity: PiLiangActivity,
    private val fileRef: Ref.ObjectRef<FileInForBean?>,
    private val handler: FileTaskHandler
) : Runnable {

    override fun run() {
        val bitmap = BitmapFactory.decodeFile(filesRef.element!![index]!!.absolutePath)
        val fileName = filesRef.element!![index]!!.name
        // Saving comes before the decrement on the handler's shared atomic counter, so the count
        // reaches zero only after each task's save has returned.
        activity.saveCompressedBitmap(bitmap, fileName, fileRef.element!!)
        // Message 5 carries the bean. Only the task that ends last sends it; the others send
        // nothing.
        if (handler.pendingTasks.decrementAndGet() == 0) {
            val message = Message()
            message.what = 5
            message.obj = fileRef.element
            handler.sendMessage(message)
        }
    }
}
