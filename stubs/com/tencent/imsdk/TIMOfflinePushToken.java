/** Stand-in for the Tencent IM SDK's TIMOfflinePushToken: there is no offline push here. */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    public TIMOfflinePushToken(long businessId, String token) {
    }
}
