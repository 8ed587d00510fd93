/** Stand-in for Fresco's ImagePipeline: cache calls go to Glide, which does the loading. */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class ImagePipeline {
    private final Context context;

    ImagePipeline(Context context) {
        this.context = context;
    }

    public void clearMemoryCaches() {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
        }
    }
}
