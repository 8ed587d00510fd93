/*
 * Wraps Google sign-in in a companion object. A shared options value and client are built once,
 * and startSignIn launches the sign-in screen with request code RC_SIGN_IN. handleSignInResult
 * then turns the returned Intent into a server auth code and a comma-joined string, which it
 * passes to LoginInterface.sendVerificationCode. Calls must run in order: initSignInClient with a
 * non-null activity, then startSignIn, then handleSignInResult from that activity's
 * onActivityResult. Failures end in a toast rather than a listener call.
 */
package com.galmeto.biz.login

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/**
 * 谷歌登陆帮助类
 */
class GoogleLoginUtil {

    companion object {

        //google登陆参数
        private val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.q)
            .b()
            .a(AppCache.getContext().getString(R.string.server_client_id))
            .b(AppCache.getContext().getString(R.string.server_client_id))
            .build()

        /**
         * Set only by initSignInClient. Reading it in startSignIn before that has run with a
         * non-null activity throws UninitializedPropertyAccessException.
         */
        private lateinit var mGoogleSignInClient: GoogleSignInClient
        /**
         * handleSignInResult ignores any result whose request code differs from this value.
         */
        const val RC_SIGN_IN = 9002

        /**
         * Google Play 服务可用时返回的状态码
         */
        const val NO_ERROR = 0

        /**
         * 初始化谷歌登陆
         */
        fun initSignInClient(mContext: LoginActivity?) {
            // A null activity leaves the client unchanged, so any earlier client stays in use.
            if (mContext != null) {
                mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso)
            }
        }

        /**
         * 谷歌登陆
         */
        fun startSignIn(mContext: LoginActivity?) {
            // Any status other than NO_ERROR stops here with a toast, before the client is
            // touched.
            val statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext)
            if (statusCode != NO_ERROR) {
                ToastUtil.show(AppCache.getContext(), "Google Play Services is unavailable")
                return
            }
            val signInIntent = mGoogleSignInClient.signInIntent
            mContext?.startActivityForResult(signInIntent,
                RC_SIGN_IN
            )
        }

        /**
         * Google登陆回调结合activity result
         */
        fun handleSignInResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent, listener: LoginInterface
        ) {
            if (requestCode == RC_SIGN_IN) {

                // These two result codes end with a toast before the Intent is parsed. Every other
                // result code falls through to getResult below.
                if (resultCode == 12501) {
                    ToastUtil.show(AppCache.getContext(), R.string.login_cancel)
                    return
                } else if (resultCode == 12500) {
                    ToastUtil.show(AppCache.getContext(), R.string.login_google_fail)
                    return
                }

                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException for a failed sign-in, and the catch block maps
                    // that exception to a toast by status code.
                    val account = task.getResult(ApiException::class.java)
                    val grantedScopes = account?.B()
                    val serverAuthCode = account?.G()
                    // Each element of grantedScopes adds its x() followed by a comma, so two
                    // elements "p" and "q" give "p,q,".
                    val sb = StringBuffer()
                    if (grantedScopes != null) {
                        for (scope in grantedScopes) {
                            sb.append(scope.x())
                            sb.append(",")
                        }
                    }
                    // Drops the final comma, turning "p,q," into "p,q".
                    sb.deleteCharAt(sb.length - 1)
                    // send token to server and validate server-side
                    if (serverAuthCode != null) {
                        // When the account or its G() value is null, no listener call is made and
                        // no toast is shown.
                        listener.sendVerificationCode(serverAuthCode, sb.toString())
                    }
                } catch (e: ApiException) {
                    // Status codes not listed here show their bare number as the toast text.
                    when {
                        16 == e.statusCode -> {
                            ToastUtil.show(AppCache.getContext(), R.string.login_cancel)
                        }
                        7 == e.statusCode -> {
                            ToastUtil.show(AppCache.getContext(), R.string.login_google_fail)
                        }
                        15 == e.statusCode -> {
                            ToastUtil.show(AppCache.getContext(), "timeout")
                        }
                        17 == e.statusCode -> {
                            ToastUtil.show(AppCache.getContext(), "Google Play Services is unavailable")
                        }
                        12501 == e.statusCode -> {
                            //用户点击了叉号，关闭了登录弹框
                            ToastUtil.show(AppCache.getContext(), R.string.login_cancel)
                        }
                        12500 == e.statusCode -> {
                            ToastUtil.show(AppCache.getContext(), R.string.login_google_fail)
                        }
                        else -> {
                            ToastUtil.show(AppCache.getContext(), "" + e.statusCode)
                        }
                    }

                    e.printStackTrace()
                }

            }
        }
    }


}
