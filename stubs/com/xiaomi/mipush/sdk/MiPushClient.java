/** Stand-in for Mi Push (com.xiaomi.mipush.sdk): no-op alias call. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** Alias. */
    public static void e(Context context, String alias, String category) {
    }
}
