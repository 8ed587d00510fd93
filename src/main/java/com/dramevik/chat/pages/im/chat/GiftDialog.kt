/*
 * Hosts a gift panel in a dialog and turns the shared view model's send results into toasts and
 * listener callbacks. newInstance stores the gift type and timeline id in arguments. init reads
 * them and places a GiftPanFragment into flContent. onViewModelReady then watches the send status,
 * closing the dialog after a success, and passes gift animation data to the listener.
 */
package com.dramevik.chat.pages.im.chat

import androidx.lifecycle.Observer
import android.os.Bundle
import com.dramevik.chat.R
import com.dramevik.chat.base.BaseVmDialogFragment
import com.dramevik.chat.ext.showToast
import com.dramevik.chat.model.GiftAnimationModel
import com.dramevik.chat.pages.im.chat.input.GiftPanFragment

class GiftDialog : BaseVmDialogFragment<ChatInputPanModel>() {
    companion object {
        fun newInstance(peerId: String, giftType: Int, time_line_id: String): GiftDialog {
            val dialog = GiftDialog()
            val bundle = Bundle()
            bundle.putString("peerId", peerId)
            bundle.putInt("giftType", giftType)
            bundle.putString("time_line_id", time_line_id)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.layout_gift_pan
    }

    override fun init() {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // getInt returns 0 for a missing key, so the fallback 2 applies only when arguments is
        // null.
        var giftType = arguments?.getInt("giftType") ?: 2
        var timeLineId = arguments?.getString("time_line_id")?:""
        fragmentTransaction.replace(
            R.id.flContent,
            GiftPanFragment.newInstance(2, giftType, timeLineId)
        )
        fragmentTransaction.commit()
    }

    override fun onViewModelReady() {
        mViewModel.messageSeedingLiveData.observe(this, Observer {
            // A null value throws here. Status 1 confirms with the message and dismisses, status 2
            // only shows a failure toast, and any other status is ignored.
            when (it!!.status) {
                1 -> {
                    showToast("赠送礼物成功")
                    mDefaultListener?.onConfirm(this, it.msg)
                    dismiss()
                }
                2 -> {
                    showToast("赠送礼物失败")
                }
            }
        })
        mViewModel.giftAnimationLiverData.observe(this, Observer<GiftAnimationModel> {
            if (it != null) {
                mDefaultListener?.onResult(this, it)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
