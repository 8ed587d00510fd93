/** Stand-in for the Tencent IM SDK's TIMConnListener: onConnected is called on each login. */
package com.tencent.imsdk;

public interface TIMConnListener {
    default void onConnected() {
    }

    default void onDisconnected(int code, String desc) {
    }

    default void onWifiNeedAuth(String name) {
    }
}
