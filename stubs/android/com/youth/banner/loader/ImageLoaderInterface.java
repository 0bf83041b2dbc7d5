package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Stand-in for youth Banner 1.4 (not served): makes and fills one page's view. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
