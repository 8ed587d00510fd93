/*
 * Process-wide session state: the login model and user profile, mirrored as JSON in the SpUtil
 * store named SPConstant.User.spName. init reloads both from that store. updateLoginModel and
 * updateUserInfo replace, persist and then announce through UserStateDistribute, and onLogout
 * clears the store and the in-memory state. The uid field caches the login model's id, so userId
 * does not depend on the profile being loaded.
 */
package com.galmeto.base.helper

import android.text.TextUtils
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.toJson

object UserInfoManager {
    private var mLoginModel: LoginModel? = null
    private var mUserInfo: UserInfo? = null

    var isLiving = false
    /*正在直播间内*/
    var isLivingRoom = false;
    /*是否是陪聊房*/
    var isPeiliaoRoom = false;

    private var uid: Int = -1

    /**
     * The cached uid is used when it is positive, then the profile's uid via toInt, otherwise -1.
     * For example, with no login model but a profile uid of 42, this returns 42.
     */
    val userId: Int
        @JvmName("userIdValue") get() {
            if (uid > 0) {
                return uid
            }

            mUserInfo?.uid?.let {
                return it.toInt()
            }

            return -1
        }

    val userName: String
        @JvmName("userNameValue") get() = mUserInfo?.nickname?.let {
            return it
        }
            ?: ""

    val loginModel: LoginModel?
        @JvmName("loginModelValue") get() = mLoginModel

    val userInfo: UserInfo?
        @JvmName("userInfoValue") get() {
            return mUserInfo
        }

    // Callers read these both as properties and as getter calls.
    fun getUserId() = userId
    fun getUserName() = userName
    fun getLoginModel() = loginModel
    fun getUserInfo() = userInfo

    fun getUserToken(): String {
        mLoginModel?.token?.let {
            return it;
        }
        return ""
    }

    fun isLiver(): Boolean {
        mLoginModel?.let {
            return (it.utype.equals("2") || it.utype.equals("4"));
        }
        return false;
    }

    /**
     * Unlike the other role checks, this returns true when no login model is loaded.
     */
    fun isCommonUser() :Boolean{
        mLoginModel?.let {
            return (it.utype.equals("1"));
        }
        return true;
    }

    fun isPeiliaoOrAllLiver():Boolean{
        mLoginModel?.let {
            return (it.anchor_type.equals("1") || it.anchor_type.equals("2"));
        }
        return false;
    }

    fun isBothLiver():Boolean{
        mLoginModel?.let {
            return (it.anchor_type.equals("0") || it.anchor_type.equals("2"));
        }
        return false;
    }

    /**
     * Both a positive userId and a non-empty token are required, so a profile alone does not count
     * as logged in.
     */
    fun hasLogin(): Boolean {
        return userId > 0 && !TextUtils.isEmpty(getUserToken())
    }

    /*初始化*/
    fun init() {
        mUserInfo = JsonUtil.fromJson(SpUtil
            .get(SPConstant.User.spName)//spName
            .getString(SPConstant.User.KEY_USER_INFO),//key

            UserInfo::class.java
        )

        mLoginModel = JsonUtil.fromJson(SpUtil
            .get(SPConstant.User.spName)//spName
            .getString(SPConstant.User.KEY_USER_LOGIN_MODEL),//key

            LoginModel::class.java
        )
        // Only a restored login model sets uid; without one, uid keeps its current value.
        mLoginModel?.let {
            uid = mLoginModel?.uid!!
        }

    }

    private fun saveUserInfoToSp() {
        mUserInfo?.let {
            SpUtil
                .get(SPConstant.User.spName)
                .putString(SPConstant.User.KEY_USER_INFO, JsonUtil.toJson(it))
        }
    }

    private fun saveUserLoginModelToSp() {
        val userLoginModel = mLoginModel?.let {
            return@let it.toJson();
        }
        SpUtil
            .get(SPConstant.User.spName)
            .putString(SPConstant.User.KEY_USER_LOGIN_MODEL, userLoginModel)
    }


    /**
     * The store is cleared first. UserStateDistribute hears of the logout only if a login model
     * was loaded, and it receives that model before it is dropped.
     */
    fun onLogout() {
        SpUtil
            .get(SPConstant.User.spName)
            .clear()
        uid = -1
        mUserInfo = null

        mLoginModel?.let {
            UserStateDistribute.onUserLoginOut(it)
            mLoginModel = null
        }

    }

    /**
     * uid is set before persisting and notifying, so listeners that read userId see the new id.
     */
    fun updateLoginModel(loginModel: LoginModel) {
        mLoginModel = loginModel
        uid = loginModel.uid
        saveUserLoginModelToSp()
        /*notify*/
        UserStateDistribute.onUserLogin(loginModel)
    }

    fun updateUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo
        saveUserInfoToSp()
        UserStateDistribute.onUserInfoChange()
    }

}
