/*
 * Starts LINE login from an activity and converts the returned Intent into a ULoginBean for a
 * UAuthListener. startLogin launches the login screen with request code RC_LINE_LOGIN. The
 * activity must forward its onActivityResult to handleLoginResult, which reports success through
 * onSuccess and every other outcome through onError.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean

/**
 * Line登陆帮助类
 */
open class LineLoginUtil {
    companion object {

        const val RC_LINE_LOGIN = 336
        const val ERROR_CANCELED = 201
        const val ERROR_UNKNOWN = 999

        /**
         * A null activity yields a null intent, and the safe call skips launching. Exceptions from
         * building or starting the intent are printed and swallowed, so the caller gets no
         * callback.
         */
        fun startLogin(mContext: Activity?) {
            try {
                val intent = if (mContext != null) LineLoginApi.getLoginIntent(
                    mContext, "YOUR_LINE_CHANNEL_ID",
                    LineAuthenticationParams.Builder().scopes(
                        listOf(
                            Scope.c
                        )
                    ).build()
                ) else null
                mContext?.startActivityForResult(intent, RC_LINE_LOGIN)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun handleLoginResult(
            requestCode: Int,
            resultCode: Int, data: Intent, listener: UAuthListener
        ) {
            // Only the request code is checked; resultCode is not read, because the outcome comes
            // from the parsed login result.
            if (requestCode == RC_LINE_LOGIN) {

                val lineLoginResult = LineLoginApi.getLoginResultFromIntent(data)
                when (lineLoginResult.responseCode) {
                    LineApiResponseCode.SUCCESS -> {
                        // Login success
                        val id = lineLoginResult.lineProfile?.a()
                        val name = lineLoginResult.lineProfile?.d()
                        // Unlike id and name, this becomes the text "null" when lineProfile is
                        // null, because toString is called on the nullable result.
                        val photo = lineLoginResult.lineProfile?.pictureUrl.toString()
                        val uLoginBean = ULoginBean()
                        uLoginBean.iconUrl = photo
                        uLoginBean.name = name
                        uLoginBean.uid = id
                        uLoginBean.nickName = name
                        // Gender is always this fixed text, and nickName repeats name.
                        uLoginBean.gender = "未知"
                        listener.onSuccess(uLoginBean)
                    }
                    // CANCEL reaches onError with ERROR_CANCELED and an empty message; other
                    // codes reach onError with ERROR_UNKNOWN.
                    LineApiResponseCode.CANCEL -> { // Login canceled by user
                        listener.onError(ERROR_CANCELED, "")
                    }
                    else -> { // Login canceled due to other error
                        listener.onError(ERROR_UNKNOWN, "")
                    }
                }
            }
        }
    }
}
