/*
 * Forwards the login start and the activity result to LineLoginUtil, which decides which request
 * codes it handles.
 */
package com.dramevik.chat.utils

import android.app.Activity
import android.content.Intent
import com.galmeto.biz.login.LineLoginUtil
import com.quararen.share.UAuthListener

/**
 * LINE login of the chat program, through the live program's LineLoginUtil: starts the login and
 * hands its result (any activity result may be passed) to the listener.
 */
object LineLoginUitls {
    @JvmStatic
    fun login(activity: Activity) = LineLoginUtil.startLogin(activity)

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: UAuthListener) {
        // With no result data the listener is never called.
        if (data != null) LineLoginUtil.handleLoginResult(requestCode, resultCode, data, listener)
    }
}
