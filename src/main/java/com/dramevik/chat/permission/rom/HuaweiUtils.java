/*
 * Delegates the permission check to RomUtils.checkOverlayOp. For the request, it builds two
 * explicit intents into the vendor's system-manager app, each carrying this package name, and
 * hands both to RomUtils.openSettings.
 */
package com.dramevik.chat.permission.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** The floating-window switch of Huawei (EMUI) phones. */
public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    /** Opens the system's page where the user allows this app's floating window. */
    public static void applyPermission(Context context) {
        Intent first = new Intent();
        first.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        first.putExtra("extra_pkgname", context.getPackageName());
        Intent second = new Intent();
        second.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
        second.putExtra("extra_pkgname", context.getPackageName());
        // The monitor page is passed first and the notification manager page second.
        RomUtils.openSettings(context, first, second);
    }
}
