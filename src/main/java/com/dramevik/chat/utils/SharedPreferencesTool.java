/*
 * Reads and writes private preference files chosen by name on each call, so one key can hold
 * different values in different files. Lists are stored as one JSON array string, and the unread
 * call counter lives in a fixed file and key. Writes use apply, which updates the in-memory values
 * at once and saves to disk in the background.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Values kept in a named preferences file (often one per user, named by the uid). */
public final class SharedPreferencesTool {
    private SharedPreferencesTool() {
    }

    /** The text under key in the file, "" when none. */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean def) {
        return prefs(context, fileName).getBoolean(key, def);
    }

    /** Keeps a text, number or flag under key in the file. */
    public static void putValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        // Boolean, Integer and Long keep their types. Anything else, such as a Float, is stored as
        // its toString text, so 1.5f must be read back as the string "1.5". A null value removes
        // the key.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static void saveStringList(Context context, String fileName, String key, List<String> list) {
        // A null list is saved as "[]", so loading it gives an empty list.
        prefs(context, fileName).edit().putString(key, new JSONArray(list == null ? new ArrayList<String>() : list).toString()).apply();
    }

    /** The list saved under key, in its order; empty when none. */
    public static List<String> loadStringList(Context context, String fileName, String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. A value that is not a JSON
            // array also gives an empty list. An item that cannot be read ends the loop, keeping
            // the items read before it.
            JSONArray array = new JSONArray(prefs(context, fileName).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException ignored) {
        }
        return list;
    }

    /** Calls in the call history not yet seen (the message tab's red dot). */
    public static int getUnreadCount(Context context) {
        // A null context reads as 0, and so does a count never saved.
        return context == null ? 0 : prefs(context, UNREAD_FILE).getInt(UNREAD_KEY, 0);
    }

    public static void clearUnreadCount(Context context) {
        if (context != null) prefs(context, UNREAD_FILE).edit().putInt(UNREAD_KEY, 0).apply();
    }

    private static final String UNREAD_FILE = "call_history";
    private static final String UNREAD_KEY = "unread_count";

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
