/*
 * A button whose background is a rounded gradient built from XML attributes, with a shaded variant
 * for the pressed, selected and checked states. init reads the colors, shade factor and
 * orientation, fills both GradientDrawables and registers them in a StateListDrawable.
 * onSizeChanged then sets the corner radius from the height and installs that list as the
 * background.
 */
package com.dramevik.chat.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatButton
import android.util.AttributeSet
import com.dramevik.chat.R

class GradientRoundButton @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {
    private val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
    private var normalDrawable = GradientDrawable()
    private var pressedDrawable = GradientDrawable()
    private var stateDrawable = StateListDrawable()

    private var startColor = accentColor
    // 0 doubles as "no center color", so a layout that sets it to fully transparent gets a
    // two-stop gradient.
    private var centerColor = 0
    private var endColor = accentColor
    private var shadeFactor = -0.20f


    // Index into the eight orientations; toOrientation falls back to LEFT_RIGHT outside 0..7.
    private var orientationIndex: Int

    init {
        // attribute indices within R.styleable.GradientRoundButton
        val ty = context.obtainStyledAttributes(attrs, R.styleable.GradientRoundButton)
        startColor = ty.getColor(4, accentColor)
        centerColor = ty.getColor(0, 0)
        endColor = ty.getColor(2, accentColor)
        shadeFactor = ty.getFloat(1, -0.20f)
        // The default is LEFT_RIGHT.ordinal, which is 6 in the platform enum, and toOrientation
        // maps 6 back to LEFT_RIGHT.
        orientationIndex = ty.getInt(3, GradientDrawable.Orientation.LEFT_RIGHT.ordinal)
        ty.recycle()

        normalDrawable.shape = GradientDrawable.RECTANGLE
        pressedDrawable.shape = GradientDrawable.RECTANGLE
        normalDrawable.orientation = toOrientation(orientationIndex)
        pressedDrawable!!.orientation = toOrientation(orientationIndex)

        if (centerColor == 0) {
            normalDrawable.colors = intArrayOf(startColor, endColor)
            pressedDrawable!!.colors = intArrayOf(adjustColor(startColor),
                    adjustColor(endColor))
        } else {
            normalDrawable.colors = intArrayOf(startColor,
                    centerColor, endColor)
            pressedDrawable!!.colors = intArrayOf(adjustColor(startColor),
                    adjustColor(centerColor), adjustColor(endColor))
        }


        // Entries are matched in the order they are added, so the normal drawable, added last, is
        // used only when none of these three states apply.
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable!!)
        stateDrawable.addState(intArrayOf(android.R.attr.state_selected), pressedDrawable!!)
        stateDrawable.addState(intArrayOf(android.R.attr.state_checked), pressedDrawable!!)
        stateDrawable.addState(intArrayOf(0), normalDrawable!!)

    }

    // Adds shadeFactor to saturation and subtracts it from brightness. With the default -0.20, HSV
    // (200, 0.9, 0.5) becomes (200, 0.7, 0.7), a paler and lighter color. Android pins components
    // that fall outside 0..1.
    private fun adjustColor(color: Int): Int {
        val rgbToHsv = FloatArray(3)
        Color.colorToHSV(color, rgbToHsv)
        rgbToHsv[1] = rgbToHsv[1] + shadeFactor
        rgbToHsv[2] = rgbToHsv[2] - shadeFactor
        return Color.HSVToColor(rgbToHsv)
    }

    private fun toOrientation(orientationIndex: Int): GradientDrawable.Orientation {
        when (orientationIndex) {
            0 -> return GradientDrawable.Orientation.TOP_BOTTOM
            1 -> return GradientDrawable.Orientation.TR_BL
            2 -> return GradientDrawable.Orientation.RIGHT_LEFT
            3 -> return GradientDrawable.Orientation.BR_TL
            4 -> return GradientDrawable.Orientation.BOTTOM_TOP
            5 -> return GradientDrawable.Orientation.BL_TR
            6 -> return GradientDrawable.Orientation.LEFT_RIGHT
            7 -> return GradientDrawable.Orientation.TL_BR
        }
        return GradientDrawable.Orientation.LEFT_RIGHT
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Half the height gives fully rounded ends; for example, a height of 96 px gives a 48 px
        // radius. This is recomputed on every resize.
        normalDrawable!!.cornerRadius = h / 2f
        pressedDrawable!!.cornerRadius = h / 2f
        // Replaces any background set in XML each time the size changes.
        background = stateDrawable
    }

}
