/** Stand-in for Bugly crash reporting (com.tencent.bugly): no-op user tagging. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void setUserId(String userId) {
    }

    public static void putUserData(Context context, String key, String value) {
    }
}
