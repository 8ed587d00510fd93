/*
 * Logs failed IM logins and, on success, calls onLoginSuccess, which a subclass may override; by
 * default it notifies the unread-message listeners.
 */
package com.talbevia.live.activity.main

import com.galmeto.base.msg.UnreadMsgHelper
import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack

/** The main screen's handling of IM login results: once logged in, the unread badge is counted again. */
open class ImLoginCallback : TIMCallBack {
    override fun onSuccess() {
        onLoginSuccess()
    }

    override fun onError(code: Int, desc: String?) {
        LogUtil.error("IM login failed: $code $desc")
    }

    open fun onLoginSuccess() {
        UnreadMsgHelper.getInstance().notifyListeners()
    }
}
