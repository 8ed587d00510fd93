/*
 * Foreground service that hosts the floating room window. Each start command shows the window if
 * the overlay permission is held. It then promotes the service to foreground with a low-importance
 * notification whose tap opens TabMenuActivity. START_STICKY asks the system to restart it after
 * it is killed. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered in onCreate and
 * unregistered in onDestroy, which also removes the window.
 */
package com.dramevik.chat.manager.remote

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import com.dramevik.chat.R
import com.dramevik.chat.application.App

/**
 * 开启一个service，用来显示float window
 */
class FloatWindowService : Service() {

    private val notificationId = -1001
    /**
     * Lazy, so registerReceiver and unregisterReceiver get the same instance.
     */
    private val homeWatcherReceiver: HomeWatcherReceiver by lazy {
        HomeWatcherReceiver()
    }

    /**
     * Checking first keeps RoomWindowManager.show from reaching requestPermission's dialog path
     * with the service as the context.
     */
    private fun showRoomWindowIfAllowed() {
        if (FloatPermissionManager.getInstance().hasPermission(App.context)) {
            RoomWindowManager.show(this)
        }
    }

    private fun buildForegroundNotification(): Notification {
        val builder = Notification.Builder(this)
        // An explicit component named by string, with the VIEW action and LAUNCHER category.
        // RESET_TASK_IF_NEEDED brings an existing task forward the way a launcher tap does.
        val notificationIntent = Intent("android.intent.action.VIEW")
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        notificationIntent.component =
            ComponentName(this, "com.dramevik.chat.pages.mian.TabMenuActivity")
        notificationIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        )
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentText(getString(R.string.app_is_running))
            .setAutoCancel(false).setContentIntent(
                PendingIntent.getActivity(
                    this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            ).setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // LOW importance plays no sound. The channel id differs from "qiliaoIm", which is used
            // for message notifications.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("qiliao", "qiliao", importance)
            //按照需求自定义属性

            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            builder.setChannelId("qiliao")
        }
        return builder.build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeWatcherReceiver, homeFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        RoomWindowManager.hide()
        if (homeWatcherReceiver != null) {
            unregisterReceiver(homeWatcherReceiver)
        }
    }

    /**
     * Runs on every start. show() calls hide() first, so repeated starts rebuild the view.
     * startForeground is always reached, which startForegroundService requires.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showRoomWindowIfAllowed()
        startForeground(notificationId, buildForegroundNotification())
        return Service.START_STICKY
    }


}
