/**
 * Stand-in for the Google sign-in screen (Play services' SignInHubActivity): it shows nothing and finishes at
 * once with a result Intent carrying a status: 0 when a test set an account in GoogleSignInStandIn, otherwise
 * 7 (NETWORK_ERROR) with RESULT_CANCELED, because the sign-in server cannot be reached. Needs a manifest entry.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    static final String EXTRA_STATUS = "com.google.android.gms.auth.api.signin.standin.status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = GoogleSignInStandIn.account() != null;
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, signedIn ? 0 : 7));
        finish();
    }
}
