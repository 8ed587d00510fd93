/*
 * Connects MessageFragment's vp_message and magic_indicator fields to the views with those ids
 * inside source, and throws if either is missing or of the wrong type. unbind nulls both fields
 * and drops the target, so a second call throws IllegalStateException.
 */
package com.dramevik.chat.pages.im;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.vp_message = Utils.findRequiredViewAsType(source, R.id.vp_message, "field 'vp_message'", ViewPager.class);
    target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the check above.
    this.target = null;

    target.vp_message = null;
    target.magic_indicator = null;
  }
}
