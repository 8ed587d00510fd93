/*
 * Formats a count of seconds as timer text.
 */
package com.galmeto.base.ext

/** seconds as h:mm:ss, or mm:ss under an hour. */
fun toTimeCount(seconds: Int): String {
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    // For example, 3725 gives "1:02:05" with the hours unpadded, and 125 gives "02:05".
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}
