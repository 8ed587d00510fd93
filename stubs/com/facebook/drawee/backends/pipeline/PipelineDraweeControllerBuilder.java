/**
 * Stand-in for Fresco's PipelineDraweeControllerBuilder. `a(boolean)` is the obfuscated
 * setAutoPlayAnimations used by EnterRoomAnimalFragment; setUri and setAutoPlayAnimations serve the
 * animated-webp views.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private boolean autoPlayAnimations;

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

    /** The old controller is not reused: the image is loaded again either way. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public DraweeController build() {
        return new PipelineDraweeController(uri, autoPlayAnimations);
    }
}
