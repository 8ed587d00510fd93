/*
 * Shows a small level badge: the number text is the given level, and the container's background is
 * one of five drawables chosen by level band. Both constructors inflate view_level_small into this
 * view, so setLevel can look up its children by id straight after construction.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.live.R

class CommonLevelView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_level_small, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_level_small, this, true)
    }

    fun setLevel(level: Int) {
        // The bands are inclusive, so 45 falls in 41..60 and 81 in the last band. A negative
        // level, or one above 10000, matches no branch and keeps the previous background, though
        // the text still updates.
        when (level) {
            in 0..20 -> findViewById<LinearLayout>(R.id.llLevelContainer)
                .setBackgroundResource(R.drawable.shape_8ada88_a0ca5e_9)
            in 21..40 -> findViewById<LinearLayout>(R.id.llLevelContainer)
                .setBackgroundResource(R.drawable.shape_5bffd9_54c3ff_9)
            in 41..60 -> findViewById<LinearLayout>(R.id.llLevelContainer)
                .setBackgroundResource(R.drawable.shape_ffda7e_ff9176_9)
            in 61..80 -> findViewById<LinearLayout>(R.id.llLevelContainer)
                .setBackgroundResource(R.drawable.shape_ff8e8e_ff61c7_9)
            in 81..10000 -> findViewById<LinearLayout>(R.id.llLevelContainer)
                .setBackgroundResource(R.drawable.shape_8a6dff_be6aff_9)
        }
        findViewById<TextView>(R.id.tvText).text = level.toString()
    }

}
