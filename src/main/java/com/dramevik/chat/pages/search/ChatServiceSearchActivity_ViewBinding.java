/*
 * Connects each view field of the search activity to its view in the layout by id, and can later
 * release those references. The constructor looks up every view in source and assigns it into the
 * target's field, while unbind clears every field and then refuses a second call.
 */
package com.dramevik.chat.pages.search;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.dramevik.chat.view.TagFlowLayout;

public class ChatServiceSearchActivity_ViewBinding implements Unbinder {
  private ChatServiceSearchActivity target;

  @UiThread
  public ChatServiceSearchActivity_ViewBinding(ChatServiceSearchActivity target, View source) {
    this.target = target;

    target.etChatSearch = Utils.findRequiredViewAsType(source, R.id.et_chat_search, "field 'etChatSearch'", EditText.class);
    target.ivDeleateHistory = Utils.findRequiredView(source, R.id.iv_deleate_history, "field 'ivDeleateHistory'");
    target.tflHistorySearch = Utils.findRequiredViewAsType(source, R.id.tflHistorySearch, "field 'tflHistorySearch'", TagFlowLayout.class);
    target.rvMaybeInterested = Utils.findRequiredViewAsType(source, R.id.rv_maybe_interested, "field 'rvMaybeInterested'", RecyclerView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.llSearchBefore = Utils.findRequiredViewAsType(source, R.id.ll_search_before, "field 'llSearchBefore'", LinearLayout.class);
    target.rlHistoryContainer = Utils.findRequiredView(source, R.id.rlHistoryContainer, "field 'rlHistoryContainer'");
    target.tvGuessTitle = Utils.findRequiredView(source, R.id.tvGuessTitle, "field 'tvGuessTitle'");
    target.tvCancel = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'");
    target.flResult = Utils.findRequiredView(source, R.id.flResult, "field 'flResult'");
    target.tvEmpty = Utils.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatServiceSearchActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a repeated call fails at the check above.
    this.target = null;

    target.etChatSearch = null;
    target.ivDeleateHistory = null;
    target.tflHistorySearch = null;
    target.rvMaybeInterested = null;
    target.rvSearchResult = null;
    target.llSearchBefore = null;
    target.rlHistoryContainer = null;
    target.tvGuessTitle = null;
    target.tvCancel = null;
    target.flResult = null;
    target.tvEmpty = null;
  }
}
