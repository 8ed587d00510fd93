/*
 * A centred offer dialog: its cancel button just closes it, and the other button closes it and
 * starts the recharge flow.
 */
package com.galmeto.base.dialog

import android.widget.Button
import com.galmeto.base.R
import com.galmeto.base.dialog.special.RechargeControl
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** Tells a user who has not recharged yet that a first recharge unlocks this, and offers it. */
class FirstChargeDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_first_charge

    override fun init() {
        requireView().findViewById<Button>(R.id.btnFirstChargeCancel).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btnFirstCharge).setOnClickListener {
            // Closes itself before RechargeControl takes over, passing the host activity and the
            // fragment manager the dialog was shown from.
            dismiss()
            RechargeControl.goToRecharge(requireActivity(), parentFragmentManager)
        }
    }

    override fun createViewModelAndObserveLiveData() {}
}
