/** Stand-in for Fresco's pipeline factory: its pipeline's memory cache is Glide's, which images are handed to. */
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImagePipelineFactory {
    private static final ImagePipelineFactory INSTANCE = new ImagePipelineFactory();
    public static Context context;

    public static ImagePipelineFactory getInstance() {
        return INSTANCE;
    }

    public ImagePipeline getImagePipeline() {
        return new ImagePipeline();
    }

    public static class ImagePipeline {
        public void clearMemoryCaches() {
            // A no-op before Fresco.initialize sets the context; otherwise it clears Glide's
            // memory cache in place of Fresco's.
            if (context != null) Glide.get(context).clearMemory();
        }
    }
}
