/** Stand-in for TalkingData's ad tracking SDK (com.tendcloud.appcpa): no-op. */
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channel) {
    }
}
