/**
 * Stand-in for the Facebook SDK's LoginManager: starts the stand-in sign-in screen for result (request code
 * 64206) and, when the host passes that result to the CallbackManager, calls the registered FacebookCallback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static LoginManager instance;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String error = data != null ? data.getStringExtra(FacebookLoginActivity.EXTRA_ERROR) : null;
            if (resultCode == Activity.RESULT_OK && FacebookLoginStandIn.hasAccount()) {
                AccessToken token = new AccessToken(FacebookLoginStandIn.token, FacebookLoginStandIn.userId);
                // Sets the current Profile but not the current AccessToken, which the SDK's
                // LoginManager sets on success.
                Profile.setCurrentProfile(new Profile(FacebookLoginStandIn.userId, FacebookLoginStandIn.name));
                callback.onSuccess(new LoginResult(token));
            } else if (error != null) {
                callback.onError(new FacebookException(error));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManagerImpl) callbackManager).unregisterCallback(LOGIN_REQUEST_CODE);
    }

    /**
     * The permissions are ignored in this stub; the SDK sends them with the sign-in request.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), LOGIN_REQUEST_CODE);
    }
}
