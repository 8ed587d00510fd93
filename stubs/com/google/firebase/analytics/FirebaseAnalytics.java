/** Stand-in for Firebase Analytics (com.google.firebase.analytics): nothing is sent; it keeps the user id and the last event. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private String userId;
    private String lastEvent;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void logEvent(String name, Bundle params) {
        lastEvent = name;
    }

    /**
     * getUserId and getLastEvent exist only in this stub, not in Firebase Analytics.
     */
    public String getUserId() {
        return userId;
    }

    public String getLastEvent() {
        return lastEvent;
    }
}
