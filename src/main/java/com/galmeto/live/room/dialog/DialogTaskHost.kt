/*
 * Centered dialog that cannot be cancelled and shows the host task layout. Tapping the close image
 * dismisses it.
 */
package com.galmeto.live.room.dialog

import android.widget.ImageView

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.live.R

class DialogTaskHost : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_host_task
    }

    override fun init() {
        // This is the only exit, because applyCancelable(false) disables back presses and outside
        // taps.
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
