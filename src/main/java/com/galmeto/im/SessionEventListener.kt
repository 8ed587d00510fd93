/*
 * The app sets an implementation on IMUIKit, where chat code can find it. Both calls get the
 * tapped message and a context.
 */
package com.galmeto.im

import android.content.Context
import com.galmeto.im.msg.IMMessage

/** Taps on a chat message's avatar. */
interface SessionEventListener {
    fun onAvatarClick(context: Context, message: IMMessage<*>)
    fun onAvatarLongClick(context: Context, message: IMMessage<*>)
}
