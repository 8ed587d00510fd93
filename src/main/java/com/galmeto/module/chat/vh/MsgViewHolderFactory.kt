/*
 * Maps message classes to the holder classes that draw them. MsgViewHolderUnknown takes every
 * message not in the map.
 */
package com.galmeto.module.chat.vh

import com.galmeto.base.msg.custom.GiftInfoMessage
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage

/** Which row holder shows which message. */
object MsgViewHolderFactory {
    /**
     * A linked map, so the known holders always come out in this order.
     */
    private val holders = linkedMapOf<Class<*>, Class<out MsgViewHolderBase<*>>>(
        TextMessage::class.java to MsgViewHolderText::class.java,
        PicMessage::class.java to MsgViewHolderPicture::class.java,
        VoiceMessage::class.java to MsgViewHolderAudio::class.java,
        GiftInfoMessage::class.java to MsgViewHolderGift::class.java
    )

    /**
     * The known holder classes in map order, with Unknown always last.
     */
    fun getViewHolderClasses(): List<Class<out MsgViewHolderBase<*>>> = holders.values.toList() + MsgViewHolderUnknown::class.java

    fun getViewHolderClass(message: IMMessage<*>?): Class<out MsgViewHolderBase<*>> =
        message?.let { holders[it.javaClass] } ?: MsgViewHolderUnknown::class.java
}
