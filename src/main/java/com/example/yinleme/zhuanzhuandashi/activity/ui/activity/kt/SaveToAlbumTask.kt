/*
 * Copies each checked image in the activity's list into AppFileUtils.getSaveDir(), requests a
 * media scan for it, and deletes every source file, whether it was checked or not. When it
 * finishes it sends message 3, which makes the activity close. It does file I/O and is started on
 * a separate thread.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Message
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import java.io.File
import unnamed.AppFileUtils
import unnamed.FileSizeUtils

class SaveToAlbumTask(
    private val activity: com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLanActivity,
    private val fileName: String
) : Runnable {
    override fun run() {
        for ((index, obj_p) in activity.images.withIndex()) {
            val file = File(obj_p.url)
            if (obj_p.isIscheck) {
                var pic_file =
                    AppFileUtils.getSaveDir() + fileName + "_" + index + ".jpg"
                var newPath_pic_file =
                    File(pic_file)
                if (newPath_pic_file.exists()) {
                    // When that name is already taken, getNewPath supplies another name in the
                    // same folder.
                    pic_file = AppFileUtils.getNewPath(
                        AppFileUtils.getSaveDir(),
                        fileName + "_" + index + ".jpg"
                    )
                    newPath_pic_file = File(pic_file)
                }
                FileSizeUtils.copyFile(obj_p.url, pic_file)
                AppFileUtils.scanFile(activity, newPath_pic_file.absolutePath)
                file.delete()
            } else {
                file.delete()
            }
        }
        val message = Message()
        message.what = 3
        activity.handler.sendMessage(message)
    }
}
