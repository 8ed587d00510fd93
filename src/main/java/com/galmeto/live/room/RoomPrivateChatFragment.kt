/*
 * Hosts the shared conversation list as a child fragment in a bottom-anchored dialog; the dialog
 * itself loads and observes nothing, and the room id from newInstance only travels in its
 * arguments.
 */
package com.galmeto.live.room

import androidx.core.os.bundleOf
import com.galmeto.live.R
import com.galmeto.module.chat.conv.ConversationListFragment
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** The room's private-chat panel: the user's conversations over the lower part of the room. */
class RoomPrivateChatFragment : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(roomId: String) = RoomPrivateChatFragment().apply { arguments = bundleOf("roomId" to roomId) }
    }

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_room_private_chat

    override fun init() {
        // Skips the add when the container is already filled, as after a restore, so two lists
        // never stack; commitNow makes the add take effect at once.
        if (childFragmentManager.findFragmentById(R.id.flRoomConversations) == null) {
            childFragmentManager.beginTransaction().add(R.id.flRoomConversations, ConversationListFragment()).commitNow()
        }
    }

    override fun createViewModelAndObserveLiveData() {}
}
