/*
 * Posts a system notification for an incoming IM message, but only while App's mActivityCount is
 * zero or lower. The TIMMessage is converted by MessageFactory. Messages with an empty summary or
 * a non-numeric user id are dropped. The message then goes to the floating room window, and a
 * notification is built whose tap opens PrivateChatActivity for that peer. On Android O and later
 * a high-importance channel is registered first. The parsed user id is both the pending-intent
 * request code and the notification id, so each peer has one notification slot.
 */
package com.dramevik.chat.manager.im.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.manager.im.MessageFactory
import com.dramevik.chat.manager.remote.RoomWindowManager
import com.dramevik.chat.pages.im.PrivateChatActivity
import com.tencent.imsdk.TIMMessage

/**
 * 这只是个用来帮忙发通知的类
 */
object ImNotificationManager {

    /**
     * 发送通知
     */
    fun showNotification(context: Context, msg: TIMMessage) {
        // Returns before any work while the activity count is positive, so the floating window
        // gets no message from this path either.
        if (App.getInstance().mActivityCount > 0) {
            return
        }
        val message = MessageFactory.create(msg)
        //不发送空消息
        if (message == null || TextUtils.isEmpty(message.summary)) {
            return
        }
        // -1 marks a failed parse: "1024" gives 1024, "abc" leaves -1 and the method returns. A
        // user id of "-1" is rejected the same way.
        var peerId = -1
        try {
            peerId = message.userId.toInt()
        } catch (_: NumberFormatException) {
        }
        //非法用户id
        if (peerId == -1) {
            return
        }
        // The floating window gets the message before the notification is posted;
        // RoomWindowManager.showMessage ignores it unless the window is shown.
        RoomWindowManager.showMessage(message)
        val notificationMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = Notification.Builder(context)
        val intent = Intent(context, PrivateChatActivity::class.java)
        val bundle = Bundle()
        // The peer id goes into the extras as the original string, not the parsed Int.
        bundle.putString("peerId", message.userId)
        bundle.putBoolean("isFull", true)
        bundle.putBoolean("isShowGift", false)
        intent.putExtras(bundle)
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code is the peer id with FLAG_ONE_SHOT: the tap intent can be sent once only.
        builder.setContentTitle(message.nickName)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message.summary).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, peerId, intent, PendingIntent.FLAG_ONE_SHOT))
                .setWhen(System.currentTimeMillis())
        // This runs on every call; creating a channel whose id already exists does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("qiliaoIm", "qiliaoIm", importance)
            //按照需求自定义属性

            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            builder.setChannelId("qiliaoIm")
        }

        val notification = builder.build()
        // Same value as peerId, so a later message from the same peer replaces that peer's earlier
        // notification.
        notificationMgr.notify(message.userId.toInt(), notification)

    }
}
