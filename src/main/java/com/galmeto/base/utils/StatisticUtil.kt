/*
 * Reports a numbered user action, one of the codes below, to ConfigReposity.staticBehavior along
 * with the string returned by UUIDUtils. Callers use staticBehavior, which asks PermissionHelper
 * for storage and phone-state permissions and runs upload from its callback. upload overwrites the
 * shared uuid field on each call and subscribes with no handlers, so the response and any error
 * are dropped.
 */
package com.galmeto.base.utils

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.tortenex.deviceunique.UUIDUtils
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.permission.PermissionHelper
import com.galmeto.base.service.config.ConfigReposity

object StatisticUtil {

    private val permissions = setOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )
    const val OPENAPP = 0
    const val ICON_FACEBOOK = 1
    const val ICON_LINE = 2
    const val ICON_WECHAT = 3
    const val ICON_PHONE = 4
    const val SEND_MESSAGE = 5
    const val LOGIN_BY_PHONE = 6
    const val ICON_ACCOUNT = 7
    const val LOGIN_BY_ACCOUNT = 8
    /**
     * Code 9 is not assigned; the values jump from 8 to 10.
     */
    const val ICON_GOOGLE = 10

    private var uuid: String = ""

    internal fun upload(type: Int, activity: FragmentActivity) {
        uuid = UUIDUtils.a().a(activity)
        ReposityManager.getInstance()
            .getRepository(ConfigReposity::class.java)
            .staticBehavior(uuid, type)
            .subscribe()
    }

    fun staticBehavior(activity: FragmentActivity, type: Int) {
        val permissionHelper = PermissionHelper(activity)
        // Report the behaviour once the permission request has been handled
        permissionHelper.request(permissions) { upload(type, activity) }

    }

}
