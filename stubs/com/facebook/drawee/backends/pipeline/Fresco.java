/** Stand-in for Fresco's entry point: nothing to set up, as drawee views load through Glide. */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
    public static void initialize(Context context, ImagePipelineConfig config) {
        // Ignores the config and keeps only the application context, for clearing Glide's memory
        // cache.
        com.facebook.imagepipeline.core.ImagePipelineFactory.context = context.getApplicationContext();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
