/*
 * A centred prompt built through newInstance, which stores the LiveModel in the arguments so init
 * can read the host's name and avatar. Follow sends followUser with the current user's id and the
 * host's uid. A code 200 answer reaches the default listener, other codes toast the server
 * message, and either way the dialog closes. A failed request only toasts and leaves the dialog
 * open.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader

/**
 * Asks a viewer who has watched a while to follow the host; following calls the follow endpoint
 * and hands its FollowResponse to the default listener's positive click.
 */
class FocusLiverTipDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        fun newInstance(liveModel: LiveModel) = FocusLiverTipDialog().apply {
            arguments = Bundle().apply { putSerializable("liveModel", liveModel) }
        }
    }

    override fun getViewLayoutId() = R.layout.dialog_focus_liver_tip

    override fun createViewModelAndObserveLiveData() {}

    @SuppressLint("CheckResult")
    override fun init() {
        // Without the liveModel argument this throws, so the dialog must come from newInstance.
        val host = (requireArguments().getSerializable("liveModel") as LiveModel).host
        val view = requireView()
        view.findViewById<TextView>(R.id.tvName).text = host?.username
        ImageLoader.with(requireContext()).url(host?.avatar).into(view.findViewById<ImageView>(R.id.ivAvatar))
        view.findViewById<TextView>(R.id.btnLater).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.btnFollow).setOnClickListener {
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), "follow", host?.uid.orEmpty(), "")
                .subscribe({
                    // The listener gets the whole response object as its data.
                    if (it.code == 200) mDefaultListener?.onDialogPositiveClick(this, it)
                    else it.message?.asToast(context)
                    dismiss()
                }, { it.message?.asToast(context) })
        }
    }
}
