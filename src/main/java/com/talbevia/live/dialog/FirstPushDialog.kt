/*
 * Shows a centered, non-cancelable popup for the host of a LiveModel passed in through fragment
 * arguments. newInstance puts the model into a Bundle. init, run once the view exists, clears the
 * first-push preference flag, loads the host avatar and wires the two buttons. Entering the room
 * reports the model to the inherited mDefaultListener before dismissing, while close only
 * dismisses.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.ImageView
import com.talbevia.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.constants.SPConstant

class FirstPushDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(false)
    }

    var liveModel: LiveModel? = null

    companion object {
        val liveModelKey = "key_live_MOdel"
        fun newInstance(liveModel: LiveModel): FirstPushDialog {
            var b = Bundle()
            b.putParcelable(liveModelKey, liveModel)
            val f = FirstPushDialog()
            f.arguments = b
            return f
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_first_push
    }

    override fun init() {
        // The flag is cleared when the popup is shown, not when a button is tapped, so it counts
        // as shown even if the user only closes it.
        SpUtil.getInstance(SPConstant.AppConfig.spName).putBoolean(SPConstant.AppConfig.KEY_NEED_FIRST_PUSH, false)

        arguments?.let {
            liveModel = it?.getParcelable(liveModelKey)
        }

        liveModel?.let {
            ImageLoader.with(context).url(it.host?.avatar)
                    .placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.icon_first_push_defult)
                    .into(requireView().findViewById<ImageView>(R.id.anchor_img))
        }

        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.inputRoom).setOnClickListener {
            // A null model skips the callback, but the dialog is still dismissed.
            liveModel?.let {
                mDefaultListener?.onDialogPositiveClick(this, it)
            }
            dismiss()
        }
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
