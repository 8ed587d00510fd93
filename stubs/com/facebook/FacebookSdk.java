/** Stand-in for the Facebook SDK entry point (com.facebook.FacebookSdk): nothing to set up; no keys are checked. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    /**
     * Does nothing, unlike the SDK, which loads its settings here.
     */
    public static synchronized void sdkInitialize(Context context) {
    }
}
