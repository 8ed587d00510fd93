/**
 * Stand-in for the LINE login screen (the SDK's LineAuthenticationActivity): it shows nothing and finishes at
 * once, RESULT_OK when a test set a profile in LineLoginStandIn, otherwise RESULT_CANCELED (the login page
 * cannot be loaded, so the user can only close it). Needs a manifest entry.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineAuthenticationActivity extends Activity {
    static final String EXTRA_RESPONSE_CODE = "com.linecorp.linesdk.standin.response_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = LineLoginStandIn.profile() != null;
        LineApiResponseCode code = signedIn ? LineApiResponseCode.SUCCESS : LineApiResponseCode.CANCEL;
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_RESPONSE_CODE, code.name()));
        finish();
    }
}
