/*
 * Runs as a Runnable on a worker thread to fetch a video cover through JniManager from the bean's
 * path. It then posts back to the target ImageView, where showCover sets the bitmap or, when none
 * was returned, the no_video placeholder.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean
import com.example.yinleme.zhuanzhuandashi.manager.JniManager

import kotlin.jvm.internal.Ref

internal class CoverLoadTask2(
    private val bean: VideoFileBean?,
    private val imageRef: Ref.ObjectRef<ImageView?>,
    private val activity: FindVideoActivity
) : Runnable {

    /**
     * imageRef.element must be set before this runs; the !! on the post call throws if the holder
     * gave no view.
     */
    override fun run() {
        val bitmap = Ref.ObjectRef<Bitmap?>()
        val path = bean?.path
        bitmap.element = JniManager.getVideoCover(path)
        // Apply the cover on the UI thread
        imageRef.element!!.post { showCover(bitmap, imageRef, activity) }
    }

    companion object {
        private fun showCover(
            bitmap: Ref.ObjectRef<Bitmap?>,
            imageview: Ref.ObjectRef<ImageView?>,
            activity: FindVideoActivity
        ) {
            // A null bitmap falls back to the placeholder drawable, so the cell still shows an
            // image and is not left with an old one.
            if (bitmap.element != null) {
                imageview.element!!.setImageBitmap(bitmap.element)
            } else {
                imageview.element!!
                    .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.no_video))
            }
        }
    }
}
