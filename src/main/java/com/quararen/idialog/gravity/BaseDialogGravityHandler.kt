/*
 * Configures a DialogFragment's window as a lifecycle observer. onStart sets a frameless
 * full-screen style, and onWindowReady applies the gravity chosen from GravityEnum and lets a
 * touch outside cancel the dialog. copyHandler builds the subclass that matches the gravity and
 * carries over style, gravity and offsets.
 */
package com.quararen.idialog.gravity

import androidx.lifecycle.LifecycleOwner
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import android.view.Gravity
import android.view.Window

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.idialog.R
import com.quararen.idialog.outlifecycle.OutLifecycleFragmentObserver
import com.quararen.idialog.setWindowGravity

@NBSInstrumented
open class BaseDialogGravityHandler(val dialogFragment: DialogFragment) : IDialogGravityHandler,
    OutLifecycleFragmentObserver {


    @StyleRes
    var styleRes: Int? = null


    var gravity: GravityEnum? = null

    var offsetX: Int = 0

    var offsetY: Int = 0

    final fun copyHandler(): BaseDialogGravityHandler {
        // A null gravity, or one not listed, gets a BottomDialogGravityHandler.
        val handler = when (gravity) {
            GravityEnum.Bottom -> BottomDialogGravityHandler(dialogFragment)
            GravityEnum.FixPosition -> FixPositionDialogGravityHandler(dialogFragment)
            GravityEnum.Center -> CenterDialogGravityHandler(dialogFragment)
            GravityEnum.HeightFullScreen -> HeightFullScreenDialogGravityHandler(dialogFragment)
            else -> BottomDialogGravityHandler(dialogFragment)
        }.also {
            // A null style or gravity is skipped rather than copied over the new handler's values.
            styleRes?.let { style ->
                it.styleRes = style
            }
            gravity?.let { gravity ->
                it.gravity = gravity
            }
            it.offsetX = offsetX
            it.offsetY = offsetY
        }
        return handler
    }

    override fun onWindowReady(owner: LifecycleOwner) {
        // Needs both the dialog and its window to exist, since both are dereferenced with !!.
        val dialog = dialogFragment.dialog!!
        val window = dialog.window!!
        applyWindowGravity(window)
        dialog.setCanceledOnTouchOutside(true)
    }

    open fun applyWindowGravity(window: Window) {

        // HeightFullScreen is not mapped here and falls to BOTTOM unless a subclass overrides this
        // method.
        val gravity = when (gravity) {
            GravityEnum.Bottom -> Gravity.BOTTOM
            GravityEnum.Center -> Gravity.CENTER
            GravityEnum.FixPosition -> Gravity.TOP
            else -> Gravity.BOTTOM
        }
        window.setWindowGravity(gravity, styleRes)
    }

    override fun onStart(owner: LifecycleOwner) {
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFullScreen)
    }

}
