/*
 * A reusable function object that takes Unit and cancels the shared loading dialog.
 */
package com.dramevik.chat.pages.user.anchorinfo

import com.galmeto.base.widget.LoadingDialog

object DismissLoadingAction : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        LoadingDialog.getInstance().cancelLoadingDialog()
    }
}
