/** Stand-in for TalkingData AdTracking (com.tendcloud.appcpa): no-op init. */
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channel) {
    }
}
