/*
 * Draws five bars from a frame counter that a posted Runnable advances every 120 ms while running.
 * a() sets the counter to 0, which onDraw renders as flat bars.
 */
package com.dramevik.chat.pages.user.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bars beside the record button that move while recording: a() back to flat, b() start moving,
 * c() stop where they are.
 */
public class VoiceAmplitudeView extends View {
    private static final int BARS = 5;
    private static final long FRAME_MS = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int frame;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // c() clears running and removes the callback, so a tick that was already queued stops
            // here without posting again.
            if (!running) return;
            frame++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public VoiceAmplitudeView(Context context) {
        this(context, null);
    }

    public VoiceAmplitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
    }

    public void a() {
        c();
        frame = 0;
        invalidate();
    }

    public void b() {
        // Prevents a second tick loop, which would advance the frame twice per interval.
        if (running) return;
        running = true;
        post(tick);
    }

    public void c() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        c();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            // a flat line when idle, else a height that walks from bar to bar
            float level = frame == 0 ? 0.1f : 0.2f + 0.8f * (((frame + i * 3) % 7) / 6f);
            float h = getHeight() * level;
            float top = (getHeight() - h) / 2;
            // Each bar fills the middle half of its slot and is centred vertically.
            canvas.drawRect(i * slot + slot * 0.25f, top, i * slot + slot * 0.75f, top + h, paint);
        }
    }
}
