/**
 * Stand-in for VideoCompressor's VideoCompress (obfuscated synchronous helpers a/b): no transcoding;
 * the input video is copied to a new file in the temp/cache directory and that path is returned.
 * If the input cannot be read or copied, the input path is returned unchanged.
 */
package com.vincent.videocompressor.video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {
    /** Compresses (here: copies) the video at srcPath; returns the output path. */
    public static String a(String srcPath) {
        return copy(srcPath);
    }

    /** Compresses (here: copies) the video at srcPath; returns the output path. */
    public static String b(String srcPath) {
        return copy(srcPath);
    }

    private static String copy(String srcPath) {
        if (srcPath == null) {
            return null;
        }
        File src = new File(srcPath.startsWith("file://") ? srcPath.substring("file://".length()) : srcPath);
        if (!src.isFile()) {
            return srcPath;
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "videocompress");
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        String suffix = dot >= 0 ? name.substring(dot) : ".mp4";
        File dst = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return srcPath;
            }
            dst = File.createTempFile("compress_", suffix, dir);
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return dst.getAbsolutePath();
        } catch (IOException e) {
            if (dst != null) {
                dst.delete();
            }
            return srcPath;
        }
    }
}
