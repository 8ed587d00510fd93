/*
 * Holds the app's endpoints and switches in static fields, filled when the class is first used.
 * The static block takes the built-in api_host, derives the web host and the host-config address
 * from it, and then lays the host config kept from the last run over them. updateCahceConfig later
 * applies a freshly fetched config the same way and stores it.
 */
package com.galmeto.base.env;

import com.galmeto.base.R;
import com.galmeto.base.bean.HostConfig;
import com.galmeto.base.bean.LevelEnterAnimalModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.helper.UserInfoManager;
import com.quararen.json.JsonUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.tencent.imsdk.TIMManager;

import java.util.List;

/**
 * Hosts, keys and the client's switches. The API host starts from the app's api_host setting and
 * follows the last host config fetched, which is kept for the next start.
 */
public final class EnvironmentConfig {
    /**
     * The shared-preferences key under which the fetched host config is stored as JSON.
     */
    private static final String KEY_HOST_CONFIG = "host_config";

    public static final String TX_LICENCE = "YOUR_TX_LICENCE_URL";
    public static final String TX_KEY = "YOUR_TX_LICENCE_KEY";
    public static final String RSA_PUBLIC = "YOUR_GOOGLE_PLAY_RSA_PUBLIC_KEY";

    /** Where the host config is fetched from. */
    public static String HOST_CONFIG;
    /**
     * The base of API calls, without a trailing slash; apply changes it whenever a config gives a
     * non-empty host_url.
     */
    public static String HOST_URL;
    /**
     * Starts equal to the built-in API host and moves only with web_url, so a config that gives
     * host_url alone leaves it on the built-in host.
     */
    public static String HOST_WEB_URL;
    public static String IMSDK_BIGGROUDID = "";
    public static String appKey = "";
    public static String groupId = "";

    /** Lowest user levels for the games, link mic and sanguo; and the switches of the client config. */
    public static int level;
    public static int linkMicLevel;
    public static int sanguoGameLevel;
    public static boolean isOpenGame;
    public static boolean isGameEject;
    public static boolean isOpenGift;
    public static boolean isOpenWhiteDevice;
    public static List<LevelEnterAnimalModel> levelEnterAnimalList;

    static {
        // Runs on the first touch of the class and reads the application context from AppCache, so
        // that context has to be set before any field here is read.
        HOST_URL = host(AppCache.getContext().getString(R.string.api_host));
        HOST_WEB_URL = HOST_URL;
        // Derived from the built-in host before the cached config is applied, so it keeps pointing
        // there even after HOST_URL moves.
        HOST_CONFIG = HOST_URL + "/q100/hostconfig";
        HostConfig cached = JsonUtil.fromJson(SpUtil.get(SPConstant.Config.INSTANCE.getSpName()).getString(KEY_HOST_CONFIG), HostConfig.class);
        // A config stored by an earlier run is applied only when one parses; otherwise the
        // built-in values stand.
        if (cached != null) apply(cached);
    }

    private EnvironmentConfig() {
    }

    /** A host as its callers read it, without a trailing slash: they add one before each path. */
    private static String host(String url) {
        // Strips one trailing slash only: "a/" becomes "a", and "a//" becomes "a/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Each field replaces the current value only when it is non-null and non-empty, so a partial
     * config leaves the rest as they were.
     */
    private static void apply(HostConfig config) {
        if (config.host_url != null && !config.host_url.isEmpty()) HOST_URL = host(config.host_url);
        if (config.web_url != null && !config.web_url.isEmpty()) HOST_WEB_URL = host(config.web_url);
        if (config.im_big_group_id != null && !config.im_big_group_id.isEmpty()) IMSDK_BIGGROUDID = config.im_big_group_id;
    }

    /** Uses config from now on and keeps it for the next start. */
    public static void updateCahceConfig(HostConfig config) {
        apply(config);
        // Stored after being applied, so at the next start the static block restores the same
        // hosts before any fetch.
        SpUtil.get(SPConstant.Config.INSTANCE.getSpName()).putString(KEY_HOST_CONFIG, JsonUtil.toJson(config));
    }

    public static void onLogin(LoginModel loginData) {
        UserInfoManager.INSTANCE.updateLoginModel(loginData);
    }

    public static void onLogout() {
        // Leaves IM with no completion callback, so the user info is cleared without waiting for
        // the IM logout to finish.
        TIMManager.getInstance().logout(null);
        UserInfoManager.INSTANCE.onLogout();
    }
}
