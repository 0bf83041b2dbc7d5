/*
 * Handles the service address result for one item: on code 1 with data it sets status 1, refreshes
 * that row and starts the OCR upload or the plain service upload depending on isOcrCheck; every
 * other case resets the item.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean

/**
 * 服务地址处理器
 */
class ServiceAddressHandler(
    private val fileInForBean: FileInForBean,
    private val activity: PiLiangActivity,
    private val fileKey: String,
    private val view: View
) : (ServiceAddressBean?) -> Unit {
    override fun invoke(bean: ServiceAddressBean?) {
        // A null bean makes bean?.code null rather than 1, so it takes the reset branch; inside,
        // bean is smart-cast to non-null.
        if (bean?.code == 1) {
            if (bean.data != null) {
                fileInForBean.status = 1
                activity.getAdapter()?.notifyItemChanged(fileInForBean.mindex)
                if (activity.isOcrCheck()) {
                    // OCR也是打开状态
                    activity.launchUploadOcrFile(bean, fileInForBean, fileKey, view)
                } else {
                    // 只开启安全审核
                    activity.uploadServiceFile(bean, fileInForBean, fileKey, view)
                }
            } else {
                // 获取 serviceaddress 错误
                activity.resetItemState(view,fileInForBean)
            }
        } else {
            // 获取 serviceaddress 错误
            activity.resetItemState(view,fileInForBean)
        }
    }
}
