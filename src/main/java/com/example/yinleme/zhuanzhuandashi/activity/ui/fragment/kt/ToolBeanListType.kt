package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.ToolDataBean
import com.google.gson.reflect.TypeToken

/**
 * 工具列表类型转换（用于 Gson 反序列化）
 */
class ToolBeanListType : TypeToken<List<ToolDataBean>>()
