/*
 * Holds one remote feature flag, isEnabled, which stays false until init's request returns. init
 * sends the key imShowLast, the current user id and the app version code to AppConfig.SWITCH_URL,
 * then reads a boolean named switch from the reply. The flag changes only when the reply has a
 * success code.
 */
package com.dramevik.chat.manager

import android.content.Context
import android.content.pm.PackageManager
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.quararen.logger.LogUtil
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.will.web.handle.HttpBusinessCallback
import org.json.JSONException

object SwitchManager {
    var isEnabled = false


    private var  switchKey = "imShowLast"

    private fun getVersionCode(context: Context): String? {
        try {
            val pName = context.packageName
            // Returns null if this lookup throws, and init then sends the string "null" as the
            // version, because toString on a null String? gives that.
            return context.packageManager.getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS).versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun init(context: Context){
        val version = getVersionCode(context)
        HttpAction.getInstance().reportPosition(AppConfig.SWITCH_URL,
                switchKey, UserInfoMannager.getUserId(), version.toString(), object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                try {
                    var jsonObj = NBSJSONObjectInstrumentation.init(response)

                    var code = jsonObj.optString("code")
                    var data = jsonObj.optString("data")
                    // The data field is read as a string and parsed again as its own JSON object.
                    // A JSONException is caught below and leaves isEnabled unchanged.
                    var dataObj = NBSJSONObjectInstrumentation.init(data)
                    val enabled = dataObj.optBoolean("switch", false)
                    LogUtil.log("SwitchManager imShowLast $enabled")
                    if (HttpFunction.isSuccessCode(code)){
                        isEnabled = enabled
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }
}
