/**
 * Stand-in for Umeng share's UMShareAPI (third-party sign-in through QQ, WeChat, ...): those servers cannot be
 * reached, so authorize / get-profile calls answer onError on the main thread, unless a test set the platform's
 * data in UMShareStandIn; deleting the local authorisation always completes. No app is opened, so no activity
 * result is awaited.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE_INFO = 2;
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {}

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * The activity is ignored here, whereas Umeng's SDK uses it to open the platform's app for
     * sign-in.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_GET_PROFILE_INFO, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        main.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        });
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) return;
        final Map<String, String> info = UMShareStandIn.info(platform);
        main.post(() -> {
            listener.onStart(platform);
            if (info != null) listener.onComplete(platform, action, info);
            else listener.onError(platform, action, new Throwable(platform + " sign-in server cannot be reached"));
        });
    }
}
