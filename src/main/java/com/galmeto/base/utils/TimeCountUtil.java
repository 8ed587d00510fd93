/*
 * Counts down from totalMillis with a CountDownTimer, passing each tick and the end to an optional
 * listener. start always replaces any running timer, counting tells whether a countdown is live,
 * and cancel stops it. Because cancel listens for ON_DESTROY, adding this object as an observer of
 * an activity or fragment lifecycle stops the countdown when that owner is destroyed.
 */
package com.galmeto.base.utils;

import android.os.CountDownTimer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/** A countdown of totalMillis in one-second ticks, stopped when its lifecycle owner is destroyed. */
public class TimeCountUtil implements LifecycleObserver {
    private long totalMillis;
    private CountDownTimer timer;
    /**
     * True from start until onFinish or cancel.
     */
    private boolean counting;
    private TimeCountUtilListener listener;

    public TimeCountUtil(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public void setTimeCountUtilListener(TimeCountUtilListener listener) {
        this.listener = listener;
    }

    /** The length of the next countdown that start() begins. */
    public void setTotalTime(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public boolean isCountDownTimering() {
        return counting;
    }

    public void start() {
        // Cancelling first keeps two timers from ticking the same listener.
        if (timer != null) timer.cancel();
        counting = true;
        timer = new CountDownTimer(totalMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                counting = false;
                if (listener != null) listener.onFinish();
            }
        }.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cancel() {
        // Before any start, timer is null and this only clears counting.
        if (timer != null) timer.cancel();
        counting = false;
    }

    public interface TimeCountUtilListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
