/*
 * Shows a user's level as a badge drawn over a cover image. At construction the layout is inflated
 * into this frame and the level TextView gets a DIN typeface from assets. onMeasure rescales that
 * text in proportion to the measured width. setLevel writes the number, then picks the cover
 * drawable by testing thresholds from highest to lowest. Levels 101 and up show a stage image with
 * the number hidden, and lower levels keep the number over a banded image.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.utils.ScreenUtils

class BigUserLevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initViewView()
    }

    private fun initViewView() {
        // Attaching to this (attachToRoot true) makes the inflated views children of this frame,
        // so findViewById on this view reaches tvLevel and ivCover.
        LayoutInflater.from(context).inflate(R.layout.view_user_leve_big, this, true)
        val mgr = context.assets
        // The font is loaded from assets again for every instance; createFromAsset throws if the
        // asset cannot be read.
        val typeFace = Typeface.createFromAsset(mgr, "DINCond-Bold.otf")
        //DIN字体
        findViewById<TextView>(R.id.tvLevel)
            .setTypeface(typeFace)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Text is rescaled only once the view has a parent; the spec's size is used whatever its
        // mode.
        if (parent != null) {

            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            // The width is converted to dp; setTextSize without a unit treats the result as sp, so
            // a width of 126 dp gives 20 * 126 / 84 = 30, and 42 dp gives 10.
            val sp = ScreenUtils.px2dip(context, widthSize)
            //按宽度等比缩放字号，宽度84时字号为20
            val textSize = 20 * (sp / 84.0f)
            findViewById<TextView>(R.id.tvLevel)
                .setTextSize(textSize)
        }
    }


    /**
     * The text is set and shown before parsing, so a non-numeric level throws
     * NumberFormatException from parseInt after the raw string is already displayed.
     */
    fun setLevel(level: String) {

        findViewById<TextView>(R.id.tvLevel).text = level
        findViewById<TextView>(R.id.tvLevel).visibility=View.VISIBLE
        val iLevel = Integer.parseInt(level);
        // Thresholds are tested from the top down, so each level stops at the first one it
        // reaches. 105 and above uses stage 9, and each step down to 101 uses one stage lower,
        // ending at stage 5. Each of these hides the number.
        if (iLevel >= 105) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_9)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 104) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_8)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 103) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_7)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 102) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_6)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 101) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_5)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        // From here the number stays visible over a band image, so 81 through 100 share one
        // drawable and, for example, 60 falls through to the 41–60 band.
        if (iLevel >= 81) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_81_100)
            return
        }
        if (iLevel >= 61) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_61_80)
            return
        }
        if (iLevel >= 41) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_41_60)
            return
        }
        if (iLevel >= 21) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_21_40)
            return
        }
        // Anything below 21, including 0 and negative values, gets the 1–20 image.
        findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_big_1_20)
        return

    }


}
