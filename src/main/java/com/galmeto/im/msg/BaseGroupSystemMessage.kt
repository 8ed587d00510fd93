/*
 * subType reads the first element as a TIMGroupSystemElem, so it fits only messages whose first
 * element is one.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMMessage

/** A group system message (custom info, kicks, dismissals ...) of one group. */
class BaseGroupSystemMessage(timMessage: TIMMessage) : IMMessage<TIMGroupSystemElem>(timMessage) {
    val subType
        get() = timElem.subtype
}
