package com.dramevik.chat.pages.user.anchorinfo

import com.dramevik.chat.view.LoadingDialog

/**
 * Lets the object be passed wherever a (Unit) -> Unit callback is expected.
 */
object DismissLoadingAction : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        LoadingDialog.getInstance().dismiss()
    }
}
