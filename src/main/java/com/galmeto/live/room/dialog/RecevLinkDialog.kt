/*
 * Builds a bottom dialog that shows which viewer is asking and the accept and refuse buttons. The
 * two clicks reach the host only through mDefaultListener, which must be set before a tap or the
 * answer is lost. Only the viewer's nickname travels, through the fragment arguments, so it is
 * still there when the dialog is recreated.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/**
 * A viewer asks the host to link mic: accepting goes to the default listener's positive click,
 * refusing to its negative click with whether to refuse this viewer from now on.
 */
class RecevLinkDialog : BaseDialogFragment() {
    companion object {
        /**
         * The nickname is kept under "name", the key init() reads back for the prompt text.
         */
        fun newInstance(info: UinfoModelWrap): RecevLinkDialog {
            val dialog = RecevLinkDialog()
            dialog.arguments = Bundle().apply { putString("name", info.nickname) }
            return dialog
        }
    }

    init {
        // The dialog can't be cancelled, so the request only ends through one of the two buttons.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_anchor_ask

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        val view = requireView()
        val always = view.findViewById<CheckBox>(R.id.cbAskBlack)
        // The checkbox's state is read only on refusal and sent as the negative click's payload.
        always.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvAskText).text = getString(R.string.link_request_from, arguments?.getString("name"))
        view.findViewById<TextView>(R.id.btnAskYes).apply {
            setText(R.string.link_accept)
            setOnClickListener {
                // Accepting carries no data of its own; the positive click gets a fresh empty
                // object.
                mDefaultListener?.onDialogPositiveClick(this@RecevLinkDialog, Any())
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.btnAskNo).apply {
            setText(R.string.link_refuse)
            setOnClickListener {
                mDefaultListener?.onDialogNegativeClick(this@RecevLinkDialog, always.isChecked)
                dismiss()
            }
        }
    }
}
