/*
 * Shows short toasts from a string resource or a text; the showToast methods are the same calls
 * under another name.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/** Short toasts; nothing shows without a context. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, @StringRes int text) {
        // Only the context is checked here; the resource id is passed on as it is.
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        // A null text shows nothing instead of an empty toast.
        if (context != null && text != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, @StringRes int text) {
        show(context, text);
    }
}
