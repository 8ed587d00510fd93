/*
 * Bottom-anchored dialog that hosts NewChatPrivateFragment as a conversation list and passes the
 * chosen peer id to its default listener through onConfirm. init mounts the list fragment in the
 * chatList container and wires the back icon to dismiss, and onStart turns off background dimming.
 * setContentVisible uses INVISIBLE rather than GONE, so the content keeps its space in the layout.
 */
package com.dramevik.chat.pages.im.chat

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.pages.im.NewChatPrivateFragment

class ChatListDialog : BaseDialogFragment() {

    init {
        // Gravity is set at construction, before the dialog is shown.
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_chat_lsit
    }

    fun setContentVisible(visible: Boolean) {
        if (visible) {
            requireView().findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
        }else {
            requireView().findViewById<LinearLayout>(R.id.content).visibility = View.INVISIBLE
        }
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        val transaction = childFragmentManager.beginTransaction()
        val f = NewChatPrivateFragment()
        f.onItemClick = object : NewChatPrivateFragment.OnItemCick {
            override fun onPeerSelected(peer: String?) {
                // With no default listener set, the selection is ignored.
                mDefaultListener?.let {
                    it.onConfirm(this@ChatListDialog, peer!!)
                }
            }
        }

        transaction.replace(R.id.chatList, f)
        transaction.commit()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val p = window.attributes
        // dimAmount 0 leaves the screen behind the dialog undimmed; the attributes are assigned
        // back so the window applies them.
        p.dimAmount = 0f
        window.attributes  = p
    }

    override fun createViewModelAndObserveLiveData() {

    }
}
