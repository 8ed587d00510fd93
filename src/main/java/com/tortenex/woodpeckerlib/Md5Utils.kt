/*
 * Digests text or a whole file with MD5 and renders the 16 bytes as hex.
 */
package com.tortenex.woodpeckerlib

import java.io.File
import java.security.MessageDigest

object Md5Utils {

    /** The MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits. */
    @JvmStatic
    fun getMD5(text: String): String = hex(text.toByteArray())

    /** The MD5 of the file's bytes, as 32 lower-case hex digits. */
    @JvmStatic
    fun md5(file: File): String = hex(file.readBytes())

    /**
     * Each byte is formatted unsigned, two digits: -1 becomes ff, and 10 becomes 0a.
     */
    private fun hex(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
