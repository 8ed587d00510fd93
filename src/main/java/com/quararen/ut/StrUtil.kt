package com.quararen.ut

/** Small text helpers. */
object StrUtil {
    /** The text, or "" for null. */
    @JvmStatic
    fun nullToEmpty(text: String?) = text ?: ""

    /** The items' texts with [separator] between them. */
    @JvmStatic
    fun join(items: Iterable<*>?, separator: String) = items?.joinToString(separator) ?: ""
}
