/*
 * Reports and clears Glide's picture cache through one shared instance. getCacheSize walks the
 * photo cache directory, adds up the file lengths, and formats the total in 1024-based units.
 */
package com.dramevik.chat.utils.Gilde;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.dramevik.chat.application.App;

import java.io.File;
import java.util.Locale;

/** The size of Glide's picture cache (as "1.50MB") and its clearing. */
public final class GlideCatchUtil {
    private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();

    private GlideCatchUtil() {
    }

    public static GlideCatchUtil getInstance() {
        return INSTANCE;
    }

    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(App.context);
        // A missing cache directory reports 0.00B.
        return format(dir == null ? 0 : sizeOf(dir));
    }

    /** Empties the memory cache now and the disk cache on a background thread. */
    public void clearCache() {
        // Glide clears memory on the main thread and disk off it, so on the main thread the disk
        // work moves to a new thread. From any other thread only the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(App.context).clearMemory();
            new Thread(() -> Glide.get(App.context).clearDiskCache()).start();
        } else {
            Glide.get(App.context).clearDiskCache();
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file, which ends the recursion with that entry's own
        // length.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    static String format(long bytes) {
        // Each unit divides by 1024 once more: 1572864 bytes is 1.50MB.
        if (bytes < 1024) return String.format(Locale.US, "%.2fB", (double) bytes);
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024);
        return String.format(Locale.US, "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }
}
