/*
 * Delivers each message to its target's doHandler on the handler's looper, which is the main
 * looper unless another is given.
 */
package com.dramevik.chat.utils.Handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes its messages on to a screen it holds weakly, so a queued message does not
 * keep a closed screen alive.
 */
public class CommonHandler<T extends CommonDoHandler> extends Handler {
    private final WeakReference<T> target;

    public CommonHandler(T target) {
        this(target, Looper.getMainLooper());
    }

    public CommonHandler(T target, Looper looper) {
        super(looper);
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the target is collected, its messages are dropped without error; messages still
        // queued are not removed.
        T t = target.get();
        if (t != null) {
            t.doHandler(msg);
        }
    }
}
