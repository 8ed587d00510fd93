/*
 * Handles JPush broadcasts by action: registration logs the id, custom messages are ignored, and
 * received or opened notifications go to the two helpers. Opening a notification sends a logged-in
 * user who has a current activity to TabMenuActivity, and anyone else to ChatStartActivity with
 * the push extras.
 */
package com.dramevik.chat.jpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararen.logger.LogUtil;
import com.quararen.ut.helper.ActivityManager;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.pages.mian.TabMenuActivity;
import com.dramevik.chat.pages.splash.ChatStartActivity;

public class JPushReceiver extends BroadcastReceiver {
   private NotificationManager notificationManager;

   @Override
   public void onReceive(Context context, Intent intent) {
      if (null == notificationManager) {
         // Looked up once and then kept on this receiver instance.
         notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      }
      Bundle bundle = intent.getExtras();
      if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
         String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
         LogUtil.d("jpushlog", "regid is " + regId);
      } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) { // sdk已收到通知，并且是自定义消息
         // 自定义消息不处理
      } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) { //sdk已收到通知栏消息
         handleNotificationReceived(context, bundle);
      } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) { //点击打开通知
         handleNotificationOpened(context, bundle);
      }
   }



   /**
    * 收到通知栏消息
    */
   private void handleNotificationReceived(Context context, Bundle bundle) {
      String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
      String content = bundle.getString("cn.jpush.android.ALERT");
      String extra = bundle.getString("cn.jpush.android.EXTRA");
   }

   private void handleNotificationOpened(Context context, Bundle bundle) {
      Activity activity = ActivityManager.getInstance().currentActivity();
      // Both checks must pass; with no current activity or no login, control falls through to
      // ChatStartActivity.
      if (activity != null && UserInfoMannager.INSTANCE.isLoggedIn()) {
         Intent davinciIntent = new Intent(activity, TabMenuActivity.class);
         // Started from the current activity, so no new-task flag is needed, and the push extras
         // are not passed on here.
         activity.startActivity(davinciIntent);
         return;
      }
      Intent davinciIntent = new Intent(context, ChatStartActivity.class);
      // The whole push bundle, including cn.jpush.android.EXTRA, travels to the start screen.
      davinciIntent.putExtras(bundle);
      // A receiver's context is not an activity, so starting an activity from it needs
      // FLAG_ACTIVITY_NEW_TASK.
      davinciIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(davinciIntent);
      String extra = bundle.getString("cn.jpush.android.EXTRA");
   }
}
