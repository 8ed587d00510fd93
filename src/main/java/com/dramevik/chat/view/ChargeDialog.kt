/*
 * Shows the go-to-charge dialog through the activity's support fragment manager, for one anchor.
 */
package com.dramevik.chat.view

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dramevik.chat.pages.dialog.GoToChargeDialog

/** "Coins too low: recharge?" for the given anchor, over the screen of context (the chat's GoToChargeDialog). */
class ChargeDialog(private val context: Context?, private val anchorId: String) {
    /**
     * A null context, or one that is not a FragmentActivity, shows nothing and raises no error.
     */
    fun showDialog() {
        (context as? FragmentActivity)?.let { GoToChargeDialog().showGoToChargeDialog(it.supportFragmentManager, anchorId) }
    }
}
