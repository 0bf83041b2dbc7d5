/*
 * Runnable posted to the package RecyclerView; it refreshes the whole adapter on a later pass when
 * a refresh is asked for during layout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

public class NotifyDataChangedTask implements Runnable {
    public final PackageItemClickListener listener;

    public NotifyDataChangedTask(PackageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.callback.packageRecycler.getAdapter().notifyDataSetChanged();
    }
}
