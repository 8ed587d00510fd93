/*
 * A dialog fragment anchored at the bottom, whose three rows are bound in init. The two photo rows
 * only notify the listener and leave the dialog open, so the listener decides when to dismiss; the
 * cancel row dismisses. setonItemCkickListener must be called before a tap, or the photo rows do
 * nothing.
 */
package com.galmeto.base.widget

import android.widget.TextView
import com.galmeto.base.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** A sheet at the bottom offering a photo from the camera or the gallery, or cancel. */
class PickPhotoDialog : BaseDialogFragment() {
    interface onItemCkickListener {
        fun onTakePhoto()

        fun onPickPhoto()
    }

    private var listener: onItemCkickListener? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setonItemCkickListener(listener: onItemCkickListener) {
        this.listener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_pick_photo

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvTakePhoto).setOnClickListener { listener?.onTakePhoto() }
        requireView().findViewById<TextView>(R.id.tvPickPhoto).setOnClickListener { listener?.onPickPhoto() }
        requireView().findViewById<TextView>(R.id.tvPickCancel).setOnClickListener { dismiss() }
    }

    override fun createViewModelAndObserveLiveData() {}
}
