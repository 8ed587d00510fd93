package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The host's bar at the foot of the room; its state is 1 out of a PK. */
class LiverFootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var state = 1
        private set

    fun setState(state: Int) {
        this.state = state
    }
}
