/** Stand-in for Fresco's ImagePipelineFactory: one ImagePipeline, set up by Fresco.initialize. */
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final ImagePipeline imagePipeline;

    private ImagePipelineFactory(Context context) {
        imagePipeline = new ImagePipeline(context);
    }

    /** Called by Fresco.initialize. */
    public static synchronized void initialize(Context context) {
        instance = new ImagePipelineFactory(context);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
