/*
 * Keeps a container collapsed to zero height until expand() is called, then animates it open to
 * its natural content height. While it is collapsed, onMeasure measures the content with a loose
 * height bound and keeps the tallest result in targetHeight. expand() feeds that value to a
 * ValueAnimator, which rewrites the layout height on every frame. The view needs layout params
 * from a parent before its first measure.
 */
package com.quararen.peiliao.view.callcommend

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class ExpandLayout : LinearLayout {

    private var expanded = false
    private var duration = 250
    private var targetHeight = 0f

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    fun init() {
    }

    /**
     * Runs at most once because of the expanded flag. The height animates from 0 to targetHeight,
     * and the start is delayed by the same amount as the duration. With the default 250 and 240 px
     * of content, the view waits 250 ms and then grows over 250 ms.
     */
    fun expand() {
        if (expanded) {
            return
        }
        expanded = true
        val animator = ValueAnimator.ofFloat(0f, targetHeight)
        animator.duration = duration.toLong()
        animator.startDelay = duration.toLong()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            setViewHeight(this@ExpandLayout, value.toInt())
        }
        animator.start()
    }

    private fun setViewHeight(v: View, height: Int) {
        val layoutParams: ViewGroup.LayoutParams = v.getLayoutParams()
        layoutParams.height = height
        v.requestLayout()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!expanded) {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(100000, MeasureSpec.AT_MOST)
            )
            // Example: content that measures 240 px sets targetHeight to 240 and collapses the
            // height to 0. A later, smaller measure leaves both unchanged.
            val measuredHeight = measuredHeight.toFloat()
            Log.d("measuredHeight", "measuredHeight.toFloat()$measuredHeight")
            if (measuredHeight > targetHeight) { //只做展开处理
                targetHeight = measuredHeight
                setViewHeight(this, 0)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
