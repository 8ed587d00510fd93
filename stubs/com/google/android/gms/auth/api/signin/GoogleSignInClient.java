/** Stand-in for the Google sign-in client: its sign-in Intent opens the stand-in SignInHubActivity. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // The options are not passed, unlike Play services, which puts the sign-in configuration
        // in this Intent.
        return new Intent(activity, SignInHubActivity.class);
    }
}
