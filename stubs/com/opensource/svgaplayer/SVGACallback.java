/** Stand-in for SVGAPlayer's SVGACallback: playback events of an SVGAImageView. */
package com.opensource.svgaplayer;

/**
 * Each method has an empty default here, while SVGAPlayer's interface leaves all four to the
 * implementer.
 */
public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
