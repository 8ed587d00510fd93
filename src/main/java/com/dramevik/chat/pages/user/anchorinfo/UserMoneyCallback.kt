/*
 * Parses a success response and, when its code passes HttpFunction.isSuccessCode, stores
 * data.coin_ramin as the user's coin balance.
 */
package com.dramevik.chat.pages.user.anchorinfo

import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.manager.UserInfoMannager
import com.will.web.handle.HttpBusinessCallback
import org.json.JSONException
import org.json.JSONObject

class UserMoneyCallback : HttpBusinessCallback() {

    override fun onSuccess(response: String) {
        super.onSuccess(response)
        try {
            val rootJson = JSONObject(response)
            val code = rootJson.optString("code")
            // Missing or non-object data throws JSONException here, before the code check, so the
            // catch below leaves the balance unchanged.
            val dataJson = JSONObject(rootJson.optString("data"))
            val money = dataJson.optDouble("coin_ramin")
            if (HttpFunction.isSuccessCode(code)) {
                UserInfoMannager.setCoin(money)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
