/*
 * Shows a centered, cancelable popup whose background image comes from an ActiveModel handed over
 * through fragment arguments. newInstance packs the model into a Bundle. init, called by the base
 * dialog once the view is in place, saves the current time to shared preferences, reads the model
 * back and loads its image. Both buttons only dismiss the dialog.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.talbevia.live.R
import com.talbevia.live.utils.ActiveUtils
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.constants.SPConstant

class ActiveDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    private var activeModel: ActiveModel? = null

    companion object {
        /**
         * Bundle key that newInstance writes and init reads back.
         */
        val activeModelKey = "key_Active_Model_ActiveDialog"
        fun newInstance(activeModel: ActiveModel): ActiveDialog {
            val b = Bundle()
            val dialog = ActiveDialog()
            b.putParcelable(activeModelKey, activeModel)
            dialog.arguments = b
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_active
    }

    override fun init() {
        // This is saved before anything else in init, so the stored value marks the moment the
        // popup appeared, whichever way it is later closed.
        var lastTime = ActiveUtils.formatDate(System.currentTimeMillis().toString())
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, lastTime)

        arguments?.let {
            activeModel = it?.getParcelable(activeModelKey)
        }
        // Without a model, the background keeps its layout default.
        activeModel?.let {
            ImageLoader.with(context).url(it.img)
                    .into(requireView().findViewById<ImageView>(R.id.active_bg))
        }
        requireView().findViewById<Button>(R.id.btnDetail).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener { dismiss() }
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
