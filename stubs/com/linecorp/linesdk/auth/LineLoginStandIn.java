/**
 * Stand-in only (not part of the LINE SDK): the LINE login page cannot be loaded here, so the only way out of a
 * login is closing it, which the SDK reports as CANCEL; unless a test has set a profile with setProfile(..).
 */
package com.linecorp.linesdk.auth;

import android.net.Uri;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginStandIn {
    private static LineProfile profile;

    private LineLoginStandIn() {}

    /** Makes the next logins succeed with this profile (pictureUrl may be null); a null userId clears it. */
    public static synchronized void setProfile(String userId, String displayName, String pictureUrl) {
        profile = userId == null ? null
                : new LineProfile(userId, displayName, pictureUrl != null ? Uri.parse(pictureUrl) : null);
    }

    static synchronized LineProfile profile() {
        return profile;
    }
}
