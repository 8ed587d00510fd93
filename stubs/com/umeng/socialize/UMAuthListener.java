/** Stand-in for Umeng share's sign-in callback (action: 0 authorize, 1 delete, 2 get profile info). */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Map;

/**
 * These bodies are empty defaults here, while Umeng's interface declares them abstract, so every
 * implementer must write all four.
 */
public interface UMAuthListener {
    default void onStart(SHARE_MEDIA platform) {}

    default void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {}

    default void onError(SHARE_MEDIA platform, int action, Throwable t) {}

    default void onCancel(SHARE_MEDIA platform, int action) {}
}
