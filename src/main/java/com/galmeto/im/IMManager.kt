/*
 * Keeps one Tencent IM session for the whole app. init stores the application context, starts the
 * SDK and installs a force-offline listener. login records the uid and sig, logs in, sends the
 * provider's nickname and avatar to the IM profile, and reports the result to the single login
 * callback and then to the registered ones. The UserinfoProvider backs both the profile update and
 * CurrentUser, and without it both fall back to nothing. Once isKickedOffline is set, the session
 * stays shut until other code clears that public field.
 */
package com.galmeto.im

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMUserStatusListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's Tencent IM session: sets up the SDK, logs the signed-in user in and tells the login
 * callbacks. When IM forces the user offline it opens kisslive://adventure/exitApp (the exit or
 * log-in-again prompt) and logs in no more until isKickedOffline is cleared.
 */
object IMManager {
    private const val EXIT_APP_URI = "kisslive://adventure/exitApp"

    /** The app's IM SDK app id is not in this tree; the stand-in SDK does not read it. */
    private const val SDK_APP_ID = 0

    private var context: Context? = null
    private var userinfoProvider: UserinfoProvider? = null
    private var loginCallback: TIMCallBack? = null
    /**
     * CopyOnWriteArrayList lets a callback register or unregister itself while a result is being
     * delivered without breaking the loop, and addIfAbsent in registerLoginCallback keeps each
     * callback in the list at most once.
     */
    private val loginCallbacks = CopyOnWriteArrayList<TIMCallBack>()

    /** The app's signed-in user, as the UserinfoProvider gives it. */
    @JvmField
    val currentUser = CurrentUser()

    /** The uid and user sig of the last login, to log in again with. */
    @JvmField
    var loginUser = LoginUser("", "")

    /** Set when IM forced this user offline; login does nothing until it is cleared. */
    @JvmField
    var isKickedOffline = false

    /**
     * Returns the object itself, so Java callers can write IMManager.getInstance() the way they
     * reach the other managers.
     */
    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun setUserinfoProvider(provider: UserinfoProvider) {
        userinfoProvider = provider
    }

    /** The app's own login callback, told first of each login result. */
    @JvmStatic
    fun setLoginCallback(callback: TIMCallBack) {
        loginCallback = callback
    }

    /** Adds (register true) or removes a callback told of each login result. */
    fun registerLoginCallback(callback: TIMCallBack, register: Boolean) {
        if (register) loginCallbacks.addIfAbsent(callback) else loginCallbacks.remove(callback)
    }

    /** Sets up the SDK and listens for this user being forced offline. */
    fun init(context: Context) {
        // Only the application context is kept, so this long-lived object never holds an Activity
        // alive.
        val appContext = context.applicationContext
        this.context = appContext
        val tim = TIMManager.getInstance()
        tim.init(appContext, TIMSdkConfig(SDK_APP_ID))
        val config = tim.userConfig
        // The listener runs on every force-offline event. It sets the flag before opening the
        // screen, so any login after this point returns at once.
        config.setUserStatusListener(object : TIMUserStatusListener {
            override fun onForceOffline() {
                isKickedOffline = true
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                // context, and setPackage keeps the intent inside this app.
                appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(EXIT_APP_URI))
                    .setPackage(appContext.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        })
        // The listener is put on the config first and the config is then assigned back, so the
        // config TIMManager holds carries the listener.
        tim.userConfig = config
    }

    /** Logs uid in with its IM sig, then gives IM the user's nickname and avatar and tells the callbacks. */
    fun login(uid: String, userSig: String) {
        // Once the user is forced offline, every later login returns here without touching
        // loginUser, so loginUser still names the user who was kicked.
        if (isKickedOffline) return
        // Recorded before the SDK call, so it holds the latest attempt even when that login fails.
        loginUser = LoginUser(uid, userSig)
        TIMManager.getInstance().login(uid, userSig, object : TIMCallBack {
            override fun onSuccess() {
                // The profile update is requested before any callback runs, and the app's own
                // callback always hears the result before the registered ones.
                updateSelfProfile()
                loginCallback?.onSuccess()
                loginCallbacks.forEach { it.onSuccess() }
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.error("IM login of $uid failed: $code $desc")
                loginCallback?.onError(code, desc)
                loginCallbacks.forEach { it.onError(code, desc) }
            }
        })
    }

    /** Joins the group every user is in (the platform-wide broadcasts). */
    @JvmStatic
    fun joinBigGroup(groupId: String) {
        // The join reason is empty. A failure is only logged and nothing retries, and no caller is
        // told of success.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                LogUtil.error("IM join of big group $groupId failed: $code $desc")
            }
        })
    }

    private fun updateSelfProfile() {
        // Without a provider no profile is sent. Empty values are left out: with nickname "Ann"
        // and avatar "", only the nickname key goes into the map, and with both empty
        // modifySelfProfile is not called at all. The null callback means the outcome is never
        // heard.
        val provider = userinfoProvider ?: return
        val values = HashMap<String, Any>()
        provider.getNickname().takeIf { it.isNotEmpty() }?.let { values[TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK] = it }
        provider.getAvatar().takeIf { it.isNotEmpty() }?.let { values[TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL] = it }
        if (values.isNotEmpty()) TIMFriendshipManager.getInstance().modifySelfProfile(values, null)
    }

    /** Reads the signed-in user from the UserinfoProvider ("" when none is set). */
    class CurrentUser internal constructor() {
        /**
         * Read through the provider on every access, so a provider set after this object exists is
         * still seen, and both values are "" until one is set.
         */
        val uid: String
            get() = userinfoProvider?.getUid() ?: ""

        /** The IM sig. */
        val token: String
            get() = userinfoProvider?.getSig() ?: ""
    }

    /**
     * A plain holder. loginUser holds two empty strings until the first login runs.
     */
    class LoginUser(val uid: String, val userSig: String)
}
