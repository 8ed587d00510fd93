/** Stand-in for Umeng share's share callback. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    /**
     * These are empty defaults here, while Umeng's interface declares each one abstract.
     */
    default void onStart(SHARE_MEDIA platform) {}

    default void onResult(SHARE_MEDIA platform) {}

    default void onError(SHARE_MEDIA platform, Throwable t) {}

    default void onCancel(SHARE_MEDIA platform) {}
}
