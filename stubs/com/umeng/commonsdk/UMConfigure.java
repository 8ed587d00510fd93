/** Stand-in for the Umeng common SDK (com.umeng.commonsdk): no-op init. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Init. */
    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
