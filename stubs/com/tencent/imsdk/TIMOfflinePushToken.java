/** Stand-in for the Tencent IM SDK's offline-push token: the push service's id and the device's token. */
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long busiId;
    private final String token;

    public TIMOfflinePushToken(long busiId, String token) {
        this.busiId = busiId;
        this.token = token;
    }

    public long getBusiId() {
        return busiId;
    }

    public String getToken() {
        return token;
    }
}
