/*
 * Each helper listens to its view's global layouts, compares the visible window frame with the
 * root view's height, and on a change of state notifies every listener in the shared companion
 * list.
 */
package com.quararen.ut.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the window of view for the soft keyboard (the visible part of the window shrinking by
 * more than a quarter of the screen) and tells the registered listeners when it opens or closes.
 */
class KeyboardStateHelper(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The last reported state, so each opening or closing is reported once however many layouts
     * follow.
     */
    private var opened = false

    init {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        val screen = view.rootView.height
        val keyboard = screen - rect.bottom
        // Example: root height 2000 and visible bottom 1100 give 900, above 2000 / 4 = 500, so it
        // counts as open.
        if (!opened && keyboard > screen / 4) {
            opened = true
            listeners.forEach { it.onSoftKeyboardOpened(keyboard) }
        } else if (opened && keyboard <= screen / 4) {
            opened = false
            listeners.forEach { it.onSoftKeyboardClosed() }
        }
    }

    fun release() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)
        fun onSoftKeyboardClosed()
    }

    companion object {
        /**
         * Shared by all helpers: every instance notifies all listeners, and addIfAbsent ignores a
         * listener added twice.
         */
        private val listeners = CopyOnWriteArrayList<SoftKeyboardStateListener>()

        @JvmStatic
        fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
            listeners.addIfAbsent(listener)
        }

        @JvmStatic
        fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
            listeners.remove(listener)
        }
    }
}
