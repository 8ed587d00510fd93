/*
 * Forwards each received broadcast to one optional callback as the Boolean from
 * Utility.isNetworkConnected on the broadcast context; with no callback set, broadcasts are
 * ignored. Either setter replaces the earlier callback, and setListenerOrNull(null) clears it.
 */
package com.talbevia.live.activity.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galmeto.base.utils.Utility

class NetworkReceiver : BroadcastReceiver() {

    private var listener: ((Boolean) -> Unit)? = null

    fun getListener(): ((Boolean) -> Unit)? {
        return listener
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.invoke(Utility.isNetworkConnected(context))
    }

    fun setListenerOrNull(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }
}
