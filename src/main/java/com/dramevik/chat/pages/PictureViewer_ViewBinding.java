/*
 * Binds PictureViewer's two view fields from a root view and clears them again. unbind works only
 * once, because it nulls target and a second call throws.
 */
package com.dramevik.chat.pages;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.dramevik.chat.view.PicView;

public class PictureViewer_ViewBinding implements Unbinder {
  private PictureViewer target;

  @UiThread
  public PictureViewer_ViewBinding(PictureViewer target, View source) {
    this.target = target;

    // These are required lookups: a missing id or a wrong view type fails here instead of leaving
    // a null field.
    target.pictureView = Utils.findRequiredViewAsType(source, R.id.pictureView, "field 'pictureView'", PicView.class);
    target.btnUpData = Utils.findRequiredViewAsType(source, R.id.btn_upData, "field 'btnUpData'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureViewer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.pictureView = null;
    target.btnUpData = null;
  }
}
