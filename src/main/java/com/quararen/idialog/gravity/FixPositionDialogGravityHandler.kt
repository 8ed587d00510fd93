package com.quararen.idialog.gravity

import android.view.Window
import androidx.fragment.app.DialogFragment

/** Puts the dialog at the top, moved by offsetX and offsetY. */
class FixPositionDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment) {
    override fun applyWindowGravity(window: Window) {
        super.applyWindowGravity(window)
        window.attributes = window.attributes.also {
            it.x = offsetX
            it.y = offsetY
        }
    }
}
