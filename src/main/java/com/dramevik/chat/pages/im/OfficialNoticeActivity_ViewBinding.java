/*
 * Sets the activity's rvOfficialNotice field to the required view with id rv_official_notice in
 * the given root, and nulls it on unbind.
 */
package com.dramevik.chat.pages.im;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class OfficialNoticeActivity_ViewBinding implements Unbinder {
  private OfficialNoticeActivity target;

  @UiThread
  public OfficialNoticeActivity_ViewBinding(OfficialNoticeActivity target, View source) {
    this.target = target;

    target.rvOfficialNotice = Utils.findRequiredViewAsType(source, R.id.rv_official_notice, "field 'rvOfficialNotice'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficialNoticeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOfficialNotice = null;
  }
}
