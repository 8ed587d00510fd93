/**
 * Stand-in for EasyProtector (com.lahm.library): the emulator check, read from the device's
 * build properties and the files emulators ship. A device (or a Robolectric run, whose
 * properties say "robolectric") that shows none of these signs is not an emulator.
 */
package com.lahm.library;

import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

public final class EasyProtectorLib {
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    private EasyProtectorLib() {
    }

    /** checkIsRunningInEmulator. */
    public static boolean a() {
        String fingerprint = s(Build.FINGERPRINT), model = s(Build.MODEL), product = s(Build.PRODUCT);
        String hardware = s(Build.HARDWARE);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("sdk_gphone")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || s(Build.MANUFACTURER).contains("Genymotion")
                || (s(Build.BRAND).startsWith("generic") && s(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86p") || hardware.equals("goldfish") || hardware.equals("ranchu")
                || hardware.contains("vbox86") || "1".equals(property("ro.kernel.qemu"))) {
            return true;
        }
        for (String f : QEMU_FILES) {
            if (new File(f).exists()) return true;
        }
        return false;
    }

    private static String s(String value) {
        return value == null ? "" : value;
    }

    private static String property(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception | LinkageError e) {
            return "";
        }
    }
}
