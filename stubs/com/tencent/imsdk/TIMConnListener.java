/** Stand-in for the Tencent IM SDK's connection listener (the in-process stand-in stays connected). */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
