/** Stand-in for the LINE SDK's login API: the login Intent opens the stand-in LineAuthenticationActivity; no channel id is checked. */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    private LineLoginApi() {}

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class);
    }

    /** SUCCESS carries the profile a test set; anything else (or no Intent) is CANCEL. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String code = data != null ? data.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE) : null;
        // The profile comes from LineLoginStandIn now rather than from the Intent, so clearing it
        // before this call turns a SUCCESS into CANCEL.
        LineProfile profile = LineLoginStandIn.profile();
        if (LineApiResponseCode.SUCCESS.name().equals(code) && profile != null) {
            return new LineLoginResult(LineApiResponseCode.SUCCESS, profile);
        }
        return new LineLoginResult(LineApiResponseCode.CANCEL, null);
    }
}
