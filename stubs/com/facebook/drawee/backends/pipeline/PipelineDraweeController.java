/** Stand-in for Fresco's PipelineDraweeController: shows its URI in an ImageView through Glide. */
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.interfaces.DraweeController;

import java.io.File;

public class PipelineDraweeController implements DraweeController {
    private final Uri uri;
    private final boolean autoPlayAnimations;

    PipelineDraweeController(Uri uri, boolean autoPlayAnimations) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    /** Starts the load into the view; called by SimpleDraweeView.setController. */
    public void attach(final ImageView view) {
        if (uri == null) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(toModel(uri)).into(new ImageViewTarget<Drawable>(view) {
            @Override
            protected void setResource(Drawable resource) {
                view.setImageDrawable(resource);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                Animatable animatable = resource instanceof Animatable ? (Animatable) resource : null;
                // Glide's ImageViewTarget starts animated drawables by itself, so autoplay off is
                // applied by stopping them once set, where Fresco leaves them unstarted.
                if (animatable != null && !autoPlayAnimations) {
                    animatable.stop();
                }
            }
        });
    }

    /** Maps Fresco URI schemes to models Glide can load. */
    private static Object toModel(Uri uri) {
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme == null) {
            return new File(uri.toString());
        }
        if ("asset".equals(scheme)) {
            return Uri.parse("file:///android_asset/" + (path == null ? "" : path.replaceFirst("^/+", "")));
        }
        if ("res".equals(scheme) && path != null) {
            try {
                return Integer.valueOf(path.replaceFirst("^/+", ""));
            } catch (NumberFormatException e) {
                return uri;
            }
        }
        return uri;
    }
}
