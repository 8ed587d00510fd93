/** Stand-in for the Umeng common SDK's set-up (com.umeng.commonsdk): no-op. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Set-up with app key, channel, device type and push secret. */
    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
