package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself a little every frame between {@link #start()} and
 * {@link #stop()}; with an endless adapter such as AutoPollAdapter it runs as a banner strip.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long FRAME_MS = 16;
    private static final int STEP_PX = 2;

    private boolean running;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(STEP_PX, STEP_PX);
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        stop();
        running = true;
        postDelayed(scrollStep, FRAME_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(scrollStep);
    }
}
