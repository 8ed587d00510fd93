package com.quararen.idialog.gravity

import androidx.fragment.app.DialogFragment

/** Puts the dialog in the middle of the screen. */
class CenterDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment)
