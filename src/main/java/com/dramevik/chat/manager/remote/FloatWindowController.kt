/*
 * Starts FloatWindowService, using startForegroundService on Android O and later. That call
 * obliges the service to call startForeground soon after, which FloatWindowService.onStartCommand
 * does.
 */
package com.dramevik.chat.manager.remote

import android.content.Context
import android.content.Intent
import android.os.Build

/*
 * 悬浮窗配置总管理类
 */
class FloatWindowController {

    private object Holder {
        val instance = FloatWindowController()
    }

    companion object {
        fun getInstance(): FloatWindowController {
            return Holder.instance
        }
    }

    fun startFloatWindow(context: Context) {
        val intent = Intent(context, FloatWindowService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

}
