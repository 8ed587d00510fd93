package com.dramevik.chat.utils;

import android.content.Context;

/** Values kept in a named preferences file (often one per user, named by the uid). */
public final class SharedPreferencesTool {
    private SharedPreferencesTool() {
    }

    /** The text under key in the file, "" when none. */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
