/*
 * Sets or clears, in one call each, the accounts that the Google, Facebook and LINE logins and
 * UMShare's WeChat platform report to the app. The sign-out passes null everywhere, while the
 * sign-in gives each a fixed account.
 */
package standin.start

import com.facebook.login.FacebookLoginStandIn
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn
import com.linecorp.linesdk.auth.LineLoginStandIn
import com.umeng.socialize.UMShareStandIn
import com.umeng.socialize.bean.SHARE_MEDIA
import standin.backend.BackendServer

/** The accounts the phone is signed in to on the third-party sign-in stand-ins. */
object SignIns {
    fun signOutAll() {
        GoogleSignInStandIn.setAccount(null)
        FacebookLoginStandIn.setAccount(null, null, null)
        LineLoginStandIn.setProfile(null, null, null)
        UMShareStandIn.setPlatformInfo(SHARE_MEDIA.WEIXIN, null)
    }

    fun signInAll() {
        GoogleSignInStandIn.setAccount("google-auth-amy")
        FacebookLoginStandIn.setAccount("fb-1001", "Amy FB", "fb-token")
        LineLoginStandIn.setProfile("line-1001", "Amy LINE", null)
        // The WeChat avatar URL points at the local back end's default port.
        UMShareStandIn.setPlatformInfo(
            SHARE_MEDIA.WEIXIN,
            mapOf("uid" to "wx-openid-1", "unionid" to "wx-union-1", "name" to "Amy WeChat", "gender" to "女",
                "iconurl" to "http://127.0.0.1:${BackendServer.DEFAULT_PORT}/static/avatar.png")
        )
    }
}
