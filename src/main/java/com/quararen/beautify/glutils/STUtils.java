package com.quararen.beautify.glutils;

import android.content.Context;

/**
 * Conversions of the beauty dialog. Two-sided settings run from -100 to 100 while the seek bar
 * runs from 0 to 100, its middle being 0.
 */
public class STUtils {

    public static int toValue(int progress) {
        return progress * 2 - 100;
    }

    public static int toProgress(int value) {
        return (value + 100) / 2;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
