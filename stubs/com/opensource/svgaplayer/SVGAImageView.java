/**
 * Stand-in for SVGAPlayer's SVGAImageView: an ImageView. With frame-less entities an animation
 * ends at once: startAnimation posts onFinished to the main looper, clearing the image first. `h()` and `a()` are obfuscated startAnimation.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /**
     * Animates no frames, unlike the real view, which plays the entity's frames before it calls
     * onFinished.
     */
    public void startAnimation() {
        main.removeCallbacksAndMessages(null);
        animating = true;
        main.post(this::finish);
    }

    /** Obfuscated startAnimation. */
    public void h() {
        startAnimation();
    }

    /** Obfuscated startAnimation. */
    public void a() {
        startAnimation();
    }

    public void stopAnimation() {
        stopAnimation(true);
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacksAndMessages(null);
        boolean wasAnimating = animating;
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
        if (wasAnimating && callback != null) {
            callback.onFinished();
        }
    }

    private void finish() {
        if (!animating) {
            return;
        }
        animating = false;
        setImageDrawable(null);
        if (callback != null) {
            callback.onFinished();
        }
    }
}
