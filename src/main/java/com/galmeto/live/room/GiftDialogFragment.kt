/*
 * Hosts the gift panel in a cancelable bottom dialog. newInstance stores the receiver and room
 * details as arguments. init either hands the current listeners to a panel already in the
 * container or builds a new panel from those arguments, so setListeners must be called before init
 * runs for the panel to get them.
 */
package com.galmeto.live.room

import android.os.Bundle
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/**
 * The room's gift panel: a bottom dialog holding GiftAminViewFragment for one receiver.
 * Listeners set with setListeners reach the panel when it is built.
 */
class GiftDialogFragment : BaseDialogFragment() {
    /**
     * These are held in plain fields until init passes them on, so they are not kept across a
     * recreation of the dialog.
     */
    private var giftListener: GiftModuleListener? = null
    private var backpackListener: BackpackListener? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setListeners(giftListener: GiftModuleListener?, backpackListener: BackpackListener?) {
        this.giftListener = giftListener
        this.backpackListener = backpackListener
    }

    override fun getViewLayoutId() = R.layout.dialog_gift

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        // A panel already in the container is reused instead of adding a second one, and it gets
        // this dialog's current listeners.
        val shown = childFragmentManager.findFragmentById(R.id.giftContainer) as? GiftAminViewFragment
        if (shown != null) {
            shown.setListeners(giftListener, backpackListener)
            return
        }
        // requireArguments throws if the dialog was made without arguments, as newInstance
        // supplies them.
        val args = requireArguments()
        val panel = GiftAminViewFragment.newInstance(
            args.getString(USER_ID), args.getString(USER_NAME), args.getString(USER_PORTRAIT),
            args.getString(ROOM_ID), args.getString(WAP_URL), args.getBoolean(IS_LIVER), args.getBoolean(IS_STICKER)
        )
        panel.setListeners(giftListener, backpackListener)
        // replace clears whatever else is in giftContainer, and commit takes effect later rather
        // than at once.
        childFragmentManager.beginTransaction().replace(R.id.giftContainer, panel).commit()
    }

    companion object {
        private const val USER_ID = "userId"
        private const val USER_NAME = "userName"
        private const val USER_PORTRAIT = "userPortrait"
        private const val ROOM_ID = "roomId"
        private const val WAP_URL = "wapurl"
        private const val IS_LIVER = "isLiver"
        private const val IS_STICKER = "isSticker"

        /** isSticker opens the panel on the backpack alone. */
        @JvmStatic
        fun newInstance(userId: String?, userName: String?, userPortrait: String?, roomId: String?, wapurl: String?, isLiver: Boolean, isSticker: Boolean) =
            GiftDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_ID, userId)
                    putString(USER_NAME, userName)
                    putString(USER_PORTRAIT, userPortrait)
                    putString(ROOM_ID, roomId)
                    putString(WAP_URL, wapurl)
                    putBoolean(IS_LIVER, isLiver)
                    putBoolean(IS_STICKER, isSticker)
                }
            }
    }
}
