/*
 * Called by KeyboardHeightProvider only when the height differs from the last one reported.
 */
package com.quararen.base.utils.kb

/** Told the soft keyboard's height (0 when it is down) and the screen orientation. */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
