/** Stand-in for Umeng share's UMImage: an image file to share. */
package com.umeng.socialize.media;

import android.content.Context;
import java.io.File;

public class UMImage {
    /**
     * Both arguments are ignored here, whereas Umeng's UMImage keeps the image to share.
     */
    public UMImage(Context context, File file) {
    }
}
