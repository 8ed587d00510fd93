/*
 * Compile-time constants, inlined where they are used.
 */
package com.galmeto

/** The texts a viewer's room messages carry: entering the room and lighting it up. */
object TCConstants {
    const val ENTER_MSG = "進入直播間"
    const val LIGHT_MSG = "點亮了"
}
