package com.quararen.idialog.gravity

/** Places a dialog fragment's window on the screen. */
interface IDialogGravityHandler
