/*
 * Decodes the image list once in onCreate and shows it in a horizontal RecyclerView that
 * PagerSnapHelper turns into one-image-per-screen paging. The page label is not updated while
 * binding. It is recomputed only when scrolling settles, by asking the snap helper for the view it
 * snapped to and taking that view's adapter position, so a fling that skips pages still shows the
 * page that ended up on screen.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.ImageLoader2

/**
 * Full-size preview of the images ImageYuLanActivity checked ("data", JSON list of ImageToPdfBean),
 * one per page, swiped sideways, with the page shown as "n/total".
 */
class ImageDetailsActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Replaced from JSON before the adapter is built on it, and never changed afterwards.
     */
    private var images: MutableList<ImageToPdfBean> = mutableListOf()

    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_details)
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.activity_image_details_back).setOnClickListener { finish() }
        val json = intent.getStringExtra("data")
        if (json != null) {
            images = Gson().fromJson(json, object : TypeToken<MutableList<ImageToPdfBean>>() {}.type)
        }
        val rv = findViewById<RecyclerView>(R.id.activity_image_details_rv)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv.layoutManager = layoutManager
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rv)
        rv.adapter = object : BaseQuickAdapter<ImageToPdfBean, BaseViewHolder>(R.layout.item_image_details, images) {
            override fun convert(holder: BaseViewHolder, item: ImageToPdfBean) {
                ImageLoader2.load(item.url, holder.getView(R.id.item_image_details_image), R.drawable.image_default)
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state updates the label, so it keeps the old page number during a
                // drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findSnapView returns null when no item is laid out, and the label then stays
                    // as it was.
                    snapHelper.findSnapView(layoutManager)?.let { showPage(layoutManager.getPosition(it)) }
                }
            }
        })
        // Starts at "1/n", or "0/0" when no images came in.
        showPage(0)
    }

    /**
     * position is zero-based: page 0 of 5 images reads "1/5".
     */
    fun showPage(position: Int) {
        findViewById<TextView>(R.id.activity_image_details_index).text =
            if (images.isEmpty()) "0/0" else "${position + 1}/${images.size}"
    }
}
