/** Stand-in for the Tencent IM SDK's TIMUserConfig: holds the status and connection listeners. */
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMUserStatusListener statusListener;
    TIMConnListener connListener;
    boolean readReceipt;

    public TIMUserConfig() {
    }

    public TIMUserConfig(TIMUserConfig other) {
        if (other != null) {
            statusListener = other.statusListener;
            connListener = other.connListener;
            readReceipt = other.readReceipt;
        }
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    /** Read receipts: kept, the in-memory store marks reads either way. */
    public TIMUserConfig enableReadReceipt(boolean enabled) {
        readReceipt = enabled;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
        return this;
    }
}
