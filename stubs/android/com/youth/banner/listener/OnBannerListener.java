package com.youth.banner.listener;

/** Stand-in for youth Banner 1.4 (not served): told which page was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
