/*
 * Reports press and release to a TouchCallback and redraws whenever the state or progress changes.
 * The owner drives it through setRecordState and setProgress. onDraw paints a filled disc plus an
 * arc swept from the top in proportion to progress over maxProgress.
 */
package com.dramevik.chat.pages.user.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round hold-to-record button: a press tells the callback a(), the release b(); a ring
 * shows the recorded seconds against the maximum. Its states are the values of e.
 */
public class VoiceRecordCircleView extends View {

    /** Record states: b() nothing recorded, a() recorded, c() recorded up to the time limit. */
    public static final class e {
        /**
         * Values are b() 0, a() 1 and c() 2; onDraw compares recordState only against b().
         */
        public static int a() {
            return 1;
        }

        public static int b() {
            return 0;
        }

        public static int c() {
            return 2;
        }
    }

    public interface TouchCallback {
        /** Pressed. */
        void a();

        /** Released. */
        void b();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int recordState = e.b();
    private int progress;
    /**
     * Starts at 1, and setMaxProgress keeps it at least 1, so the sweep in onDraw never divides by
     * zero.
     */
    private int maxProgress = 1;
    private TouchCallback touchCallback;

    public VoiceRecordCircleView(Context context) {
        this(context, null);
    }

    public VoiceRecordCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // For example, 0 or -5 becomes 1.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (touchCallback != null) touchCallback.a();
                // Returning true for DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel counts as a release, so every a() is followed by b() even when a parent takes
            // over the gesture.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (touchCallback != null) touchCallback.b();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width so the ring's stroke is not clipped at the
        // view's edges.
        ring.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.FILL);
        // Only the nothing-recorded state shows a pressed shade; both recorded states share one
        // fill.
        paint.setColor(recordState == e.b() ? (isPressed() ? Color.rgb(0xC2, 0x18, 0x5B) : Color.rgb(0xFF, 0x40, 0x81)) : Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawOval(ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        // progress is clamped to maxProgress, so the ring never passes full. For example, 15 of 60
        // sweeps 90 degrees clockwise from the top.
        canvas.drawArc(ring, -90, 360f * Math.min(progress, maxProgress) / maxProgress, false, paint);
    }
}
