package com.quararen.idialog.gravity

import androidx.fragment.app.DialogFragment

/** Puts the dialog at the bottom, screen wide. */
class BottomDialogGravityHandler(dialogFragment: DialogFragment) : BaseDialogGravityHandler(dialogFragment)
