/**
 * Stand-in for SVGAPlayer's SVGAParser: no SVGA decoding. Parsing succeeds into an entity with no
 * frames, delivered on the main looper. `a(String, ParseCompletion)` is the obfuscated parse.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    /** Callers implement either the readable or the obfuscated pair; both are called. */
    public interface ParseCompletion {
        default void onComplete(SVGAVideoEntity videoItem) {
        }

        default void onError() {
        }

        default void a(SVGAVideoEntity videoItem) {
        }

        default void a() {
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(String assetsName, ParseCompletion callback) {
        complete(assetsName, callback);
    }

    public void parse(URL url, ParseCompletion callback) {
        complete(url == null ? null : url.toString(), callback);
    }

    /** Obfuscated parse(String, ParseCompletion). */
    public void a(String assetsName, ParseCompletion callback) {
        parse(assetsName, callback);
    }

    private void complete(final String source, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        main.post(() -> {
            // Every source, including null or a missing one, yields an entity here, so onError and
            // a() are never called; SVGAParser reports an unreadable source through onError.
            SVGAVideoEntity entity = new SVGAVideoEntity(source);
            callback.onComplete(entity);
            callback.a(entity);
        });
    }
}
