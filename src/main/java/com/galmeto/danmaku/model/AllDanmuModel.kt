/*
 * Plain mutable fields filled by JSON parsing. All text is nullable, and level defaults to 0.
 */
package com.galmeto.danmaku.model

/** JSON bean: msgBody of a site-wide danmaku (normal_broadcast). */
class AllDanmuModel {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var level = 0
    var contents: String? = null
}
