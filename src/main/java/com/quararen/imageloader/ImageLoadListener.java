package com.quararen.imageloader;

import android.graphics.Bitmap;

/** Result of loading an image as a bitmap. */
public interface ImageLoadListener {
    void onLoadSucceed(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
