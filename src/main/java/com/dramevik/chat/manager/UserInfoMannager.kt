/*
 * Keeps the signed-in user's profile and login model in memory, with JSON copies saved under the
 * config:user preferences, and restores both on first access. login stores the model and passes
 * its uid and token to push aliases, analytics ids, HTTP credentials and the socket, while logout
 * reverses these and clears the saved entries. A user counts as logged in when the token is
 * non-empty. The user id comes from the profile when one exists, otherwise from the login model.
 */
package com.dramevik.chat.manager

import android.os.Build
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.networkbench.agent.impl.NBSAppAgent
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.dramevik.chat.FirebaseMobclickAgent
import com.dramevik.chat.TalkingDataMobclickAgent
import com.dramevik.chat.application.App
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.manager.im.helper.TCChatRoomMgr
import com.dramevik.chat.manager.im.helper.TCLoginMgr
import com.dramevik.chat.manager.socket.SocketManager
import com.dramevik.chat.model.ChatLoginModel
import com.dramevik.chat.model.UserInfo
import com.dramevik.chat.utils.ChannelUtils
import com.xiaomi.mipush.sdk.MiPushClient
import java.util.Locale

object UserInfoMannager {

    private const val spName: String = "config:user"

    private const val userInfoKey: String = "user_info"

    private const val loginModelKey: String = "USER_LOGIN_MODEL"

    private var userInfo: UserInfo? = null
    private var loginModel: ChatLoginModel? = null

    /**
     * Empty until a cache restore, setUserInfo or login supplies a uid.
     */
    private var userId: String = ""

    init {
        restoreFromCache()
    }

    fun getUserId(): String = userId

    private fun saveLoginModel() {
        loginModel?.let {
            SpUtil.get(spName).putString(loginModelKey, JsonUtil.toJson(it))
        }
    }

    fun setUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
        this.userId = userInfo.uid.toString()
        saveUserInfo(this.userInfo)
    }

    fun getUser(): UserInfo? {
        return userInfo
    }

    fun getLoginModel(): ChatLoginModel? {
        return this.loginModel
    }

    /**
     * Changes only the in-memory profile, and does nothing when no profile is loaded. The saved
     * copy keeps the old value until setUserInfo saves again.
     */
    fun setCoin(coin: Double) {
        userInfo?.let {
            it.coin = coin
        }
    }

    fun getCoin(): Double {
        return userInfo?.let {
            it.coin
        } ?: 0.0
    }

    fun getAvatar(): String {
        return userInfo?.let {
            it.avatar
        } ?: ""
    }

    fun getNickname(): String {
        return userInfo?.let {
            it.nickname
        } ?: ""
    }

    fun getToken(): String {
        return loginModel?.let {
            it.token
        } ?: ""
    }

    fun isLoggedIn(): Boolean {
        return getToken().isNotEmpty()
    }

    fun restoreFromCache() {
        userInfo = JsonUtil.fromJson(SpUtil.get(spName).getString(userInfoKey), UserInfo::class.java)
        loginModel = JsonUtil.fromJson(SpUtil.get(spName).getString(loginModelKey), ChatLoginModel::class.java)

        loginModel?.let {
            // A login model with an empty uid gives "0". A cached profile then overrides that
            // value, so when both are present the profile's uid wins.
            userId = it.uid
            if (TextUtils.isEmpty(userId)) {
                userId = "0"
            }
        }
        userInfo?.let {
            userId = it.uid.toString()
        }
    }

    fun isSpecialType(): Boolean {
        // When a profile is present it decides the result and the login model is not checked. User
        // types 2 and 5 match, compared as Int here and as String in the login model.
        userInfo?.let {
            return it.user_type == 2 || it.user_type == 5
        }

        loginModel?.let {
            return it.utype == "2" || it.utype == "5"
        }
        return false
    }

    fun isVip(): Boolean {
        return userInfo?.member_level == 1 || userInfo?.member_level == 2
    }

    /**
     * Private messages cost coins except for hosts (the special user types) and VIPs.
     */
    fun isChatFree(): Boolean = isSpecialType() || isVip()

    fun logout() {
        SocketManager.close()
        // Clears the preferences under spName, which removes the saved profile as well as the
        // login model.
        SpUtil.get(spName).clear()
        TCLoginMgr.getInstance().logout()
        TCChatRoomMgr.getInstance().exitRoom(false)
        JPushInterface.deleteAlias(App.context, 1101)
        userId = ""
        userInfo = null
        loginModel = null
    }

    private fun saveUserInfo(info: UserInfo?) {
        if (info != null) {
            SpUtil.get(spName).putString(userInfoKey, JsonUtil.toJson(info))
        }
    }

    fun login(loginModel: ChatLoginModel) {
        val manufacturer = Build.MANUFACTURER
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            MiPushClient.setAlias(App.context, loginModel.uid, null)
        }

        ChannelUtils.init()
        if (ChannelUtils.isNetworkMonitorEnabled()) {
            NBSAppAgent.setUserIdentifier(loginModel.uid)
        }

        JPushInterface.setAlias(App.context, 1102, loginModel.uid)
        HttpAction.getInstance().setCredentials(loginModel.uid, loginModel.token)

        TalkingDataMobclickAgent.setUserId(loginModel.uid)
        SocketManager.connect(loginModel.uid, loginModel.token)

        FirebaseMobclickAgent.setUserId(loginModel.uid)
        this.loginModel = loginModel
        // An empty uid keeps the previous userId, but the model is still stored and saved.
        if (!TextUtils.isEmpty(loginModel.uid)) {
            userId = loginModel.uid
        }
        saveLoginModel()
    }

}
