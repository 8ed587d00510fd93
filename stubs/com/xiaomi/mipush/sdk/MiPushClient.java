/** Stand-in for Xiaomi's push SDK (com.xiaomi.mipush.sdk): push is not delivered here; it keeps the alias the app sets. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String alias;

    public static void setAlias(Context context, String value, String category) {
        alias = value;
    }

    public static String getAlias() {
        return alias;
    }
}
