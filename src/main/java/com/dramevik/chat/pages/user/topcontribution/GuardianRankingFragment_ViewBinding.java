/*
 * ButterKnife binding for GuardianRankingFragment: the constructor finds recyclerview and
 * viewEmpty by id in the inflated view and assigns them to the fragment's fields, failing if
 * either is absent or of another type. unbind, called from the fragment's onDestroyView, nulls
 * both fields and clears target, so a second call throws.
 */
package com.dramevik.chat.pages.user.topcontribution;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class GuardianRankingFragment_ViewBinding implements Unbinder {
  private GuardianRankingFragment target;

  @UiThread
  public GuardianRankingFragment_ViewBinding(GuardianRankingFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardianRankingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.viewEmpty = null;
  }
}
