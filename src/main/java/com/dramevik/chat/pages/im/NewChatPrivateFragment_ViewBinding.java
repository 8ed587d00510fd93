/*
 * Sets the fragment's recyclerView field to the required view with id recyclerview in the given
 * root, and clears it on unbind.
 */
package com.dramevik.chat.pages.im;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class NewChatPrivateFragment_ViewBinding implements Unbinder {
  private NewChatPrivateFragment target;

  @UiThread
  public NewChatPrivateFragment_ViewBinding(NewChatPrivateFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewChatPrivateFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
