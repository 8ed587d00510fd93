/*
 * Wraps a gift as a custom message of type "gift" and reads it back.
 */
package com.galmeto.base.msg.custom

import com.galmeto.base.bean.GiftInfo
import com.galmeto.im.msg.IMMessage
import com.google.gson.Gson
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage

/** A gift sent in a private chat. */
class GiftInfoMessage(timMessage: TIMMessage) : IMMessage<TIMCustomElem>(timMessage) {

    /**
     * The GiftInfo is turned into a JSON tree, which becomes the message's data.
     */
    constructor(giftInfo: GiftInfo) : this(CustomMessages.build(TYPE, Gson().toJsonTree(giftInfo).asJsonObject))

    /**
     * Parsed again from the element on every read, so each access gives a new GiftInfo.
     */
    val giftInfo: GiftInfo
        get() = Gson().fromJson(CustomMessages.dataOf(timElem), GiftInfo::class.java)

    /**
     * A null gift name leaves only the label.
     */
    override val convShowContent: String
        get() = "[禮物] " + (giftInfo.name ?: "")

    companion object {
        const val TYPE = "gift"
    }
}
