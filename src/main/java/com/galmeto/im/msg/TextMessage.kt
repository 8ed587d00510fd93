/*
 * Wraps a text message. The String constructor builds a new TIMMessage with one text element.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem

/** A plain text message. */
class TextMessage(timMessage: TIMMessage) : IMMessage<TIMTextElem>(timMessage) {

    constructor(text: String) : this(TIMMessage().apply { addElement(TIMTextElem().apply { this.text = text }) })

    val text: String
        get() = timElem.text ?: ""

    /**
     * Never null here, unlike in the base class: an empty text gives "".
     */
    override val convShowContent: String
        get() = text

    /** Blank texts are not shown in a chat. */
    fun isDisplayable() = isValidText(text)

    companion object {
        // Example: null, "" and "  " are all invalid, while "hi" is valid.
        @JvmStatic
        fun isValidText(text: String?) = !text.isNullOrBlank()
    }
}
