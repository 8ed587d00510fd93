/*
 * Detects the running phone system from system properties and Build fields, so callers can pick
 * that system's floating-window helper. It also holds the two steps every helper shares.
 * getSystemProperty reads hidden properties by reflection and turns any failure into null, which
 * the detectors treat as no match. checkOverlayOp tests the permission, and openSettings opens the
 * first available page from a helper's ordered list.
 */
package com.dramevik.chat.permission.rom;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the phone's system apart, for its own floating-window switch, and holds what the
 * system helpers share: the overlay op check and opening a settings page.
 */
public class RomUtils {

    /**
     * Any non-empty version name counts; a null from a failed property read counts as not
     * matching.
     */
    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Either the display-id property or Build.DISPLAY containing the mark, in any letter case, is
     * enough.
     */
    public static boolean isMeizuRom() {
        String display = getSystemProperty("ro.build.display.id");
        return (display != null && display.toLowerCase().contains("flyme"))
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }

    public static boolean is360Rom() {
        // A null manufacturer becomes an empty string, which matches neither mark.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        return m.contains("QIKU") || m.contains("360");
    }

    static String getSystemProperty(String name) {
        try {
            // Reached by reflection because the properties class is not public API; any failure
            // along the way (class or method missing, access refused) returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the system lets this app draw over others (op SYSTEM_ALERT_WINDOW). */
    static boolean checkOverlayOp(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // A missing service or a thrown check both return true. Otherwise only MODE_ALLOWED
        // passes, so MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all give false.
        if (ops == null) return true;
        try {
            return ops.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /** Opens the first of the settings pages that the phone has; the app's own page last. */
    static void openSettings(Context context, Intent... intents) {
        for (Intent intent : intents) {
            // NEW_TASK is needed because the context may be an application context rather than an
            // activity, and starting an activity from such a context fails without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The first page that starts ends the search. A missing page or a refused start
                // moves on to the next intent, in the order given.
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                // try the next page
            }
        }
        // Reached only when every given page failed or none was given; this start is not guarded,
        // so its failure reaches the caller.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(details);
    }
}
