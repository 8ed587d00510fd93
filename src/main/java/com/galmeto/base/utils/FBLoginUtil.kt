/*
 * Wraps the Facebook SDK login in three calls that must come in order. login registers a fresh
 * callback and starts the read-permission login. The hosting activity then forwards its
 * onActivityResult here so the SDK can deliver the result. unRegister drops the callback
 * afterwards. The callbackManager field links these steps, and the outcome reaches the listener as
 * a ULoginBean or an error code.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean

/** Facebook login: starts it, takes the activity result, and reports the user (201 cancelled, 999 failed). */
object FBLoginUtil {
    private var callbackManager: CallbackManager? = null

    @JvmStatic
    fun login(activity: Activity, listener: UAuthListener) {
        // Each call makes a new manager that replaces the field, so forwarded results go only to
        // the latest login.
        val manager = CallbackManager.Factory.create()
        callbackManager = manager
        LoginManager.getInstance().registerCallback(manager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // The current profile can be null right after login, which leaves the name and
                // picture fields null; uid and token are always set.
                val profile = Profile.getCurrentProfile()
                listener.onSuccess(ULoginBean().apply {
                    uid = result.accessToken.userId
                    accessToken = result.accessToken.token
                    name = profile?.name
                    nickName = profile?.name
                    headimgurl = profile?.getProfilePictureUri(200, 200)?.toString()
                    iconUrl = headimgurl
                })
            }

            override fun onCancel() = listener.onError(201, "")

            override fun onError(error: FacebookException) = listener.onError(999, error.message)
        })
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no login in progress, callbackManager is null and the result is ignored.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    @JvmStatic
    fun unRegister() {
        callbackManager?.let { LoginManager.getInstance().unregisterCallback(it) }
        callbackManager = null
    }
}
