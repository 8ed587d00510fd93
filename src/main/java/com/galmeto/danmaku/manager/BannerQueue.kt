/*
 * Holds waiting items in arrival order, plus the views they may play on. bindView, enqueue and a
 * view's finish step all call playNext. A view only calls back after its own bindManager has been
 * called, which bindView does not do.
 */
package com.galmeto.danmaku.manager

import com.galmeto.danmaku.view.BannerView
import java.util.LinkedList

/**
 * Plays queued items on the bound views one after another: an item goes to the first bound view
 * that is free, and a view that finishes asks for the next item.
 */
open class BannerQueue<T> {
    private val queue = LinkedList<T>()
    private val views = ArrayList<BannerView<T>>()

    fun bindView(view: BannerView<T>) {
        if (!views.contains(view)) views.add(view)
        playNext()
    }

    fun enqueue(item: T) {
        queue.add(item)
        playNext()
    }

    /** Called by a view when it has finished its item. */
    fun playNext() {
        while (queue.isNotEmpty()) {
            // Fills every free view before returning. For example, two views and three items start
            // two items at once and leave one waiting.
            val free = views.firstOrNull { !it.isPlaying() } ?: return
            free.play(queue.poll()!!)
        }
    }

    fun release() {
        queue.clear()
        views.forEach { it.stop() }
        views.clear()
    }
}
