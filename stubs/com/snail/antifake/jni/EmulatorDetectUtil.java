/**
 * Stand-in for AntiFake's EmulatorDetectUtil (com.snail.antifake.jni), whose real check is
 * native: here the emulator signs are read from the build properties, the qemu system
 * property and the qemu device files. A device (or a Robolectric run, whose properties say
 * "robolectric") that shows none of them is not an emulator.
 */
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

public final class EmulatorDetectUtil {
    private EmulatorDetectUtil() {
    }

    /** isEmulator. */
    public static boolean a(Context context) {
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
                || fingerprint.startsWith("generic") || fingerprint.contains("sdk_gphone")
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || "1".equals(property("ro.kernel.qemu"))) {
            return true;
        }
        return new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists()
                || new File("/system/bin/qemu-props").exists();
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
