/*
 * Draws a circular record button and turns a press, drag and release into TouchCallback calls.
 * onTouchEvent sets withinBounds from how far the finger has moved from where it went down, and
 * onDraw reads the same flag to choose between the normal paint and icon and the cancel paint and
 * icon. Progress set from outside is drawn as an arc that starts at 12 o'clock, over a fixed inner
 * ring. onSizeChanged records the size and centers the icons, and onDraw draws nothing until that
 * has happened.
 */
package com.dramevik.chat.pages.im.chat.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.quararen.ut.ViewUtil
import com.dramevik.chat.R

/**
 * @Description 录制按钮
 */
class VoiceRecordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var touchStartX = 0f
    private var touchStartY = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var touching = false
    var touchCallback: TouchCallback? = null

    interface TouchCallback {
        fun onPress()
        fun onRelease(isWithin: Boolean)
        fun onInRangeChanged(isInRange: Boolean)
    }

    //#文字
    private val textPaint: Paint = Paint()
    private var text: String = ""
    private var textColor = Color.BLUE

    //#圆形
    private val fillPaint: Paint = Paint()
    private var idleColor = Color.WHITE
    private var pressedColor = Color.WHITE

    //#阴影
    private val shadowPaint: Paint = Paint()

    //阴影颜色
    private var shadowColor = Color.GRAY

    //阴影半径
    private var shadowRadius = 0f
    private var shadowEnabled = false

    //#进度条
    private val progressPaint: Paint = Paint()

    //取消的进度条
    private val cancelProgressPaint: Paint = Paint()

    //环形
    private val ringColor: Int = Color.parseColor("#F4F4F4")
    private val ringPaint = Paint()
    private val arcBounds = RectF()

    //手指是否在范围内（松手时发送）
    private var withinBounds = false
    private var maxProgress = 60
    /**
     * Starts equal to maxProgress, so before any setProgress call the ring is drawn full.
     */
    private var progress = maxProgress


    private var normalIcon: Drawable? = null
    private var cancelIcon: Drawable? = null
    private var progressColor = 0
    private var cancelProgressColor = 0
    private var strokeWidth = 0
    private var textSize = 0

    init {
        // The numeric indices are positions in the VoiceRecordCircleView styleable array and must
        // match that array's order. Adding or reordering attributes there changes what each read
        // returns.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecordCircleView)
        normalIcon = typedArray.getDrawable(0)
        cancelIcon = typedArray.getDrawable(1)
        idleColor = typedArray.getColor(5, Color.WHITE)
        pressedColor = typedArray.getColor(6, Color.WHITE)
        shadowColor = typedArray.getColor(7, Color.GRAY)
        shadowRadius = typedArray.getFloat(8, 24f)
        shadowEnabled = typedArray.getBoolean(12, false)
        progressColor = typedArray.getColor(9, Color.BLUE)
        cancelProgressColor = typedArray.getColor(10, Color.BLUE)
        // Read as a plain integer with no dp conversion, so the default is 10 raw pixels. It also
        // sets every arc's inset in onDraw.
        strokeWidth = typedArray.getInt(11, 10)
        textColor = typedArray.getInt(3, Color.BLUE)
        textSize = typedArray.getInt(4, ViewUtil.dp2px(16f))

        typedArray.recycle()



        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = idleColor
        shadowPaint.color = Color.WHITE
        shadowPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.color = progressColor
        progressPaint.strokeWidth = strokeWidth.toFloat()
        // 默认颜色
        progressPaint.shader = null

        cancelProgressPaint.isAntiAlias = true
        cancelProgressPaint.style = Paint.Style.STROKE
        cancelProgressPaint.strokeCap = Paint.Cap.ROUND
        cancelProgressPaint.color = cancelProgressColor
        cancelProgressPaint.strokeWidth = strokeWidth.toFloat()
        // 默认颜色
        cancelProgressPaint.shader = null


        ringPaint.isAntiAlias = true
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeCap = Paint.Cap.ROUND
        ringPaint.color = ringColor
        ringPaint.strokeWidth = strokeWidth.toFloat()
        // 默认颜色
        ringPaint.shader = null

        //字体
        textPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.textSize = textSize.toFloat()
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Starts as in range so the first draw uses the normal paint and icon.
        withinBounds = true


    }

    fun reset() {
        withinBounds = true
        // Uses a fixed 60, not maxProgress, so the ring is full only when the maximum is also 60.
        progress = 60
        invalidate()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Before onSizeChanged has run both sizes are 0, and drawing is skipped.
        if (viewWidth == 0 || viewHeight == 0) return;

        // The radius uses only the width, so the circle fills the view only when it is square.
        canvas?.drawCircle(
            viewWidth / 2f,
            viewHeight / 2f,
            viewWidth / 2f,
            fillPaint
        ) //内部背景
        //绘制内环 需要缩小一下大小
        arcBounds.set(
            (strokeWidth / 2f + strokeWidth),
            (strokeWidth / 2f + strokeWidth),
            (width - strokeWidth / 2f - strokeWidth),
            (height - strokeWidth / 2f - strokeWidth)
        )
        canvas?.drawArc(arcBounds, 0.0f, 360f, false, ringPaint)//绘制环形背景

        if (withinBounds) {

            // The progress arc is inset by half a stroke so its stroke stays inside the view. With
            // width 200 and stroke 10, the bounds are 5..195.
            arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f)
            // 绘制外环进度
            canvas?.drawArc(arcBounds, -90f, progress * 1.0f / maxProgress * 360, false, progressPaint)

            normalIcon?.draw(canvas!!)
        } else {
            arcBounds.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, height - strokeWidth / 2f)
            canvas?.drawArc(
                arcBounds,
                -90f,
                progress * 1.0f / maxProgress * 360,
                false,
                cancelProgressPaint
            )//绘制取消的进度条

            cancelIcon?.draw(canvas!!)

        }


    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        normalIcon?.let {
            val intrinsicWidth = it.intrinsicWidth
            val intrinsicHeight = it.intrinsicHeight
            // Centers the icon at its intrinsic size. A 48-pixel icon in a 200-pixel view gets
            // bounds 76..124. Integer halving drops a pixel for odd sizes, so a 47-pixel icon
            // spans 77..123.
            it.setBounds(
                w / 2 - intrinsicWidth / 2,
                h / 2 - intrinsicHeight / 2,
                w / 2 + intrinsicWidth / 2,
                h / 2 + intrinsicHeight / 2
            )
        }
        cancelIcon?.let {
            val intrinsicWidth = it.intrinsicWidth
            val intrinsicHeight = it.intrinsicHeight
            it.setBounds(
                w / 2 - intrinsicWidth / 2,
                h / 2 - intrinsicHeight / 2,
                w / 2 + intrinsicWidth / 2,
                h / 2 + intrinsicHeight / 2
            )
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                touchStartY = event.y
                touching = true
                withinBounds = true
                fillPaint.color = pressedColor
                invalidate()
                touchCallback?.onPress()
                Log.d("onTouchEvent", "ACTION_DOWN $touchStartX    $touchStartY")

                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                val deltaX = Math.abs(x - touchStartX)
                val deltaY = Math.abs(y - touchStartY)
                // In range means under 100 raw pixels from the down point on each axis separately.
                // A drag 120 pixels upward leaves the range even with no sideways movement.
                var isWithinBounds = deltaX < 100 && deltaY < 100
                // Called on every move event, not only when the state flips, so the listener must
                // tolerate repeated calls with the same value.
                touchCallback?.onInRangeChanged(isWithinBounds)
                Log.d("onTouchEvent", "ACTION_MOVE $deltaX    $deltaX     $isWithinBounds")

                // The view is redrawn only when the state flips, which swaps both the arc paint
                // and the icon.
                if (isWithinBounds != withinBounds) {
                    withinBounds = isWithinBounds
                    invalidate()
                }
                withinBounds = isWithinBounds
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                fillPaint.color = idleColor
                invalidate()
                // ACTION_CANCEL is reported the same way as a lift, so a gesture taken away by a
                // parent still delivers onRelease with the last in-range state.
                touchCallback?.onRelease(withinBounds)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置最大`进度`，和总`进度`相等
     *
     * @param maxProgress 最大`进度`
     */
    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        // A progress above the new maximum wraps by modulo, so 60 with a new maximum of 45 becomes
        // 15. The maximum must be positive, because zero makes this modulo throw and the sweep in
        // onDraw divide by zero.
        if (this.progress > maxProgress) {
            // 到周期，重头开始
            this.progress %= maxProgress
        }
        invalidate()
    }

    /**
     * 设置`进度`
     *
     * @param progress `进度`值
     */
    fun setProgress(progress: Int) {
        // When the stored progress already exceeds the maximum, this call only wraps the stored
        // value and does not use the argument. Otherwise the argument is stored unclamped.
        if (this.progress > maxProgress) {
            // 到周期，重头开始
            this.progress %= maxProgress
        } else {
            this.progress = progress
        }
        invalidate()
    }

}
