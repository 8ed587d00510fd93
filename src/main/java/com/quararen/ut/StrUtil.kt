package com.quararen.ut

/** Small text helpers. */
object StrUtil {
    /** The text, or "" for null. */
    @JvmStatic
    fun nullToEmpty(text: String?) = text ?: ""
}
