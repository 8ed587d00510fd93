/** Stand-in for the LINE SDK's user profile; a() and d() are the (obfuscated) getters the callers use. */
package com.linecorp.linesdk;

import android.net.Uri;

public class LineProfile {
    private final String userId;
    private final String displayName;
    private final Uri pictureUrl;

    public LineProfile(String userId, String displayName, Uri pictureUrl) {
        this.userId = userId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
    }

    /** The user id. */
    public String a() {
        return userId;
    }

    /** The display name. */
    public String d() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return pictureUrl;
    }
}
