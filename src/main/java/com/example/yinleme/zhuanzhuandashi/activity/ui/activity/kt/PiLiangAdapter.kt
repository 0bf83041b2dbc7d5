/*
 * Binds each FileInForBean of the batch page to a list row and turns taps on its action button
 * into queue changes on PiLiangActivity. convert reads the bean's status code to pick the row's
 * layout: waiting, checking, uploading, converting, downloading, finished or failed. It also
 * chooses a thumbnail or type icon and the size text. ActionClickListener either removes a row
 * from activity.files, cancelling running work and restarting the queue after one second, or puts
 * a failed item back to waiting. The beans, the file list and the isUploading and isBusy flags are
 * shared with the activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean

import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog
import unnamed.ImageLoader2
import unnamed.LogUtils

class PiLiangAdapter(private val activity: PiLiangActivity, list: MutableList<FileInForBean>) : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_piliang_list, list) {
    /**
     * Runs for every bound row, including recycled ones, so each branch must set every view it
     * depends on. The item, its size and its progress are dereferenced with !!, so a null bean or
     * null size throws here.
     */
    override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
        helper?.setText(R.id.item_piliang_list_name, item?.name)
        var fileIcon = helper?.getView<ImageView>(R.id.item_piliang_list_image)
        var initLayout = helper?.getView<LinearLayout>(R.id.item_piliang_list_initlayout)
        var startLayout = helper?.getView<LinearLayout>(R.id.item_piliang_list_startlayout)
        var status2 = helper?.getView<TextView>(R.id.item_piliang_list_status2)
        var status1 = helper?.getView<TextView>(R.id.item_piliang_list_status1)
        var size = helper?.getView<TextView>(R.id.item_piliang_list_size)
        var size2 = helper?.getView<TextView>(R.id.item_piliang_list_size2)
        var line = helper?.getView<View>(R.id.item_piliang_list_line)
        var jindu = helper?.getView<ProgressBar>(R.id.item_piliang_list_progressbar)
        var successLayout = helper?.getView<LinearLayout>(R.id.item_piliang_list_ok_layout)
        var caozuoView = helper?.getView<ImageView>(R.id.item_piliang_list_caozuo)
        var yulanView = helper?.getView<ImageView>(R.id.item_piliang_list_yulan)
        var fenxiangView = helper?.getView<ImageView>(R.id.item_piliang_list_fenxiang)


        // Only these four image tool titles load the file itself as the thumbnail, together with
        // the jpg drawable. Every other page asks ConvertToolCatalog for an icon matching the file
        // type taken from the name, together with the weizhi drawable.
        if (activity.pageTitle == "图片压缩" || activity.pageTitle == "图片格式转换" || activity.pageTitle == "HEIC转图片" || activity.pageTitle == "RAW转图片") {
            ImageLoader2.load(item?.path, fileIcon, R.drawable.jpg)
        } else {
            ImageLoader2.load(ConvertToolCatalog.getInstance().getFileIcon(activity, AppFileUtils.getFileType(item?.name), 1), fileIcon, R.drawable.weizhi)
        }

        yulanView?.setOnClickListener {
            openResultFile(activity, item!!)
        }
        fenxiangView?.setOnClickListener {
            if (ConvertToolCatalog.getInstance().isCompressTool(activity.pageTitle)) {
                activity.shareFile(item!!)
            } else {
                activity.shareFile(item!!)
            }

        }

        // Before and after sizes appear only for finished items (status 2) on pages whose title
        // contains 压缩. The download callbacks set newSize before refreshing the row. Every other
        // case hides size2, shows the divider and prints the original size alone.
        if (item?.status == 2 && activity.pageTitle.contains("压缩")) {
            size2?.visibility = View.VISIBLE
            line?.visibility = View.GONE
            size2?.text = "转换后：" + AppFileUtils.formatFileSize(item?.newSize!!)
            size?.text = "转换前：" + AppFileUtils.formatFileSize(item?.size!!)
        } else {
            size2?.visibility = View.GONE
            line?.visibility = View.VISIBLE
            size?.text = AppFileUtils.formatFileSize(item?.size!!)
        }
        jindu?.progress = item?.progress!!
        // A new listener is attached on each bind with this holder and these views, so a tap edits
        // the views drawn here and finds the item through the holder's layout position.
        caozuoView?.setOnClickListener(ActionClickListener(item, activity, helper, initLayout, startLayout, jindu, status2, caozuoView))
        //显示状态
        successLayout?.visibility = View.GONE
        caozuoView?.visibility = View.VISIBLE
        // 0 and 5 use the plain layout with a text label. 1, 3 and 4 show the progress layout with
        // a blue label and the delete icon. 2 is success, and -1 shows a red message. Any other
        // value leaves the views as they were last bound.
        if (item?.status == 0) {
            initLayout?.visibility = View.VISIBLE
            startLayout?.visibility = View.GONE
            status1?.text = "等待中..."
        } else if (item?.status == 1) {
            initLayout?.visibility = View.GONE
            startLayout?.visibility = View.VISIBLE
            jindu?.visibility = View.VISIBLE
            status2?.text = "正在上传中..."
            status2?.setTextColor(Color.parseColor("#3C76F8"))
            caozuoView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_del))
        } else if (item?.status == 3) {
            initLayout?.visibility = View.GONE
            startLayout?.visibility = View.VISIBLE
            jindu?.visibility = View.VISIBLE
            status2?.text = "正在转换..."
            status2?.setTextColor(Color.parseColor("#3C76F8"))
            caozuoView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_del))
        } else if (item?.status == 4) {
            initLayout?.visibility = View.GONE
            startLayout?.visibility = View.VISIBLE
            jindu?.visibility = View.VISIBLE
            status2?.text = "正在下载..."
            status2?.setTextColor(Color.parseColor("#3C76F8"))
            caozuoView?.setImageDrawable(
                ContextCompat.getDrawable(
                    activity, R.drawable.piliang_del
                )
            )
        } else if (item?.status == 5) {
            initLayout?.visibility = View.VISIBLE
            startLayout?.visibility = View.GONE
            status1?.text = "检测中..."
        } else if (item?.status == 2) {
            initLayout?.visibility = View.VISIBLE
            startLayout?.visibility = View.GONE
            status1?.text = "转换成功"
            successLayout?.visibility = View.VISIBLE
            caozuoView?.visibility = View.GONE
        } else if (item?.status == -1) {
            jindu?.visibility = View.GONE
            status2?.text = "转换遇到点问题，请重新转换..."
            status2?.setTextColor(Color.parseColor("#FF5563"))
            initLayout?.visibility = View.GONE
            startLayout?.visibility = View.VISIBLE
            caozuoView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.piliang_reset))
        }
    }


    /**
     * 打开转换结果文件
     */
    private fun openResultFile(activity: PiLiangActivity, bean: FileInForBean) {
        // Only forwards the bean to the activity's openResultFile.
        activity?.openResultFile(bean)
    }


    // 点击的监听器内部类
    internal class ActionClickListener(
        private val listener: FileInForBean?,
        private val activity: PiLiangActivity,
        private val helper: BaseViewHolder?,
        private val initLayout: LinearLayout?,
        private val startLayout: LinearLayout?,
        private val jindu: ProgressBar?,
        private val status2: TextView?,
        private val view: View?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            handleDeleteStatus(
                listener,
                activity,
                helper,
                initLayout,
                startLayout,
                jindu,
                status2,
                view as ImageView?,
                v
            )
        }

        companion object {
            /**
             * Acts on the tapped item by its current status. For 0 and 5 the item is only removed
             * and the total size recomputed. For 1, 3 and 4 all running work is disposed, the item
             * removed, isUploading cleared and processNextFile run after one second; 3 and 4 first
             * set the upload record to "2". For -1 the item is reset in place instead of removed.
             */
            private fun handleDeleteStatus(
                listener: FileInForBean?,
                activity: PiLiangActivity,
                helper: BaseViewHolder?,
                initLayout: LinearLayout?,
                startLayout: LinearLayout?,
                jindu: ProgressBar?,
                status2: TextView?,
                view: ImageView?,
                v: View?
            ) {
                LogUtils.log("upRecord", "删除任务的状态status:" + (listener?.status?.toString() ?: "null"))
                if (listener?.status == 0) {
                    // Removal uses the holder's layout position as the index into activity.files,
                    // so rows and that list must share indexes; notifyDataSetChanged then rebinds
                    // every row.
                    activity.files.removeAt(helper!!.getLayoutPosition())
                    activity.adapter?.notifyDataSetChanged()
                    activity.updateTotalSize()
                } else if (listener?.status == 5) {
                    activity.files.removeAt(helper!!.getLayoutPosition())
                    activity.adapter?.notifyDataSetChanged()
                    activity.updateTotalSize()
                } else if (listener?.status == 1) {
                    activity.disposeAll()
                    activity.files.removeAt(helper!!.getLayoutPosition())
                    activity.adapter?.notifyDataSetChanged()
                    activity.updateTotalSize()
                    activity.isUploading = false
                    // Handler() takes the looper of the clicking thread, the main thread, so
                    // processNextFile runs there one second after disposeAll and the list update.
                    Handler().postDelayed(Runnable {
                        refreshListDelayed(activity)
                    }, 1000)
                } else if (listener?.status == 3) {
                    activity.updateUploadRecord("2", activity.fileKey)
                    LogUtils.log("tag", "2")
                    activity.disposeAll()
                    activity.files.removeAt(helper!!.getLayoutPosition())
                    activity.adapter?.notifyDataSetChanged()
                    activity.updateTotalSize()
                    activity.isUploading = false
                    Handler().postDelayed(Runnable {
                        refreshListAfterError(activity)
                    }, 1000)
                } else if (listener?.status == 4) {
                    activity.updateUploadRecord("2", activity.fileKey)
                    LogUtils.log("tag", "3")
                    activity.disposeAll()
                    activity.files.removeAt(helper!!.getLayoutPosition())
                    activity.adapter?.notifyDataSetChanged()
                    activity.updateTotalSize()
                    activity.isUploading = false
                    Handler().postDelayed(Runnable {
                        refreshListAfterSuccess(activity)
                    }, 1000)
                } else if (listener?.status == -1) {
                    // The failed bean goes back to status 0, the waiting state in convert, while
                    // its row is switched here directly to the uploading look with progress 0,
                    // without a rebind.
                    listener?.status = 0

                    initLayout?.visibility = View.GONE
                    startLayout?.visibility = View.VISIBLE
                    jindu!!.visibility = View.VISIBLE
                    jindu.progress = 0

                    status2!!.text = "正在上传中..."
                    status2.setTextColor(Color.parseColor("#3C76F8"))
                    view!!.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.piliang_del))
                    activity.updateProgressBar()

                    // 未在处理中时，延迟处理下一个文件
                    if (!activity.isBusy) {
                        activity.isBusy = true
                        Handler().postDelayed(Runnable {
                            refreshListAfterCancel(activity)
                        }, 1000)
                    }
                }
            }

            /**
             * 删除上传中的任务后处理下一个文件
             */
            private fun refreshListDelayed(activity: PiLiangActivity) {
                // Like the three helpers below, this only calls processNextFile on the activity.
                activity.let {
                    it.processNextFile()
                }
            }

            /**
             * 删除转换中的任务后处理下一个文件
             */
            private fun refreshListAfterError(activity: PiLiangActivity) {
                activity.let {
                    it.processNextFile()
                }
            }


            /**
             * 删除下载中的任务后处理下一个文件
             */
            private fun refreshListAfterSuccess(activity: PiLiangActivity) {
                activity.let {
                    it.processNextFile()
                }
            }

            /**
             * 重置失败的任务后处理下一个文件
             */
            private fun refreshListAfterCancel(activity: PiLiangActivity) {
                activity.let {
                    it.processNextFile()
                }
            }
        }
    }

}
