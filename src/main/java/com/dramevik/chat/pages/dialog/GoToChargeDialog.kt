/*
 * Shows a cancelable tip dialog saying the balance is low, and on confirm opens the recharge web
 * page in WebActivity, passing the given liverId along as auid.
 */
package com.dramevik.chat.pages.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.ut.AppCache
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.CommonTipDialog
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity

class GoToChargeDialog {

    public fun showGoToChargeDialog(fm: FragmentManager, liverId: String) {
        CommonTipDialog.TipBuild().run {
            setCancelable(true)
            setTitle("提示")
            setContent(AppCache.getContext().getString(R.string.balance_low_goto_recharge))
            setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onConfirm(dialog: DialogFragment, any: Any) {
                    super.onConfirm(dialog, any)
                    // If the dialog no longer has a context, confirming does nothing instead of
                    // launching the page.
                    val cxt = dialog.context ?: return
                    val model = WebTransportModel()
                    model.run {
                        url = AppConfig.RECHARGE_URL
                        title = cxt.getString(R.string.title_str_recharge)
                        // liverId is passed on unchanged as auid.
                        auid = liverId
                    }
                    WebActivity.startWebActivity(cxt, model)
                }
            })
            // Nothing appears until build().show(fm), so all builder settings above must be
            // applied before this call.
            build().show(fm)
        }
    }
}
