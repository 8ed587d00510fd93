/*
 * Bottom-anchored dialog fragment with a single recharge button. newInstance stores the id in the
 * fragment arguments. init() reads it back into liverId and wires the button. Tapping the button
 * builds a WebTransportModel for the recharge URL with that id as auid, opens WebActivity and
 * dismisses the dialog.
 */
package com.dramevik.chat.pages.dialog

import android.os.Bundle
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import kotlinx.android.synthetic.main.no_coin_pup.*

class NoCoinDialog : BaseDialogFragment() {

    // Stays empty until init() reads the arguments. It also stays empty if the dialog was built
    // without newInstance or the key is missing.
    var liverId: String = ""
        private set

    companion object {
        /**
         * Keeping the id in arguments rather than only in a field lets it survive the framework
         * recreating the fragment.
         */
        fun newInstance(liverID: String): NoCoinDialog {
            val args = Bundle()
            args.putString("liverID", liverID)
            val dialog = NoCoinDialog()
            dialog.arguments = args
            return dialog
        }
    }

    init {
        // Set in the instance initializer, so every instance, including a recreated one, gets
        // bottom gravity.
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun init() {
        arguments?.let {
            liverId = it.getString("liverID") ?: ""
        }

        btn_charge.run {
            setOnClickListener {
                val model = WebTransportModel()
                model.run {
                    url = AppConfig.RECHARGE_URL
                    // A detached dialog has no context, which leaves the page title null.
                    title = this@NoCoinDialog.context?.getString(R.string.title_str_recharge)
                    auid = liverId
                }
                WebActivity.startWebActivity(this@NoCoinDialog.context, model)
                // The dialog closes right after the page is started.
                dismiss()
            }

        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.no_coin_pup
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
