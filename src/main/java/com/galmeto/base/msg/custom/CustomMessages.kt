/*
 * Packs and unpacks the app's custom IM payload. build wraps a type and its JSON data into a
 * one-element TIMMessage, and typeOf and dataOf read them back from an element.
 */
package com.galmeto.base.msg.custom

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** The app's own IM messages: a custom element holding {"type": type, "data": data}. */
object CustomMessages {
    fun build(type: String, data: JsonObject): TIMMessage = TIMMessage().apply {
        val body = JsonObject().apply {
            addProperty("type", type)
            add("data", data)
        }
        addElement(TIMCustomElem().apply { this.data = body.toString().toByteArray() })
    }

    /** The type of a message built by build, or null for other custom data. */
    fun typeOf(elem: TIMCustomElem): String? = body(elem)?.get("type")?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * Returns an empty object when the body or its data is missing or is not an object, so
     * callers' get calls give null instead of failing.
     */
    fun dataOf(elem: TIMCustomElem): JsonObject = body(elem)?.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    /**
     * Any parse failure, such as non-JSON bytes or a JSON array, is caught and turned into null.
     */
    private fun body(elem: TIMCustomElem): JsonObject? =
        runCatching { JsonParser.parseString(String(elem.data)).asJsonObject }.getOrNull()
}
