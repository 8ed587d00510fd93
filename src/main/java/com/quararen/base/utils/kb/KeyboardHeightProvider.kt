/*
 * start registers one layout listener on the decor view; measure runs on each layout and reports
 * only changes; close removes the listener and drops the observer. start can run again after
 * close.
 */
package com.quararen.base.utils.kb

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Measures the soft keyboard as the part of the activity's window that the visible frame leaves
 * out at the bottom, and tells the observer whenever that height changes, between start and close.
 */
class KeyboardHeightProvider(private val activity: Activity?) {
    private var observer: KeyboardHeightObserver? = null
    private var rootView: View? = null
    /**
     * -1 ensures the very first measurement is reported, even when it is 0.
     */
    private var lastHeight = -1

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { measure() }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    fun start() {
        // A second start while running is ignored, so the listener is never added twice.
        if (rootView != null) return
        val view = activity?.window?.decorView ?: return
        rootView = view
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun close() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        rootView = null
        observer = null
    }

    private fun measure() {
        val view = rootView ?: return
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        // For a 2000 px root with a visible bottom of 1250, the height is 750, and negative values
        // clamp to 0.
        val height = (view.rootView.height - frame.bottom).coerceAtLeast(0)
        if (height == lastHeight) return
        lastHeight = height
        observer?.onKeyboardHeightChanged(height, view.resources.configuration.orientation)
    }
}
