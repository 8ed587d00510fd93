/** Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk): keeps the application context; no keys are checked. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context appContext;

    private FacebookSdk() {}

    public static synchronized void sdkInitialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
