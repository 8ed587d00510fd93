/**
 * Stand-in for the JPush SDK's message receiver (cn.jpush.android.service): the app subclasses it
 * and overrides nothing, so a broadcast it gets (cn.jpush.android.intent.RECEIVE_MESSAGE) has no
 * callback to reach.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
