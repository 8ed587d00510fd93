/*
 * Wraps one private SharedPreferences file, opened through AppCache's Application, so
 * AppCache.init must run first. Every get builds a new wrapper, while the platform hands back the
 * same SharedPreferences for a given file name. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.quararen.ut

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences of one file; get()/getInstance() without a name use the app's default file.
 */
class SpUtil private constructor(name: String) {
    /**
     * AppCache must be initialized before the first SpUtil is built.
     */
    private val sp: SharedPreferences = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Missing keys return "" because "" is the default passed in; the elvis only handles the
     * platform type.
     */
    fun getString(key: String?): String = sp.getString(key, "") ?: ""
    fun getString(key: String?, def: String): String = sp.getString(key, def) ?: def
    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)
    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    /**
     * Returns a copy, because the set that SharedPreferences returns must not be changed.
     */
    fun getStringSet(key: String): HashSet<String>? = sp.getStringSet(key, null)?.let { HashSet(it) }
    fun putStringSet(key: String, value: Set<String>) = sp.edit().putStringSet(key, value).apply()
    fun putString(key: String?, value: String?) = sp.edit().putString(key, value).apply()
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /** Stores a value of any supported type under key. */
    fun put(key: String, value: Any?) {
        // Only Int and Boolean keep their types; Long, Float and anything else are stored as
        // toString text, and a null value removes the key. For example, put("n", 5L) stores "5",
        // so a later getInt("n") throws ClassCastException.
        when (value) {
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value?.toString())
        }
    }

    /**
     * Removes every key of this file only.
     */
    fun clear() = sp.edit().clear().apply()

    companion object {
        // Names the file that get() and getInstance() open when no name is passed.
        private const val DEFAULT = "config:default"

        @JvmStatic
        @JvmOverloads
        fun get(name: String = DEFAULT): SpUtil = SpUtil(name)

        @JvmStatic
        @JvmOverloads
        fun getInstance(name: String = DEFAULT): SpUtil = get(name)
    }
}
