/*
 * Callbacks raised by the combo views, which pass themselves in; DoubleClickStyle2 only ever
 * raises the end.
 */
package com.galmeto.lib_giftview.callback

import android.widget.RelativeLayout

/** A combo view's taps (send again) and its end (no tap for a while). */
interface DoubleClickListener {
    fun onDoubleClick(doubleHitView: RelativeLayout)
    fun onDoubleClickEnd(doubleHitView: RelativeLayout)
}
