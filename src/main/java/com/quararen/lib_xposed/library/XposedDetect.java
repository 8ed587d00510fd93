/*
 * Reports Xposed as present when its bridge class can be loaded through the system class loader,
 * or when any installed package appears in the newline-separated list Contast.packageNames.
 * isDetected tries the class first and scans the installed packages only when that load fails.
 */
package com.quararen.lib_xposed.library;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether Xposed is present: its bridge class can be loaded in this process, or one of the
 * known Xposed modules and hook tools listed in {@link Contast#packageNames} is installed.
 */
public final class XposedDetect {
    private final PackageManager packageManager;

    private XposedDetect(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static XposedDetect create(PackageManager packageManager) {
        return new XposedDetect(packageManager);
    }

    public boolean isDetected() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException ignored) {
            // the bridge is not loaded into this process
        }
        // The list is rebuilt into a set on every call, so each installed package name is matched
        // in constant time.
        Set<String> known = new HashSet<>(Arrays.asList(Contast.packageNames.split("\n")));
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            if (known.contains(info.packageName)) return true;
        }
        return false;
    }
}
