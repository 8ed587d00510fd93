package com.quararen.permission

/** Result of a permission request; onDenied gets the first refused permission and its tip. */
interface PermissionCallback {
    fun onGranted()

    fun onDenied(permission: String?, tips: String?) {}
}
