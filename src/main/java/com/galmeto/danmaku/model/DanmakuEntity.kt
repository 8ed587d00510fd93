/*
 * Mutable danmaku fields, with a copy constructor that copies field by field. Danmaku fills in a
 * sender's profile and returns the same object, so calls can be chained.
 */
package com.galmeto.danmaku.model

import com.galmeto.base.bean.UserInfo

/** A danmaku line (custom message 258 carries it as JSON); type 0 is a room danmaku, 1 a site-wide one. */
class DanmakuEntity() {
    /**
     * As a JvmField, msg gets no generated getter or setter, so the explicit setMsg below does not
     * clash with one.
     */
    @JvmField
    var msg: String? = null
    var userId: String? = null
    var nickName: String? = null
    var headPic: String? = null
    var level = 0
    var type = 0

    /**
     * Copies all six fields into a separate entity that can be changed without touching the other.
     */
    constructor(other: DanmakuEntity) : this() {
        msg = other.msg
        userId = other.userId
        nickName = other.nickName
        headPic = other.headPic
        level = other.level
        type = other.type
    }

    fun setMsg(msg: String?) {
        this.msg = msg
    }

    /** Fills this entity with the sender and the text, and gives it back. */
    @Suppress("FunctionName")
    fun Danmaku(user: UserInfo, msg: String, type: Int): DanmakuEntity {
        userId = user.uid
        nickName = user.nickname
        headPic = user.avatar
        level = user.level
        this.msg = msg
        this.type = type
        return this
    }
}
