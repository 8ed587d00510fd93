package com.quararen.idialog.gravity

import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/** Gives the dialog the whole screen height. */
class HeightFullScreenDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment) {
    override fun applyWindowGravity(window: Window) {
        super.applyWindowGravity(window)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
