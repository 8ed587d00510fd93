/*
 * Stand-in for the SenseTime beauty SDK's licence activation (no served package; a licence
 * check). There is no licence here, so activation always fails, and the beauty stand-in has no
 * effect on any picture either way.
 */
package com.quararen.beautify.utils;

import android.content.Context;

public class STLicenseUtils {
    public static boolean a(Context context) {
        return false;
    }
}
