/*
 * ButterKnife binding for BlackListMgrActivity: the constructor looks up the recyclerview view by
 * id in the source view, fails if it is missing or of another type, and stores it in the
 * activity's field. unbind releases it and may be called only once, because a second call finds
 * target already cleared and throws.
 */
package com.dramevik.chat.pages.user.setting;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class BlackListMgrActivity_ViewBinding implements Unbinder {
  private BlackListMgrActivity target;

  @UiThread
  public BlackListMgrActivity_ViewBinding(BlackListMgrActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackListMgrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
