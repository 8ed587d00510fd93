/**
 * Stand-in only (not part of Umeng share): the platforms' sign-in servers cannot be reached here, so
 * UMShareAPI's authorize / get-profile calls end in UMAuthListener.onError, unless a test has set that
 * platform's profile data with setPlatformInfo(..). ShareAction records each share here (lastShare).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class UMShareStandIn {
    private static final Map<SHARE_MEDIA, Map<String, String>> infos = new EnumMap<>(SHARE_MEDIA.class);

    private static SHARE_MEDIA lastPlatform;
    private static UMWeb lastWeb;

    private UMShareStandIn() {}

    static synchronized void shared(SHARE_MEDIA platform, UMWeb web) {
        lastPlatform = platform;
        lastWeb = web;
    }

    /** The platform and link of the last share, or null before any. */
    public static synchronized SHARE_MEDIA lastSharePlatform() {
        return lastPlatform;
    }

    public static synchronized UMWeb lastShare() {
        return lastWeb;
    }

    /** Makes the next sign-ins on this platform succeed with this data (e.g. uid, name, iconurl, gender); null clears it. */
    public static synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> info) {
        if (info == null) infos.remove(platform);
        else infos.put(platform, new HashMap<>(info));
    }

    static synchronized Map<String, String> info(SHARE_MEDIA platform) {
        Map<String, String> info = infos.get(platform);
        return info != null ? new HashMap<>(info) : null;
    }
}
