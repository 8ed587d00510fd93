/*
 * Writes the given nickname and avatar straight to the IM profile. Only null skips a value, so an
 * empty string is sent as it is, unlike in IMManager's update. With both null nothing is sent, and
 * the outcome is never reported.
 */
package com.galmeto.im

import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile

/** The signed-in user's IM profile, kept in step with the app's profile. */
object TCUserInfoMgr {
    @JvmStatic
    fun getInstance() = this

    /** Sets the IM nickname and avatar; a null value is left as it is. */
    fun setUserInfo(nickname: String?, avatar: String?) {
        val values = HashMap<String, Any>()
        nickname?.let { values[TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK] = it }
        avatar?.let { values[TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL] = it }
        if (values.isNotEmpty()) TIMFriendshipManager.getInstance().modifySelfProfile(values, null)
    }
}
