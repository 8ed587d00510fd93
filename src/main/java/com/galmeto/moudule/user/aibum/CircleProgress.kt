/*
 * Draws a circular progress ring with a centred "prefix + number + suffix" label, and can run a
 * timer that counts the number up or down one step at a time. The init block reads XML attributes
 * into the fields and sets up both paints. onSizeChanged stores the size, fits arcRect to it and
 * builds the gradient. onDraw uses those to paint a solid background ring, the gradient arc and
 * the text. start() and restart() post progressTask on the view's message queue; each run moves
 * progress by one, notifies the listener, redraws and schedules the next step until the value
 * leaves 0..maxProgress.
 */
package com.galmeto.moudule.user.aibum

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.quararen.ut.StrUtil
import com.quararen.ut.ViewUtil
import com.galmeto.moudule.user.R

/**
 * 作用：圆形进度条View 支持正计时和倒计时两种状态，支持渐变。
 */
class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Shared by the timer, setProgress and onDraw; setProgress and the timer's final step pass it
     * through clamp, but the value read in init is not clamped.
     */
    private var progress = 0
    private var width = 0
    private var height = 0
    /**
     * Replaced in init by cp_progress_type, which defaults to COUNT.
     */
    private var progressType: ProgressType = ProgressType.COUNT_BACK
    private var listener : OnCountdownProgressListener? = null
    /**
     * Handed back unchanged in onProgress, so one listener can tell several views apart.
     */
    private var tag : Int = 0

    interface OnCountdownProgressListener{
        fun onProgress(tag : Int, progress : Int)
    }

    fun getTextSuffix(): String? {
        return textSuffix
    }

    fun getDuration(): Long {
        return duration
    }

    //计时任务，每次前进或后退一步
    private val progressTask: Runnable = object : Runnable {
        // Counting back from 100 with maxProgress 100 reports 99, 98 … 0, each followed by a
        // redraw. The next step gives -1, which falls outside the range, so the run ends.
        override fun run() {
            // Drops any other queued copy of this task, so only one step is ever pending.
            removeCallbacks(this)
            when (progressType) {
                ProgressType.COUNT -> progress += 1
                ProgressType.COUNT_BACK -> progress -= 1
            }
            if (progress in 0..maxProgress) {
                listener?.onProgress(tag,progress)
                invalidate()
                // Integer division: a duration of 3000 gives 30 ms per step, about 3 s for 100
                // steps. Any duration below 100 gives a zero delay. The duration is read again at
                // every step.
                postDelayed(this, duration / 100)
            }else{
                // The out-of-range value is clamped but not reported, and nothing is reposted,
                // which stops the timer; for example -1 becomes 0.
                progress = clamp(progress)
            }
        }
    }


    /**
     * Resets the start point for the current type (0 for COUNT, maxProgress for COUNT_BACK), then
     * runs the timer from there.
     */
    fun restart(){
        resetProgressByType()
        start()
    }

    private fun resetProgressByType(){
        when (progressType) {
            ProgressType.COUNT -> progress = 0
            ProgressType.COUNT_BACK -> progress = maxProgress
        }
    }


    /**
     * Stopping first keeps a second start() from queuing a parallel task; the first step runs on
     * the next pass of the main looper.
     */
    fun start() {
        stop()
        post(progressTask)
    }

    fun stop() {
        removeCallbacks(progressTask)
    }

    /**
     * 画笔
     */
    private val paint = Paint()

    /**
     * 圆的外接矩形
     */
    private val arcRect = RectF()

    /**
     * 进度条背景颜色  不支持渐变色
     */
    private var bgColor = Color.WHITE

    /**
     * 画园的渐变开始颜色 开始端
     */
    private var startColor = Color.BLUE

    /**
     * 渐变中间颜色
     */
    private var centerColor = Color.BLUE

    /**
     * 画园的渐变颜色结束端
     */
    private var endColor = Color.BLUE

    /**
     * 画笔宽度
     */
    private var strokeWidth = 8

    /**
     * 进度条最大值
     */
    private var maxProgress = 100

    /**
     * 进度条动画时长
     */
    private var duration: Long = 3000L

    /**
     * 文字画笔
     */
    private val textPaint = TextPaint()

    /**
     * Rebuilt by setColors and onSizeChanged, because a SweepGradient holds its colours and centre
     * fixed once made.
     */
    private var gradientShader: Shader? = null
    //限制进度条进度区间值
    private fun clamp(value: Int): Int {
        // With maxProgress 100, 150 becomes 100 and -3 becomes 0.
        if (value > maxProgress) {
            return maxProgress
        } else if (value < 0) {
            return 0
        }
        return value
    }

    /**
     * view展示数据的类型
     */
    enum class ProgressType {
        COUNT, COUNT_BACK;

        companion object {
            /**
             * Unknown values fall back to COUNT, as does the XML default of COUNT.ordinal, which
             * is 0.
             */
            fun fromValue(value: Int): ProgressType {
                return when (value) {
                    0 -> COUNT
                    1 -> COUNT_BACK
                    else -> COUNT
                }
            }
        }

    }

    private var text: String? = null // 中间文字

    //根据渐变色返回渐变颜色
    protected fun createShader(): Shader {
        // Centred on the stored width and height, so a shader built before the first size change
        // is centred at (0,0); onSizeChanged builds it again. The positions are null, so the
        // colours are spread evenly round the circle.
        val shader: Shader
        // A centerColor of -1 selects the two-colour sweep. setColors defaults centerColor to
        // -1.
        shader = if (centerColor == -1) //两色渐变
            SweepGradient(
                width / 2f, height / 2f, intArrayOf(
                    startColor, endColor
                ), null
            ) else { // 三色渐变
            SweepGradient(
                width / 2f, height / 2f, intArrayOf(
                    startColor, centerColor, endColor
                ), null
            )
        }
        return shader
    }


    /**
     * 获取进度条进度值 是当前进度
     */
    fun getProgress(): Int {
        return progress
    }

    /**
     * @return 获取进度条计数方式
     */
    fun getProgressType(): ProgressType {
        return progressType
    }


    /**
     * 设置进度条计数方式
     *
     * @param progressType
     */
    fun setProgressType(progressType: ProgressType) {
        // The redraw only happens on a later frame, so it already sees the reset progress value.
        this.progressType = progressType
        invalidate()
        resetProgressByType()
    }


    /**
     * 进度条后缀
     */
    private var textSuffix: String? = null


    /**
     * 设置进度条后缀
     *
     * @param textSuffix
     */
    fun setTextSuffix(textSuffix: String?) {
        this.textSuffix = textSuffix
        invalidate()

    }


    fun getText(): String {
        // For example, a null prefix, suffix "%" and progress 40 give "40%". The number is always
        // present, even when both affixes are null.
        return StrUtil.nullToEmpty(getTextPrefix()) + this.getProgress() + StrUtil.nullToEmpty(getTextSuffix())
    }


    /**
     * 进度条前缀
     */
    private var textPrefix: String? = null


    /**
     * @return 进度条前缀
     */
    fun getTextPrefix(): String? {
        return textPrefix
    }


    /**
     * 设置进度条线宽
     * @param strokeWidth
     */
    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        invalidate()
    }


    /**
     * 设置进度条前缀文案（如时间等）
     *
     * @param textPrefix
     */
    fun setTextPrefix(textPrefix: String?) {
        this.textPrefix = textPrefix
        invalidate()
    }

    /**
     * 设置进度
     * @param progress
     */
    fun setProgress(progress: Int) {
        // A running timer is not stopped; its next step continues from the clamped value.
        this.progress = clamp(progress)
        invalidate()
    }

    fun setColors(@ColorInt startColor: Int, @ColorInt centerColor: Int = -1, @ColorInt endColor: Int) {
        this.startColor = startColor
        this.centerColor = centerColor
        this.endColor = endColor
        // Needed because the colours are part of the shader, and changing the fields alone would
        // not change the arc.
        gradientShader = createShader()
        invalidate()
    }


    /**
     * 设置动画时长
     *
     * @param duration
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        invalidate()
    }

    init {
        // Runs after the property initializers above, so attribute values override those defaults.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)

        progressType = ProgressType.fromValue(
            typedArray.getInt(
                R.styleable.CircleProgress_cp_progress_type,
                ProgressType.COUNT.ordinal
            )
        )

        bgColor =  typedArray.getColor(R.styleable.CircleProgress_cp_progress_bg_color, Color.WHITE)

        startColor =  typedArray.getColor(R.styleable.CircleProgress_cp_progress_startcolor, Color.BLUE)
        // Color.WHITE is -1 as an Int, so unless this attribute is given, the arc uses the
        // two-colour sweep.
        centerColor =  typedArray.getColor(R.styleable.CircleProgress_cp_progress_centercolor, Color.WHITE)
        endColor =  typedArray.getColor(R.styleable.CircleProgress_cp_progress_endcolor, Color.BLUE)
        strokeWidth =  typedArray.getInt(R.styleable.CircleProgress_cp_progress_stroke_width, 8)
        progress =  typedArray.getInt(R.styleable.CircleProgress_cp_progress_progress, 0)
        maxProgress =  typedArray.getInt(R.styleable.CircleProgress_cp_progress_max_progress, 100)

        textPrefix = typedArray.getString(R.styleable.CircleProgress_cp_progress_textPrefix)
        textSuffix = typedArray.getString(R.styleable.CircleProgress_cp_progress_textSuffix)

        val textColor =  typedArray.getColor(R.styleable.CircleProgress_cp_progress_textColor, Color.BLACK)
        val textSize =  typedArray.getInt(R.styleable.CircleProgress_cp_progress_textSize, ViewUtil.sp2px(14f))

        typedArray.recycle()

        paint.apply {
            isAntiAlias = true
            // The paint's stroke width is copied here once; onDraw does not set it again.
            strokeWidth = this@CircleProgress.strokeWidth.toFloat()
            style = Paint.Style.STROKE
            // Round caps make both ends of a partial arc rounded.
            strokeCap = Paint.Cap.ROUND
            shader = null
        }

        textPaint.apply {
            isAntiAlias = true
            color = textColor
            this.textSize = textSize.toFloat()
        }
    }


    override fun onDraw(canvas: Canvas) {
        // The size is 0 until onSizeChanged runs, and arcRect is empty until then.
        if (width <= 0 || height <= 0) {
            return
        }
        //圆环背景
        paint.apply {
            color = bgColor
            // Clearing the shader makes the full 360° background ring a solid bgColor under the
            // progress arc.
            shader = null
            maskFilter = null
            canvas.drawArc(arcRect, 0f, 360f, false, paint)
        }


        canvas.save()
        // Canvas angle 0 is at three o'clock. Rotating -90° about the centre starts the arc at
        // twelve o'clock. restore() below keeps the text from being rotated.
        canvas.rotate(
            -90f,
            (width / 2).toFloat(),
            (height / 2).toFloat()
        )

        paint.apply {
            shader = gradientShader
            // The sweep is 359° at full, so it stops 1° short of a closed ring; progress 50 of 100
            // gives 179.5°.
            canvas.drawArc(
                arcRect,
                0f,
                359f * getProgress() / maxProgress,
                false, paint
            )
        }

        canvas.restore()

        getText().let {
            if (!TextUtils.isEmpty(it)) {
                // ascent is negative, so this sum is negative whenever the ascent is larger than
                // the descent.
                val fontMetrics = textPaint.run {
                    this.descent() + this.ascent()
                }

                // The baseline uses width rather than height, so the text is centred vertically
                // only in a square view. With width 200, ascent -30 and descent 8, y = (200 + 22)
                // / 2 = 111.
                canvas.drawText(
                    it, (width - textPaint.measureText(it)) / 2,
                    (width - fontMetrics) / 2, textPaint
                )

            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        // Insets by the full stroke width on each side; for a 100×100 view with stroke 8 the
        // ring's path runs from 8 to 92.
        arcRect.set(
            0 + strokeWidth.toFloat(),
            0 + strokeWidth.toFloat(),
            w - strokeWidth.toFloat(),
            h - strokeWidth.toFloat()
        )
        gradientShader = createShader()
    }

    fun setCountdownListener(tag : Int,listener: OnCountdownProgressListener){
        this.tag = tag
        this.listener = listener
    }


}
