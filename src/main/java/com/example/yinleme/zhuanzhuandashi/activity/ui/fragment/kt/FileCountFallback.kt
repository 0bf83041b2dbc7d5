/*
 * Supplies an empty FileCountBean as the result whenever a Throwable is handled.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

private val FileCountFallback: (Throwable) -> FileCountBean = { FileCountBean() }
