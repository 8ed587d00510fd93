/*
 * Shows the small level badge. At construction it inflates its layout into this frame and puts the
 * DIN typeface on the level text. setLevel sets the number's end margin by digit count, then picks
 * the cover drawable by level band. Unlike the big badge, text size is not rescaled during
 * measure. Levels 101 and up show a stage image with the number hidden, and lower levels keep the
 * number over a banded image.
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
import com.quararen.ut.ViewUtil
import com.galmeto.base.R

class SmallUserLevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initViewView()
    }

    private fun initViewView() {
        // Attaching to this makes tvLevel and ivCover children of this frame, so findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_user_leve, this, true)
        val mgr = context.assets
        // The font is read from assets again for each instance; createFromAsset throws if the
        // asset cannot be read.
        val typeFace = Typeface.createFromAsset(mgr, "DINCond-Bold.otf")
        //DIN字体
        findViewById<TextView>(R.id.tvLevel)
            .setTypeface(typeFace)
    }

    /**
     * Measures exactly as FrameLayout does, so the text keeps the size given in the layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    fun setLevel(level: String) {

        // Parsing comes before any view change, so a non-numeric string throws
        // NumberFormatException and leaves the badge unchanged.
        val iLevel = Integer.parseInt(level);
        val tvLevel=findViewById<TextView>(R.id.tvLevel)
        // The cast resolves to FrameLayout.LayoutParams and holds only while tvLevel's parent is a
        // FrameLayout; otherwise it throws ClassCastException.
        val lp=tvLevel.layoutParams as LayoutParams
        // The margin shrinks as the string grows: "7" gets 8dp, "42" gets 5dp and "100" gets 2dp.
        // Length counts characters, so a minus sign or leading zeros count too.
        if (level.length>2){
            lp.marginEnd= ViewUtil.dp2px(2f);
        }else if (level.length>1){
            lp.marginEnd= ViewUtil.dp2px(5f);

        }else{
            lp.marginEnd= ViewUtil.dp2px(8f);

        }
        // Reassigning layoutParams requests a new layout so the changed margin is applied.
        tvLevel.layoutParams=lp

        findViewById<TextView>(R.id.tvLevel).text = level
        findViewById<TextView>(R.id.tvLevel).visibility=View.VISIBLE

        // Thresholds run from the top down: 105 and above uses stage 9, and each step down to 101
        // uses one stage lower, ending at stage 5. Each of these hides the number.
        if (iLevel >= 105) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_9)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 104) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_8)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 103) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_7)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 102) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_6)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        if (iLevel >= 101) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_5)
            findViewById<TextView>(R.id.tvLevel).visibility=View.GONE
            return
        }
        // Below 101 the number stays visible over a band image; 81 through 100 share this one.
        if (iLevel >= 81) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_81_100)

            return
        }
        if (iLevel >= 61) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_61_80)
            return
        }
        if (iLevel >= 41) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_41_60)
            return
        }
        if (iLevel >= 21) {
            findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_21_40)
            return
        }
        // Anything below 21, including 0 and negatives, gets the 1–20 image.
        findViewById<ImageView>(R.id.ivCover).setImageResource(R.drawable.flag_icon_level_stage_small_1_20)
        return

    }


}
