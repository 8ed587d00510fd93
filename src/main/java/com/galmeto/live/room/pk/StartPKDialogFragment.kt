/*
 * Shows a waiting message that names the invited anchor, with one cancel button that sends a
 * cancel to that anchor's uid and closes the dialog.
 */
package com.galmeto.live.room.pk

import android.view.View
import android.widget.TextView
import com.galmeto.base.bean.PKLiveAnchorBean
import com.galmeto.im.TCPKMessageMgr
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** Waiting for the invited anchor to answer the PK; cancelling tells that anchor. */
class StartPKDialogFragment : BaseDialogFragment() {
    private var anchor: PKLiveAnchorBean? = null

    init {
        // Not cancelable, so a back press or an outside tap cannot close it without the cancel
        // being sent.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Bottom)
    }

    /**
     * Set this before the dialog shows; without it the name shows as null and cancel sends
     * nothing.
     */
    fun setAnchor(anchor: PKLiveAnchorBean) {
        this.anchor = anchor
    }

    override fun getViewLayoutId() = R.layout.dialog_anchor_ask

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvAskText).text = getString(R.string.pk_waiting, anchor?.nickname)
        // The invitation layout is shared, so the yes button is hidden.
        view.findViewById<View>(R.id.btnAskYes).visibility = View.GONE
        view.findViewById<TextView>(R.id.btnAskNo).apply {
            setText(R.string.dialog_btn_cancel)
            setOnClickListener {
                anchor?.let { TCPKMessageMgr.getInstance().sendCancel(it.uid) }
                dismiss()
            }
        }
    }
}
