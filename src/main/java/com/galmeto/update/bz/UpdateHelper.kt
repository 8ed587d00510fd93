/*
 * Compares a server UpDataModel with the installed version code and reports whether an update is
 * due. It records the newest code and URL in this object's shared fields and marks the model
 * compulsory when the gap is large.
 */
package com.galmeto.update.bz

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

/**
 * 包名：com.galmeto.update.bz
 */
object UpdateHelper {


  /**
   * Returns null when the package info cannot be read.
   */
  private  fun getVersionCode(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_CONFIGURATIONS
            )
            return packageInfo.versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 版本差距大于5时，才考虑强制更新
     */
    val MAX_CODE_DIFF_COMPULSORY = 5


    var newestAppCode = 0
    var newestAppUrl = ""
    var isDeal = false

    fun startCheck(context: Context, upDataModel: UpDataModel): Boolean {

        isDeal = true
        if (upDataModel.code == null || TextUtils.isEmpty(upDataModel.url)) {
            return false
        }
        newestAppCode = upDataModel.code!!.toInt()
        newestAppUrl = upDataModel.url
        val localVersion = getVersionCode(context)!!.toInt()
        if (localVersion >= upDataModel.code!!.toInt()) {
            return false
        }
        // Example: installed 10 and server 16 differ by 6, so the update is compulsory; server 15
        // differs by 5 and stays optional.
        if (upDataModel.code!!.toInt() - localVersion > MAX_CODE_DIFF_COMPULSORY) {
            upDataModel.isCompulsory = true
        }
        return true

    }
}
