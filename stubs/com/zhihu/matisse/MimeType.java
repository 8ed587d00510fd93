/** Stand-in for Matisse's MimeType (com.zhihu.matisse): the mime types a pick may return. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp"),
    MPEG("video/mpeg"), MP4("video/mp4"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"), MKV("video/x-matroska"), WEBM("video/webm"), AVI("video/avi");

    /**
     * Only the type name is kept here, whereas Matisse's MimeType also holds each type's file
     * extensions.
     */
    final String mime;

    MimeType(String mime) {
        this.mime = mime;
    }

    /** ofImage. */
    public static Set<MimeType> a() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /** ofVideo. */
    public static Set<MimeType> b() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, AVI);
    }
}
