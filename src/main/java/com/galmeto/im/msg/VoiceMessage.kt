/*
 * Wraps a sound message. The second constructor builds one from a recorded file and its duration,
 * and the getters read them back, with "" for a missing path.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem

/** A voice message: the clip's file and its length in seconds. */
class VoiceMessage(timMessage: TIMMessage) : IMMessage<TIMSoundElem>(timMessage) {

    constructor(audioPath: String, duration: Long) : this(TIMMessage().apply {
        addElement(TIMSoundElem().apply {
            path = audioPath
            this.duration = duration
        })
    })

    val path: String
        get() = timElem.path ?: ""

    val duration: Long
        get() = timElem.duration
}
