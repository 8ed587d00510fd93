/*
 * Passes the context and builder straight to EmotionHelper.parseEmotions. Nothing is returned, so
 * any change reaches callers only through the builder they passed.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.galmeto.emoji.EmotionHelper;

/** Shows the emotion codes ("[face12]") of a text as their pictures, as the emotion panel writes them. */
public final class FaceUtils {
    private FaceUtils() {
    }

    public static void replaceFaces(Context context, SpannableStringBuilder text) {
        EmotionHelper.parseEmotions(context, text);
    }
}
