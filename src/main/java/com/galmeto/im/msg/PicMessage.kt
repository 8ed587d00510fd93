/*
 * Wraps an image message. The second constructor builds a new one from a local file, and path
 * reads back the element's path, "" when unset.
 */
package com.galmeto.im.msg

import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMMessage

/** A picture message: the picture's file (or url once sent). */
class PicMessage(timMessage: TIMMessage) : IMMessage<TIMImageElem>(timMessage) {

    /** isOriginal sends the file uncompressed. */
    constructor(filePath: String?, isOriginal: Boolean) : this(TIMMessage().apply {
        addElement(TIMImageElem().apply {
            path = filePath
            setLevel(if (isOriginal) 0 else 1)
        })
    })

    val path: String
        get() = timElem.path ?: ""
}
