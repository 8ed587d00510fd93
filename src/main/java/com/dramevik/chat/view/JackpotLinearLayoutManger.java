/*
 * A linear layout manager that can lock vertical scrolling and change the pace of its smooth
 * scrolls. setScrolling and setSpeedRatio change state that is read on every scroll request, so
 * they take effect from the next scroll.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The topic draw's reel: scrolls only while setScrolling(true) (a draw spinning), and its smooth
 * scrolls run at speedRatio of the usual speed.
 */
public class JackpotLinearLayoutManger extends LinearLayoutManager {
    /**
     * Divides the time per pixel, so 2 makes a smooth scroll twice as fast and 0.5 makes it half
     * as fast.
     */
    private float speedRatio = 1f;
    /**
     * Starts true, so the list scrolls normally until setScrolling(false) is called.
     */
    private boolean scrolling = true;

    public JackpotLinearLayoutManger(Context context) {
        super(context);
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public boolean canScrollVertically() {
        // While scrolling is false, RecyclerView treats the list as not vertically scrollable, so
        // drags do not move it.
        return scrolling && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is milliseconds per pixel, so with a ratio of 0.5 each pixel
                // takes twice as long.
                return super.calculateSpeedPerPixel(displayMetrics) / speedRatio;
            }
        };
        // Each call builds a new scroller, so a later call replaces a scroll that is still
        // running.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
