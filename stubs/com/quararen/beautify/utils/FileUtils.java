/*
 * Stand-in for the SenseTime beauty SDK's model-file helper (no served package). It copies the
 * SDK's asset folders into the app's files; this build ships no such assets, so nothing is copied.
 */
package com.quararen.beautify.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies the asset folder dir (the face models) into the app's files. */
    public static void b(Context context, String dir) {
        try {
            String[] names = context.getAssets().list(dir);
            if (names == null) return;
            File target = new File(context.getFilesDir(), dir);
            if (names.length > 0 && !target.isDirectory() && !target.mkdirs()) return;
            for (String name : names) {
                try (InputStream in = context.getAssets().open(dir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(target, name))) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            // no such assets
        }
    }

    /** Copies the filter and sticker folders. */
    public static void a(Context context) {
        b(context, "filter_portrait");
        b(context, "sticker");
    }
}
