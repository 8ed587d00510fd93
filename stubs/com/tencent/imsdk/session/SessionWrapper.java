/**
 * Stand-in for the Tencent IM SDK's SessionWrapper: whether the caller runs in the app's main
 * process (the one named after the package), where the SDK is to be initialised.
 */
package com.tencent.imsdk.session;

import android.app.Application;
import android.content.Context;

public class SessionWrapper {
    public static boolean isMainProcess(Context context) {
        String process = Application.getProcessName();
        return process == null || process.isEmpty() || process.equals(context.getPackageName());
    }
}
