/*
 * isCheck screens a message before decode is tried: the text must be non-empty, have a length that
 * is a multiple of four, and use only Base64 characters.
 */
package com.galmeto.base.encrypt

import android.util.Base64

/** The Base64 text of the IM group system messages (site notices, game results, PK pushes). */
object Base64Utils {
    /**
     * Padding '=' may only end the text, so "abc=" passes while "ab=c" fails.
     */
    private val BASE64 = Regex("^[A-Za-z0-9+/\\r\\n]+={0,2}$")

    /** Whether msg is Base64 text (it then decodes to the message's JSON). */
    @JvmStatic
    fun isCheck(msg: String?): Boolean = !msg.isNullOrEmpty() && msg.length % 4 == 0 && BASE64.matches(msg)

    @JvmStatic
    fun decode(msg: String): ByteArray = Base64.decode(msg, Base64.DEFAULT)
}
