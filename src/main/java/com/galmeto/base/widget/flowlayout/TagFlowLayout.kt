/*
 * Rebuilds its children each time adapter is assigned: the old views are removed and one view per
 * tag is added in list order. Null leaves the layout empty.
 */
package com.galmeto.base.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import com.galmeto.base.widget.FlowLayout

/** A FlowLayout showing the tags of its adapter. */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {
    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.let { addTags(it) }
        }

    /**
     * This generic helper captures the star-projected adapter's type, so getItem's result can be
     * passed back into getView.
     */
    private fun <T> addTags(adapter: TagAdapter<T>) {
        for (i in 0 until adapter.count) addView(adapter.getView(this, i, adapter.getItem(i)))
    }
}
