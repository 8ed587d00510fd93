/** Stand-in for Google Sign-In's entry point: makes clients and reads the stand-in sign-in screen's result Intent. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Status 0 with an account gives it; otherwise the task fails with ApiException of the status (8 = internal error if none). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        int status = data != null ? data.getIntExtra(SignInHubActivity.EXTRA_STATUS, 8) : 8;
        GoogleSignInAccount account = GoogleSignInStandIn.account();
        if (status == 0 && account != null) return new Task<>(account, null);
        return new Task<>(null, new ApiException(status == 0 ? 8 : status));
    }
}
