/*
 * Shows the chat screen as a dialog by placing a ChatFragment in flContent and handing it the
 * dialog's whole arguments bundle. The fragment's dismiss callback closes the dialog, and key
 * events on the dialog go to the fragment. onStart removes the window's background dim.
 */
package com.dramevik.chat.pages.im.chat

import android.os.Bundle
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R

class PivateChatDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(
            peerId: String,
            isFull: Boolean,
            isShowGift: Boolean,
            pubId: String
        ): PivateChatDialog {
            val dialog = PivateChatDialog()
            val bundle = Bundle()
            bundle.putString("peerId", peerId)
            bundle.putString("pubId", pubId)
            //聊天界面是否铺满屏幕 默认是
            bundle.putBoolean("isFull", isFull)
            //是否显示礼物
            bundle.putBoolean("isShowGift", isShowGift)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_private_chat
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun init() {
        // arguments!! throws if the dialog was created without a bundle; newInstance always sets
        // one.
        val frag = ChatFragment.newInstance(arguments!!, true).apply {
            setDismissCallback {
                this@PivateChatDialog.dismiss()
            }
        }
        childFragmentManager.beginTransaction().apply {
            replace(R.id.flContent, frag)
        }.commit()
        // The fragment's onKeyUp result is returned, so the fragment decides whether each key
        // event, back included, is consumed.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            frag.onKeyUp(keyCode, event)
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog.window!!
        val params = window.attributes
        params.dimAmount = 0f
        arguments?.getBoolean("isFull", true)
        // Assigning the attributes back applies the zero dim to the window.
        window.attributes = params
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
