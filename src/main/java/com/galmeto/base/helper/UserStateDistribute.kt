/*
 * Fans user login, logout and profile-change events out to every registered listener, in the order
 * they were added. Listeners stay in a plain list until they are removed.
 */
package com.galmeto.base.helper

import com.fenrinor.logrecorder.LogRecoderManager
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LoginModel

object UserStateDistribute {
    private var mUserStateListeners:ArrayList<UserStateListener> = ArrayList()
    fun addListener(userStateListener: UserStateListener){
        // Duplicates are skipped, so a listener added twice still gets each event once.
        if (!mUserStateListeners.contains(userStateListener)){
            mUserStateListeners.add(userStateListener)
        }
    }

    fun onUserInfoChange(){
        mUserStateListeners.forEach{
            it.onUserInfoChange()
        }
    }
    fun removeListener(userStateListener: UserStateListener){
        if (mUserStateListeners.contains(userStateListener)){
            mUserStateListeners.remove(userStateListener)
        }
    }
    fun onUserLogin(user: LoginModel){
        mUserStateListeners.forEach {
            it.onUserLogin(user)
        }
        // Runs after all listeners have heard of the login, with the app context, the uid as a
        // string and 1; logout does not call it.
        LogRecoderManager.init(AppCache.getContext(),user.uid.toString(),1)
    }
    fun onUserLoginOut(user: LoginModel){
        mUserStateListeners.forEach {
            it.onUserLoginOut(user)
        }
    }

    interface UserStateListener{
        fun onUserInfoChange()
        fun onUserLogin(user: LoginModel)
        fun onUserLoginOut(user: LoginModel)
    }
}
