/*
 * Two mutable fields; msg may carry styled text.
 */
package com.galmeto.danmaku.model

/** A top-band notice: its text and its kind (1 big gift, 2 lucky prize, 4 activity win, 7 lucky gift). */
class TopNotifyBean {
    var type = 0
    var msg: CharSequence? = null
}
