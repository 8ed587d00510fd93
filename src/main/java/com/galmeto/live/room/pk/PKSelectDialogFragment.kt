/*
 * Lists the hosts of up to 100 rooms fetched from the live repository as one tappable name row
 * each, leaving out the user's own room. A tap closes the dialog and hands that anchor to the
 * PKInterface set beforehand.
 */
package com.galmeto.live.room.pk

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.bean.PKLiveAnchorBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** The anchors live now (the home list's), to pick one to invite to a PK. */
class PKSelectDialogFragment : BaseDialogFragment() {
    /**
     * Set this before the dialog shows; if it is null, a tap still closes the dialog but nothing
     * hears the choice.
     */
    private var pkInterface: PKInterface? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setPkInterface(pkInterface: PKInterface) {
        this.pkInterface = pkInterface
    }

    override fun getViewLayoutId() = R.layout.dialog_anchor_list

    override fun createViewModelAndObserveLiveData() {}

    @SuppressLint("CheckResult")
    override fun init() {
        requireView().findViewById<TextView>(R.id.tvAnchorListTitle).setText(R.string.pk_pick_anchor)
        // The request runs on each init. An error is only printed and leaves the list empty, and a
        // reply that comes after the view is gone adds nothing.
        ReposityManager.getInstance().getRepository(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), "hot", 100)
            .subscribe({ rooms ->
                if (view == null) return@subscribe
                // Rooms without a host are dropped, and the current user's own uid is skipped by
                // comparing both as strings.
                rooms.mapNotNull { it.host }.filter { it.uid != UserInfoManager.userId.toString() }.forEach { host ->
                    val anchor = PKLiveAnchorBean()
                    anchor.uid = host.uid
                    anchor.nickname = host.username
                    anchor.avatar = host.avatar
                    val row = TextView(requireContext())
                    row.text = anchor.nickname
                    row.setTextColor(0xFFFFFFFF.toInt())
                    row.setPadding(24, 24, 24, 24)
                    // Each row keeps its own anchor bean, so the name tapped is the one passed on.
                    row.setOnClickListener {
                        dismiss()
                        pkInterface?.onPkAnchorSelected(anchor)
                    }
                    requireView().findViewById<LinearLayout>(R.id.llAnchorList).addView(row)
                }
            }, { it.printStackTrace() })
    }
}
