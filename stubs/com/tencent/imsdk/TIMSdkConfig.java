/** Stand-in for the Tencent IM SDK's TIMSdkConfig: settings are accepted and not used. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }

    public TIMSdkConfig enableLogPrint(boolean enabled) {
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        return this;
    }
}
