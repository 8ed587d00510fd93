/*
 * Wraps the Umeng share SDK behind the app's own Platform and listener types. init stores the
 * application context and ShareConfig; the other calls fall back on that context when no activity
 * is given. authorize, getUserInfo and deleteAuth map the Platform to Umeng's SHARE_MEDIA and
 * adapt Umeng's auth callback so that the returned data map is copied into a ULoginBean. share
 * builds a ShareAction carrying either an image or a web link, and passes Umeng's share events on
 * with the entity's Platform.
 */
package com.quararen.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.bean.SHARE_MEDIA

/** Third-party login and share through the Umeng share SDK. */
object UShare {
    var config: ShareConfig? = null
        private set
    /**
     * Holds only the application context, set by init; it is the fallback whenever a call is given
     * no activity.
     */
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context, shareConfig: ShareConfig) {
        // The application context is kept rather than the caller's, so this long-lived object does
        // not hold an activity.
        this.context = context.applicationContext
        config = shareConfig
    }

    /**
     * The when expression must cover every Platform, so a new Platform value does not compile
     * until it is mapped here.
     */
    private fun media(platform: Platform) = when (platform) {
        Platform.QQ -> SHARE_MEDIA.QQ
        Platform.Wechat -> SHARE_MEDIA.WEIXIN
        Platform.Wechat_Circle -> SHARE_MEDIA.WEIXIN_CIRCLE
        Platform.Sina -> SHARE_MEDIA.SINA
        Platform.Facebook -> SHARE_MEDIA.FACEBOOK
        Platform.Line -> SHARE_MEDIA.LINE
        Platform.Twitter -> SHARE_MEDIA.TWITTER
    }

    /** Hands the platform's answer to listener as a ULoginBean. */
    private fun callback(listener: UAuthListener) = object : UMAuthListener {
        // Keys missing from data leave their fields null; for example, a reply without "unionid"
        // gives a bean whose unionid is null.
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

        // Every SDK error becomes code 999 with the throwable's message.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) = listener.onError(999, t.message)

        // A cancel becomes code 201 with an empty message, so listeners can tell it from a failure
        // only by its code.
        override fun onCancel(platform: SHARE_MEDIA, action: Int) = listener.onError(201, "")
    }

    /**
     * The SDK instance is fetched with the activity, or with the stored context when activity is
     * null; the auth call itself still gets the activity, even when it is null.
     */
    @JvmStatic
    fun authorize(activity: Activity?, platform: Platform, listener: UAuthListener) =
        UMShareAPI.get(activity ?: context).doOauthVerify(activity, media(platform), callback(listener))

    @JvmStatic
    fun getUserInfo(activity: Activity?, platform: Platform, listener: UAuthListener) =
        UMShareAPI.get(activity ?: context).getPlatformInfo(activity, media(platform), callback(listener))

    @JvmStatic
    fun deleteAuth(activity: Activity?, platform: Platform, listener: UAuthListener) =
        UMShareAPI.get(activity ?: context).deleteOauth(activity, media(platform), callback(listener))

    /**
     * Uses only the stored context, so init must have run before this is called.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)

    /** Shares entity's image, or else its link, to its platform. */
    @JvmStatic
    fun share(activity: Activity?, entity: UShareEntity, listener: UShareListener) {
        // Umeng's platform argument is dropped; listeners always receive entity.platform, and
        // Umeng's onResult is reported as onSuccess.
        val action = ShareAction(activity).setPlatform(media(entity.platform)).setCallback(object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA) = listener.onStart(entity.platform)
            override fun onResult(platform: SHARE_MEDIA) = listener.onSuccess(entity.platform)
            override fun onError(platform: SHARE_MEDIA, t: Throwable) = listener.onError(entity.platform, t)
            override fun onCancel(platform: SHARE_MEDIA) = listener.onCancel(entity.platform)
        })
        val image = entity.image
        // The image wins: with an image set, text, url, title and description are ignored.
        if (image != null) {
            action.withMedia(UMImage(activity, image))
        } else {
            // Without an image, the text is sent with a web link that carries the title and
            // description.
            action.withText(entity.text).withMedia(UMWeb(entity.url).apply {
                setTitle(entity.title)
                setDescription(entity.description)
            })
        }
        action.share()
    }
}
