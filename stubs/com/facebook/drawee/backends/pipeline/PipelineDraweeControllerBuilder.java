/**
 * Stand-in for Fresco's PipelineDraweeControllerBuilder. `a(boolean)` is the obfuscated
 * setAutoPlayAnimations used by EnterRoomAnimalFragment; setUri(Uri), setAutoPlayAnimations and
 * setControllerListener serve the animated-webp controller helper (com.dramevik.chat.ext).
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlayAnimations;
    private ControllerListener<? super ImageInfo> listener;
    private DraweeController oldController;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri == null || uri.toString().isEmpty() ? null : uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uriString) {
        this.uri = uriString == null || uriString.isEmpty() ? null : Uri.parse(uriString);
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        this.autoPlayAnimations = autoPlay;
        return this;
    }

    /** Obfuscated setAutoPlayAnimations. */
    public PipelineDraweeControllerBuilder a(boolean autoPlay) {
        return setAutoPlayAnimations(autoPlay);
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public DraweeController build() {
        PipelineDraweeController old = oldController instanceof PipelineDraweeController
                ? (PipelineDraweeController) oldController : null;
        return new PipelineDraweeController(uri, autoPlayAnimations, listener, old);
    }
}
