/*
 * Holds one scroll callback, replaced by each setScrollCallback call.
 */
package com.talbevia.live.activity.ranklist

import androidx.fragment.app.Fragment

/**
 * The PK ranking page of the rank list screen. RankListActivity reports page selections and
 * takes scroll progress from it, but adds no such page, so it only carries that contract: it
 * reports its progress (how far its header has scrolled, 0 at the top) to the callback.
 */
class PKRankListFragment : Fragment() {
    private var scrollCallback: ((Float) -> Unit)? = null

    fun setScrollCallback(callback: (Float) -> Unit) {
        scrollCallback = callback
    }

    fun notifyScrollProgress() {
        // Always reports 0, the top; before a callback is set, nothing happens.
        scrollCallback?.invoke(0f)
    }
}
