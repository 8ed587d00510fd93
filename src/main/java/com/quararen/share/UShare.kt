package com.quararen.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/** Third-party login and share through the Umeng share SDK. */
object UShare {
    var config: ShareConfig? = null
        private set
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context, shareConfig: ShareConfig) {
        this.context = context.applicationContext
        config = shareConfig
    }

    private fun media(platform: Platform) = when (platform) {
        Platform.QQ -> SHARE_MEDIA.QQ
        Platform.Wechat -> SHARE_MEDIA.WEIXIN
        Platform.Sina -> SHARE_MEDIA.SINA
        Platform.Facebook -> SHARE_MEDIA.FACEBOOK
        Platform.Line -> SHARE_MEDIA.LINE
    }

    /** Hands the platform's answer to listener as a ULoginBean. */
    private fun callback(listener: UAuthListener) = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            listener.onSuccess(ULoginBean().apply {
                uid = data["uid"]
                unionid = data["unionid"]
                accessToken = data["accessToken"]
                name = data["name"]
                nickName = data["name"]
                headimgurl = data["iconurl"]
                iconUrl = data["iconurl"]
                sex = data["gender"]
                gender = data["gender"]
            })
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) = listener.onError(999, t.message)

        override fun onCancel(platform: SHARE_MEDIA, action: Int) = listener.onError(201, "")
    }

    @JvmStatic
    fun authorize(activity: Activity?, platform: Platform, listener: UAuthListener) =
        UMShareAPI.get(activity ?: context).doOauthVerify(activity, media(platform), callback(listener))

    @JvmStatic
    fun getUserInfo(activity: Activity?, platform: Platform, listener: UAuthListener) =
        UMShareAPI.get(activity ?: context).getPlatformInfo(activity, media(platform), callback(listener))

    @JvmStatic
    fun deleteAuth(activity: Activity?, platform: Platform, listener: UAuthListener) =
        UMShareAPI.get(activity ?: context).deleteOauth(activity, media(platform), callback(listener))

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
}
