/** Stand-in for Facebook app-event analytics (com.facebook.appevents.AppEventsLogger): no-op, nothing is sent. */
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private AppEventsLogger() {}

    public static void activateApp(Application application) {}
}
