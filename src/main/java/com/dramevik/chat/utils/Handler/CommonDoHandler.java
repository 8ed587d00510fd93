/*
 * The callback a CommonHandler calls for each message, on that handler's looper thread.
 */
package com.dramevik.chat.utils.Handler;

import android.os.Message;

/** What a CommonHandler hands its messages to. */
public interface CommonDoHandler {
    void doHandler(Message msg);
}
