/**
 * Stand-in only (not part of Umeng share): the platforms' sign-in servers cannot be reached here, so
 * UMShareAPI's authorize / get-profile calls end in UMAuthListener.onError, unless a test has set that
 * platform's profile data with setPlatformInfo(..).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class UMShareStandIn {
    private static final Map<SHARE_MEDIA, Map<String, String>> infos = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareStandIn() {}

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
