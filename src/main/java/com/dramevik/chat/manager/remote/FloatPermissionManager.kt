/*
 * Checks and requests the overlay (floating window) permission. Below API 23 it dispatches to
 * vendor helpers for MIUI, Meizu, Huawei and 360 ROMs. Otherwise it uses the platform overlay
 * check. Every request ends in commonROMPermissionApply. Each request first shows a confirm
 * dialog, and only the positive button opens the vendor or system settings page. The singleton
 * keeps one dialog reference, so a new request dismisses a dialog that is still showing.
 * requestPermission returns true only when the permission is already held. A false result means a
 * prompt was started, and the caller has to check again later.
 */
package com.dramevik.chat.manager.remote

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.permission.rom.HuaweiUtils
import com.dramevik.chat.permission.rom.MeizuUtils
import com.dramevik.chat.permission.rom.MiuiUtils
import com.dramevik.chat.permission.rom.QikuUtils
import com.dramevik.chat.permission.rom.RomUtils

/***
 * 悬浮窗权限申请管理类
 */
class FloatPermissionManager {

    /**
     * The dialog last created by showConfirmDialog; it holds the context passed to that call.
     */
    private var dialog: Dialog? = null

    /**
     * The instance is created on the first getInstance call, under the JVM's class-initialisation
     * lock.
     */
    private object Holder {
        val instance = FloatPermissionManager()
    }

    companion object {
        fun getInstance(): FloatPermissionManager {
            return Holder.instance
        }

        private const val TAG = "FloatPermissionManager"
    }

    /**
     * The positive button passes true and the negative button passes false. Dismissing with back
     * or an outside touch (setCancelable(true)) calls neither.
     */
    interface OnConfirmResult {
        fun onResult(confirm: Boolean)
    }

    /**
     * Returns as soon as the prompt flow is started, before the user answers any dialog.
     */
    fun requestPermission(context: Context): Boolean {
        if (hasPermission(context)) {
            return true
        }
        applyRomPermission(context)
        return false
    }

    fun hasPermission(context: Context): Boolean {
        // Vendor checks apply only below API 23. On 23 and later, every ROM goes through
        // checkOverlayPermission, which still routes Meizu to the Meizu check.
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isMiuiRom()) {
                return checkMiuiPermission(context)
            } else if (RomUtils.isMeizuRom()) {
                return checkMeizuPermission(context)
            } else if (RomUtils.isHuaweiRom()) {
                return checkHuaweiPermission(context)
            } else if (RomUtils.is360Rom()) {
                return checkQikuPermission(context)
            }
        }
        // Below API 23 on other ROMs this returns true, because checkOverlayPermission only
        // queries the platform on 23 and later.
        return checkOverlayPermission(context)
    }

    private fun applyRomPermission(context: Context) {
        if (Build.VERSION.SDK_INT < 23) {
            if (RomUtils.isMiuiRom()) {
                miuiROMPermissionApply(context)
            } else if (RomUtils.isMeizuRom()) {
                meizuROMPermissionApply(context)
            } else if (RomUtils.isHuaweiRom()) {
                huaweiROMPermissionApply(context)
            } else if (RomUtils.is360Rom()) {
                ROM360PermissionApply(context)
            }
        }
        // This always runs after the vendor step. Below 23 on a Meizu ROM it shows a second Meizu
        // dialog, which dismisses the first, so only one dialog stays visible. Below 23 on other
        // ROMs it does nothing.
        commonROMPermissionApply(context)
    }


    private fun checkQikuPermission(context: Context): Boolean {
        return QikuUtils.checkFloatWindowPermission(context)
    }

    /**
     * Like the MIUI, Meizu and Huawei methods: show the shared dialog, then call the vendor helper
     * only on confirm.
     */
    private fun ROM360PermissionApply(context: Context) {
        showPermissionDialog(context, object : OnConfirmResult {
            override fun onResult(confirm: Boolean) {
                if (confirm) {
                    QikuUtils.applyPermission(context)
                }
            }
        })
    }

    private fun checkMiuiPermission(context: Context): Boolean {
        return MiuiUtils.checkFloatWindowPermission(context)
    }

    private fun miuiROMPermissionApply(context: Context) {
        showPermissionDialog(context, object : OnConfirmResult {
            override fun onResult(confirm: Boolean) {
                if (confirm) {
                    MiuiUtils.applyPermission(context)
                }
            }
        })
    }

    private fun checkMeizuPermission(context: Context): Boolean {
        return MeizuUtils.checkFloatWindowPermission(context)
    }

    private fun meizuROMPermissionApply(context: Context) {
        showPermissionDialog(context, object : OnConfirmResult {
            override fun onResult(confirm: Boolean) {
                if (confirm) {
                    MeizuUtils.applyPermission(context)
                }
            }
        })
    }

    private fun checkHuaweiPermission(context: Context): Boolean {
        return HuaweiUtils.checkFloatWindowPermission(context)
    }

    private fun huaweiROMPermissionApply(context: Context) {
        showPermissionDialog(context, object : OnConfirmResult {
            override fun onResult(confirm: Boolean) {
                if (confirm) {
                    HuaweiUtils.applyPermission(context)
                }
            }
        })
    }


    /**
     * Meizu is checked first on every API level. On 23 and later, Settings.canDrawOverlays is
     * called through reflection. Below 23, or if reflection throws, the result is true.
     */
    private fun checkOverlayPermission(context: Context): Boolean {
        //若有flyme，先用flyme检查
        if (RomUtils.isMeizuRom()) {
            return checkMeizuPermission(context)
        }

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                val clazz = Settings::class.java
                val canWrite =
                    clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)
                // Receiver is null because canDrawOverlays is static.
                return canWrite.invoke(null, context) as Boolean
            } catch (e: Exception) {
            }
        }

        return true
    }

    /**
     * Meizu gets the Meizu dialog. On API 23 and later, other ROMs get a dialog that opens the
     * system overlay settings for this package. Below 23, other ROMs get nothing here.
     */
    private fun commonROMPermissionApply(context: Context) {
        //若有flyme，先用flyme申请
        if (RomUtils.isMeizuRom()) {
            meizuROMPermissionApply(context)
        } else if (Build.VERSION.SDK_INT >= 23) {
            showPermissionDialog(
                context, object : OnConfirmResult {
                    override fun onResult(confirm: Boolean) {
                        if (confirm) {
                            try {
                                val clazz = Settings::class.java
                                val filed =
                                    clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
                                // The action string comes from the static Settings field by
                                // reflection. The "package:" URI selects this app's entry. Any
                                // exception is swallowed, so a failure leaves nothing on screen.
                                val intent = Intent(filed.get(null).toString())
                                // Needed because the context may be a Service or the application.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.data = Uri.parse("package:" + context.packageName)
                                context.startActivity(intent)

                            } catch (e: Exception) {
                            }
                        }
                    }
                })
        }


    }

    private fun showPermissionDialog(context: Context, result: OnConfirmResult) {
        // Text comes from the App context, while the dialog is built from the caller's context,
        // which must be able to host a dialog window.
        val message = App.getContext().getString(R.string.float_permission)
        showConfirmDialog(context, message, result)
    }

    private fun showConfirmDialog(
        context: Context, message: String, result: OnConfirmResult
    ) {
        // Keeps at most one permission dialog on screen at a time.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = AlertDialog.Builder(context)
            .setCancelable(true)
            .setTitle("")
            .setMessage(message)
            .setPositiveButton(
                "现在去开启",
                DialogInterface.OnClickListener { di, _ ->
                    result.onResult(true)
                    // The callback runs before dismissal, so a settings screen is launched while
                    // the dialog is still open.
                    di.dismiss()
                }).setNegativeButton(
                "暂不开启",
                DialogInterface.OnClickListener { di, _ ->
                    result.onResult(false)
                    di.dismiss()
                })
            .create()
        dialog?.show()
    }
}
