/** Stand-in for Fresco's SimpleDraweeView: an ImageView whose controller loads through Glide. */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Extends ImageView directly, so Fresco's XML attributes such as placeholder, rounding and fade
 * are not applied.
 */
public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController) {
            ((PipelineDraweeController) controller).attach(this);
        } else {
            Glide.with(getContext().getApplicationContext()).clear(this);
            setImageDrawable(null);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(controller).build());
    }

    public void setImageURI(String uriString) {
        setController(Fresco.newDraweeControllerBuilder().setUri(uriString).setOldController(controller).build());
    }
}
