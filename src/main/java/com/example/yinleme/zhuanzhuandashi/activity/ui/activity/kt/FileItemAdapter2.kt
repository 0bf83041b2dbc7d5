/*
 * Renders each video file in a grid cell with its lowercase type, its formatted size, a cover and
 * a checkbox, and limits how many files can be selected. convert fills the views, restores the
 * checkbox from bean.isCheck and submits a CoverLoadTask2 to the ThreadPoolManager pool. Checkbox
 * changes and cell clicks both check against FindVideoActivity before selecting: convertLimit when
 * App.vipLevel is "1" and App.maxBatchSize is not 0, then maxCount. An accepted change updates
 * bean.isCheck and reports the new countChecked() through updateAllNumber.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean

import java.util.Locale

import kotlin.jvm.internal.Ref

import unnamed.AppFileUtils
import unnamed.FileSizeUtils
import unnamed.ThreadPoolManager
import unnamed.ToastUtil

internal class FileItemAdapter2(
    private val activity: FindVideoActivity,
    list: MutableList<VideoFileBean>?
) : BaseQuickAdapter<VideoFileBean, BaseViewHolder>(R.layout.item_find_video_list, list) {

    override fun convert(holder: BaseViewHolder?, bean: VideoFileBean?) {
        val imageview = Ref.ObjectRef<ImageView?>()
        imageview.element = holder?.getView(R.id.item_find_video_list_im)
        holder?.setText(
            R.id.item_find_video_list_type,
            AppFileUtils.getFileType(bean?.fileName).lowercase(Locale.getDefault())
        )
        holder?.setText(
            R.id.item_find_video_list_size,
            AppFileUtils.formatFileSize(FileSizeUtils.getFileSize(bean?.path))
        )
        val chebox = Ref.ObjectRef<CompoundButton?>()
        chebox.element = holder?.getView<CheckBox>(R.id.item_find_video_list_check)
        // The box is set from the bean because holders come back for other rows; a null bean or a
        // null isCheck makes the !! throw.
        chebox.element!!.isChecked = bean?.isCheck!!
        // Load the video cover in the background
        val task = CoverLoadTask2(bean, imageview, activity)
        // Each bind submits a fresh task, and the cover is set later on the UI thread through the
        // view's post.
        ThreadPoolManager.getInstance().execute(task)
        (chebox.element as? CheckBox)?.setOnCheckedChangeListener { checkBox, isChecked ->
            // Only react to changes made by the user
            if (!checkBox.isPressed) return@setOnCheckedChangeListener
            // Limits apply only when selecting; a pressed uncheck skips them and just updates the
            // bean.
            if (isChecked) {
                val currentCount = activity.countChecked()
                if (App.vipLevel == "1" && App.maxBatchSize != 0) {
                    // -1 marks a convertLimit that has not been loaded yet: the selection is
                    // undone, fetchUserInfo retries the load and a toast asks the user to try
                    // again.
                    if (activity.convertLimit == -1) {
                        (chebox.element as? CheckBox)?.isChecked = false
                        activity.fetchUserInfo()
                        ToastUtil.show("获取会员信息失败,请重试!")
                        return@setOnCheckedChangeListener
                    }
                    // The count excludes the row being changed, so with convertLimit 2 and two
                    // rows already checked, this third one is undone and the dialog is shown with
                    // 2.
                    if (currentCount >= activity.convertLimit) {
                        (chebox.element as? CheckBox)?.isChecked = false
                        activity.showRemainingCountDialog(activity.convertLimit)
                        return@setOnCheckedChangeListener
                    }
                }
                // This cap applies to every user, after any VIP check, and the box is reverted
                // before the toast.
                if (currentCount >= activity.maxCount) {
                    (chebox.element as? CheckBox)?.isChecked = false
                    ToastUtil.show("最多可以选择${activity.maxCount}份文件!")
                    return@setOnCheckedChangeListener
                }
            }
            // Only changes that passed all checks reach here; the bean flag is what later binds
            // read.
            bean?.isCheck = isChecked
            activity.updateAllNumber(activity.countChecked())
        }

        holder?.itemView?.setOnClickListener {
            // The click handler repeats the limit checks, but since no box has changed yet, a
            // rejected click returns without undoing anything.
            if (!bean?.isCheck!!) {
                val currentCount = activity.countChecked()
                if (App.vipLevel == "1" && App.maxBatchSize != 0) {
                    if (activity.convertLimit == -1) {
                        activity.fetchUserInfo()
                        ToastUtil.show("获取会员信息失败,请重试!")
                        return@setOnClickListener
                    }
                    if (currentCount >= activity.convertLimit) {
                        activity.showRemainingCountDialog(activity.convertLimit)
                        return@setOnClickListener
                    }
                }
                if (currentCount >= activity.maxCount) {
                    ToastUtil.show("最多可以选择${activity.maxCount}份文件!")
                    return@setOnClickListener
                }
            }
            // The flag is toggled on the bean and then copied to the box, keeping the view and the
            // data in step.
            bean?.isCheck = !bean?.isCheck!!
            chebox.element!!.isChecked = bean?.isCheck!!
            activity.updateAllNumber(activity.countChecked())
        }
    }
}
