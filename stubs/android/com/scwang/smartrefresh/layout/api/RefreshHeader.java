package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout 1.x (not served): the view shown while refreshing. */
public interface RefreshHeader {
    View getView();
}
