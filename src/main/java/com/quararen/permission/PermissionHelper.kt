/*
 * Checks each requested permission with ContextCompat and, when any is missing, asks the user for
 * just the missing ones through a launcher registered on the activity's result registry for that
 * one request. Every overload turns its input into a permission-to-tip map and ends in
 * request(Map, PermissionCallback); overloads without tips use empty strings. The answer is
 * onGranted, or onDenied with the first refused permission in the map's key order.
 */
package com.quararen.permission

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions: answers at once when all are granted, else asks the user and
 * answers with the result.
 */
class PermissionHelper(private val activity: FragmentActivity) {

    /**
     * requireActivity throws when the fragment is not attached, so build the helper only after
     * attachment.
     */
    constructor(fragment: Fragment) : this(fragment.requireActivity())

    /** permissions maps each permission to the tip shown when it is refused. */
    fun request(permissions: Map<String, String>, callback: PermissionCallback?) {
        // Example: with CAMERA granted and RECORD_AUDIO not, only RECORD_AUDIO is asked for, and
        // only it can be reported as refused.
        val missing = permissions.keys.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback?.onGranted()
            return
        }
        // Declared before it is assigned so that the result lambda, which runs later, can
        // unregister the launcher that register returns.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry directly, without a LifecycleOwner, is allowed at any point
        // in the activity's life, but the launcher then stays until unregister is called, which
        // the result lambda does first.
        launcher = activity.activityResultRegistry.register(
            "permission#${counter++}", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // A permission missing from result counts as refused, so an empty result from a
            // cancelled request reports the first missing permission.
            val refused = missing.firstOrNull { result[it] != true }
            // The tip comes from the caller's map, so it is empty for every overload that builds
            // its map from a single permission, a set or an iterator.
            if (refused == null) callback?.onGranted() else callback?.onDenied(refused, permissions[refused])
        }
        launcher.launch(missing.toTypedArray())
    }

    /**
     * A single permission, sent with an empty tip.
     */
    fun request(permission: String, callback: PermissionCallback?) = request(mapOf(permission to ""), callback)

    /** Runs done once the request is answered, whatever the answer. */
    fun request(permissions: Set<String>, done: () -> Unit) =
        request(permissions.associateWith { "" }, object : PermissionCallback {
            override fun onGranted() = done()
            override fun onDenied(permission: String?, tips: String?) = done()
        })

    /**
     * Goes through the iterator overload, so every tip is empty.
     */
    fun requestPermissions(permissions: Set<String>, callback: PermissionCallback?) = request(permissions.iterator(), callback)

    /** Asks for the permissions the iterator yields. */
    fun request(permissions: Iterator<String>, callback: PermissionCallback?) =
        request(permissions.asSequence().associateWith { "" }, callback)

    companion object {
        // Shared by every instance, so registration keys never repeat: permission#0, then
        // permission#1, and so on.
        private var counter = 0
    }
}
