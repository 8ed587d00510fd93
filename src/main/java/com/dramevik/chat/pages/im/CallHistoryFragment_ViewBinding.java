package com.dramevik.chat.pages.im;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

/**
 * Sets the fragment's view fields from the inflated layout and clears them again on unbind.
 */
public class CallHistoryFragment_ViewBinding implements Unbinder {
  private CallHistoryFragment target;

  @UiThread
  public CallHistoryFragment_ViewBinding(CallHistoryFragment target, View source) {
    this.target = target;

    target.xrList = Utils.findRequiredViewAsType(source, R.id.xr_list, "field 'xrList'", XRecyclerView.class);
    // iv_back is looked up through com.sobot.chat.R and xr_list through com.dramevik.chat.R. Both ids
    // must exist in the inflated layout, or the lookup throws.
    target.iv_back = Utils.findRequiredViewAsType(source, com.sobot.chat.R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallHistoryFragment target = this.target;
    // The binding can be cleared once; a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrList = null;
    target.iv_back = null;
  }
}
