/*
 * Delegates the check to RomUtils.checkOverlayOp. The request uses one explicit intent into the
 * vendor's security app, naming this package under the "packageName" extra.
 */
package com.dramevik.chat.permission.rom;

import android.content.Context;
import android.content.Intent;

/** The floating-window switch of Meizu (Flyme) phones. */
public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOverlayOp(context);
    }

    /** Opens the system's page where the user allows this app's floating window. */
    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        // Only one target is passed here, unlike the two in HuaweiUtils.
        RomUtils.openSettings(context, intent);
    }
}
