/** Stand-in for Umeng analytics (com.umeng.analytics): no-op event and page hooks. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public enum PageMode {
        LEGACY_AUTO
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channel) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** Page collection mode. */
    public static void a(PageMode mode) {
    }

    /** Event report. */
    public static void a(Context context, String eventId) {
    }

    /** Error report. */
    public static void a(Context context, Throwable error) {
    }

    /** Page paused. */
    public static void a(Context context) {
    }

    /** Page resumed. */
    public static void b(Context context) {
    }

    /** Debug mode switch. */
    public static void e(boolean enabled) {
    }
}
