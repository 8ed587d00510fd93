/**
 * Stand-in for Umeng share's ShareAction: the share services cannot be reached, so share() answers, on the main
 * thread, onStart then onError to the callback.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {}

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener target = callback;
        final SHARE_MEDIA to = platform;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            target.onStart(to);
            target.onError(to, new Throwable(to + " share service cannot be reached"));
        });
    }
}
