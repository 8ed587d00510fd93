/** Stand-in for Fresco's entry point: keeps the context; drawee views load through Glide. */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    public static void initialize(Context context, ImagePipelineConfig config) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImagePipelineFactory.initialize(app);
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
