/*
 * Wraps one shared Gson instance for writing and parsing JSON; a parse failure is logged and
 * returns null instead of throwing.
 */
package com.quararen.json

import com.google.gson.Gson
import java.lang.reflect.Type

/** Gson wrapper; a text that does not parse gives null. */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): JsonUtil = this

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson(json, clazz as Type)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        // Null or empty text returns null without calling Gson.
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
