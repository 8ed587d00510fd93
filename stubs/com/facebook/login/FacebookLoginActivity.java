/**
 * Stand-in for the Facebook sign-in screen (the SDK's FacebookActivity): it shows nothing and finishes at once,
 * RESULT_OK when a test set an account in FacebookLoginStandIn, otherwise RESULT_CANCELED with an error,
 * because the Facebook server cannot be reached. Needs a manifest entry.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookLoginActivity extends Activity {
    static final String EXTRA_ERROR = "com.facebook.login.standin.error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if (FacebookLoginStandIn.hasAccount()) {
            setResult(RESULT_OK, data);
        } else {
            data.putExtra(EXTRA_ERROR, "Facebook sign-in server cannot be reached");
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
