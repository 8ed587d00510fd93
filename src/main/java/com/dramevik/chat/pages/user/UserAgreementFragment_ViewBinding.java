package com.dramevik.chat.pages.user;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

/**
 * Links UserAgreementFragment's ivBack and webView fields to views under the given root and clears
 * them again on unbind; a missing id or wrong view type fails in the constructor through
 * findRequiredViewAsType.
 */
public class UserAgreementFragment_ViewBinding implements Unbinder {
  private UserAgreementFragment target;

  @UiThread
  public UserAgreementFragment_ViewBinding(UserAgreementFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_user_agreement_back, "field 'ivBack'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAgreementFragment target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.webView = null;
  }
}
