/*
 * Keeps the tag list as given, without copying it. TagFlowLayout asks it for one view per tag.
 */
package com.galmeto.base.widget.flowlayout

import android.view.View
import com.galmeto.base.widget.FlowLayout

/** The tags of a TagFlowLayout and the view of each. */
abstract class TagAdapter<T>(private val tags: List<T>) {
    val count: Int
        get() = tags.size

    fun getItem(position: Int) = tags[position]

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View
}
