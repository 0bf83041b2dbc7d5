package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Stand-in for SmartRefreshLayout 1.x (not served): called for every new layout. */
public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
