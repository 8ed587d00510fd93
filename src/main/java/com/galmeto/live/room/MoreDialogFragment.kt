/*
 * Lists the host's options as text rows in a cancelable bottom dialog. Each row closes the dialog
 * and then calls the matching Listener method. setState must come before init, which reads
 * voiceEnabled once to pick the voice row's text; the listener is only read when a row is tapped.
 */
package com.galmeto.live.room

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** The host's more menu: video quality, share, the room's game, voice, mirror, invite, end the live. */
class MoreDialogFragment : BaseDialogFragment() {
    interface Listener {
        fun onVideoQualityClicked(view: View)

        fun onShareClicked()

        fun onChooseGameClicked()

        fun onLiveEnd()

        fun onInviteClicked()

        fun onToggleVoice()

        fun onToggleAudienceSync()

        fun onCaptureClicked(view: ImageView)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MoreDialogFragment()
    }

    private var listener: Listener? = null
    private var defaultConfig = true
    /**
     * This only picks the voice row's label; the toggle itself is left to the listener.
     */
    private var voiceEnabled = false

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    /** Whether the room's settings are at their defaults, and whether the voice option is on. */
    fun setState(defaultConfig: Boolean, voiceEnabled: Boolean) {
        this.defaultConfig = defaultConfig
        this.voiceEnabled = voiceEnabled
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_anchor_list

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        requireView().findViewById<TextView>(R.id.tvAnchorListTitle).setText(R.string.foot_more)
        // Only the quality row hands the tapped row view to the listener.
        item(R.string.more_quality) { listener?.onVideoQualityClicked(it) }
        item(R.string.room_share) { listener?.onShareClicked() }
        item(R.string.more_game) { listener?.onChooseGameClicked() }
        // The on or off text reflects voiceEnabled as it stood when init ran, and the menu closes
        // on the tap anyway.
        item(if (voiceEnabled) R.string.more_voice_on else R.string.more_voice_off) { listener?.onToggleVoice() }
        item(R.string.more_mirror) { listener?.onToggleAudienceSync() }
        item(R.string.more_invite) { listener?.onInviteClicked() }
        item(R.string.close_live) { listener?.onLiveEnd() }
    }

    private fun item(text: Int, onClick: (View) -> Unit) {
        val row = TextView(requireContext())
        row.setText(text)
        row.setTextColor(0xFFFFFFFF.toInt())
        row.setPadding(24, 24, 24, 24)
        // Dismiss comes first and happens even with no listener set, so every tap closes the menu.
        row.setOnClickListener {
            dismiss()
            onClick(it)
        }
        // Rows are appended in call order below the title, so init's order is the menu's order.
        requireView().findViewById<LinearLayout>(R.id.llAnchorList).addView(row)
    }
}
