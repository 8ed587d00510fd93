/**
 * Stand-in for the Tencent IM SDK's TIMUserStatusListener: onForceOffline is called only by
 * IMServerStandIn.forceOffline().
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    default void onForceOffline() {
    }

    default void onUserSigExpired() {
    }
}
