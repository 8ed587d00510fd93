package com.tortenex.woodpeckerlib

import java.security.MessageDigest

object Md5Utils {

    /** The MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits. */
    @JvmStatic
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
