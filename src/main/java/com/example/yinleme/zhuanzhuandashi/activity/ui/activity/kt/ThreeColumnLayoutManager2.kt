package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Fixed three-column grid for FindVideoActivity that turns off its own vertical scrolling by
 * returning false.
 */
internal class ThreeColumnLayoutManager2(activity: FindVideoActivity) : GridLayoutManager(activity, 3) {
    override fun canScrollVertically(): Boolean = false
}
