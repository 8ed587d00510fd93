/*
 * Hosts a one-to-one chat screen by wrapping a ChatFragment. The static starter packs the peer id,
 * pub id and two display flags into the intent extras, and onCreate hands those extras unchanged
 * to the fragment, so the bundle built in startPrivateChat is what the fragment receives. Key
 * presses are offered to the fragment before the activity handles them. The lifecycle overrides
 * only add monitoring-agent hooks around the superclass calls.
 */
package com.dramevik.chat.pages.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseActivity;
import com.dramevik.chat.pages.im.chat.ChatFragment;

@NBSInstrumented
public class PrivateChatActivity extends BaseActivity {
  public static void startPrivateChat(Context context,
      String peerId,boolean isFull,boolean isShowGift,String pubId) {
    Intent intent = new Intent(context, PrivateChatActivity.class);
    // A non-Activity context needs a new task to start an activity
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // The four values travel as one bundle under the keys "peerId", "pubId", "isFull" and
    // "isShowGift"; onCreate passes the whole bundle on to ChatFragment.
    Bundle bundle=new Bundle();
    bundle.putString("peerId",peerId);
    bundle.putString("pubId",pubId);
    bundle.putBoolean("isFull",isFull);
    bundle.putBoolean("isShowGift",isShowGift);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }
  /**
   * Assigned in onCreate and read by onKeyDown, so key handling relies on onCreate having already
   * run.
   */
  ChatFragment fragment;
  @Override protected void onCreate(Bundle savedInstanceState) {
    // Tracing starts before super.onCreate and ends after the fragment commit, so the traced span
    // covers layout inflation and fragment setup.
    NBSTraceEngine.startTracing(PrivateChatActivity.class.getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_private_chat);

    Intent intent = getIntent();

    // The full extras bundle from startPrivateChat is forwarded together with a false flag.
    fragment = ChatFragment.Companion.newInstance(intent.getExtras(),false);
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // The code uses replace rather than add, so the flContent container ends up holding only this
    // fragment even if it already held one.
    transaction.replace(R.id.flContent, fragment);
    transaction.commit();
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode,PrivateChatActivity.class.getName());
    // The fragment decides first through its onKeyUp. If it reports the event consumed, the
    // activity's default handling is skipped, including the back key finishing the screen.
    if (fragment.onKeyUp(keyCode,event)){
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(PrivateChatActivity.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(PrivateChatActivity.class.getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(PrivateChatActivity.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(PrivateChatActivity.class.getName());
    super.onStop();
  }
}
