/**
 * Stand-in for the EasyProtector library (com.lahm.library): tells an emulator from a phone by the
 * build properties that emulators report (generic fingerprints, the goldfish/ranchu hardware, sdk
 * products).
 */
package com.lahm.library;

import android.os.Build;

public class EasyProtectorLib {
    public static boolean checkIsRunningInEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || product.startsWith("sdk") || product.contains("emulator");
    }
}
