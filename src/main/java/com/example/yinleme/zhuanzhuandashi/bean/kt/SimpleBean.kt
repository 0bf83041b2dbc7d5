package com.example.yinleme.zhuanzhuandashi.bean.kt

class SimpleBean {
    /**
     * One draggable tile: img is a drawable id, show is false while the tile is being dragged.
     */
    class SimpleBean_2(var show: Boolean, var img: Int)
}
