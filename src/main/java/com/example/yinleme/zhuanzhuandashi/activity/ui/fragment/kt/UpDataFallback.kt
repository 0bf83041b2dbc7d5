/*
 * Supplies an empty UpDataBean as the result whenever a Throwable is handled.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.UpDataBean

private val UpDataFallback: (Throwable) -> UpDataBean = { UpDataBean() }
