/*
 * Keeps one main-looper Handler and one cached thread pool, each created on first use and shared
 * by all callers. post, postDelayed and remove act on the same Handler, so remove cancels only
 * runnables posted through this object. runOnMainThread runs inline on the main thread and posts
 * from anywhere else.
 */
package com.quararen.ut

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Runs work on the main looper, or on a background thread. */
object MainThreadHelper {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * A cached pool starts threads as needed and reuses idle ones.
     */
    private val background by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun remove(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    /** Runs at once when already on the main thread, else posts. */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else post(runnable)
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) = runOnMainThread(runnable)

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        background.execute(runnable)
    }
}
