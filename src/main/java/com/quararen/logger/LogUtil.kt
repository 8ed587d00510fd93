/*
 * Thin wrapper over android.util.Log that writes a null message as the text "null". The static
 * helpers log under the fixed tag LogUtil or under a tag given with each call. tag() returns an
 * instance whose log uses its own tag.
 */
package com.quararen.logger

import android.util.Log

/** Logcat logging under one tag; tag(..) gives a logger with another tag. */
class LogUtil private constructor(private val tagName: String) {

    /**
     * JvmName keeps this member's Java name apart from the companion's static log(String), which
     * has the same signature.
     */
    @JvmName("logTagged")
    fun log(msg: String?) {
        Log.d(tagName, msg ?: "null")
    }

    companion object {
        private const val TAG = "LogUtil"

        @JvmStatic
        fun tag(tag: String): LogUtil = LogUtil(tag)

        @JvmStatic
        fun log(msg: String?) = Log.d(TAG, msg ?: "null")

        @JvmStatic
        fun log(tag: String, msg: String?) = Log.d(tag, msg ?: "null")

        @JvmStatic
        fun d(msg: String?) = log(msg)

        @JvmStatic
        fun d(tag: String, msg: String?) = log(tag, msg)

        @JvmStatic
        fun debug(msg: String?) = log(msg)

        @JvmStatic
        fun debug(tag: String, msg: String?) = log(tag, msg)

        @JvmStatic
        fun info(msg: String?) = Log.i(TAG, msg ?: "null")

        @JvmStatic
        fun e(msg: String?) = error(msg)

        @JvmStatic
        fun error(msg: String?) = Log.e(TAG, msg ?: "null")

        @JvmStatic
        fun error(tag: String, msg: String?) = Log.e(tag, msg ?: "null")

        /**
         * Formats the message with String.format, then logs it under the default tag.
         */
        @JvmStatic
        fun logFormat(format: String, vararg args: Any?) = log(String.format(format, *args))
    }
}
