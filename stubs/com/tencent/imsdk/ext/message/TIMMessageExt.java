/** Stand-in for the Tencent IM SDK's TIMMessageExt: removing a message from its conversation's local store. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean remove() {
        return message.remove();
    }
}
