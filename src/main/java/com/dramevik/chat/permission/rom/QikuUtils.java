/*
 * Checks and requests the draw-over-other-apps permission on one phone system, using the shared
 * overlay op test and RomUtils.openSettings.
 */
package com.dramevik.chat.permission.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** The floating-window switch of 360 (Qiku) phones. */
public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    /** Opens the system's page where the user allows this app's floating window. */
    public static void applyPermission(Context context) {
        // The security app's entry page is tried first, then the overlay page in
        // com.android.settings, both given the app's package under extra_pkgname; the app's
        // details page is last.
        Intent first = new Intent();
        first.setComponent(new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"));
        first.putExtra("extra_pkgname", context.getPackageName());
        Intent second = new Intent();
        second.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"));
        second.putExtra("extra_pkgname", context.getPackageName());
        RomUtils.openSettings(context, first, second);
    }
}
