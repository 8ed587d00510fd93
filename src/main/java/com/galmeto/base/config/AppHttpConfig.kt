/*
 * Produces the signature for a request's parameter map, so the order of keys in the map does not
 * matter.
 */
package com.galmeto.base.config

import java.security.MessageDigest

/** Signs request parameters: MD5 of the key=value pairs sorted by key, joined with '&'. */
object AppHttpConfig {

    @JvmStatic
    fun getMD5Sign(params: Map<String, String>): String {
        // For example, {b=2, a=1} becomes "a=1&b=2", and its MD5 is written as 32 lowercase hex
        // characters.
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
