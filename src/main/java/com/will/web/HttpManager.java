/*
 * Declares the client's requests and uploads as abstract methods for a subclass. The static parts
 * help describe uploads: InputFile names a file's form key, path and media type, and
 * guessMediaType chooses that type from the file name.
 */
package com.will.web;

import com.will.web.callback.HttpCallback;
import com.will.web.handle.HttpBusinessCallback;
import com.will.web.okhttp3.UIProgressRequestListener;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client: form requests (method 0 is GET, 1 is POST) and multipart uploads. A
 * failure hands its callback a map with KEY_BUSINESS_ERROR (the message), key_data_code (the HTTP
 * status, where a reply came) and key_exception (the exception, where none came).
 */
public abstract class HttpManager {
    /**
     * A ready media type for an InputFile that is an MP4 video.
     */
    public static final String MEDIA_TYPE_VIDEO = "video/mp4";

    /** A file to upload under a form key. */
    public static class InputFile {
        /**
         * The form field the file is sent under.
         */
        public final String key;
        /**
         * The file's location.
         */
        public final String path;
        /**
         * A value such as guessMediaType's result or MEDIA_TYPE_VIDEO.
         */
        public final String mediaType;

        public InputFile(String key, String path, String mediaType) {
            this.key = key;
            this.path = path;
            this.mediaType = mediaType;
        }
    }

    /** The media type its name suggests, or a plain byte stream. */
    public static String guessMediaType(String path) {
        // The type comes from the name's extension: a name ending in .png gives image/png, and an
        // unknown extension gives null, which becomes application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    /** A request whose reply and failure come on the main thread. */
    public abstract void a(int method, String url, Map<String, String> params, HttpBusinessCallback callback);

    /** A request whose reply and failure come on the thread that read them. */
    public abstract void a(int method, String url, Map<String, String> params, HttpCallback callback);

    /** A POST to url. */
    public abstract void a(String url, Map<String, String> params, HttpBusinessCallback callback);

    /** A header sent with every later request. */
    public abstract void b(String field, String value);

    public abstract void a(String url, String keyForFile, String filePath, Map<String, String> params, HttpBusinessCallback callback);

    public abstract void a(String url, String keyForFile, String filePath, Map<String, String> params, UIProgressRequestListener progress, HttpBusinessCallback callback);

    public abstract void a(String url, List<InputFile> files, Map<String, String> params, UIProgressRequestListener progress, HttpBusinessCallback callback);
}
