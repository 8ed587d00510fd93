/*
 * Builds the room's red-packet dialogs for callers that know only the provider interface. The send
 * dialog reads the coin and share counts, posts the packet and hands the result back through
 * onSent. The open dialog turns the grab's code and coin amount into a message. Neither dialog has
 * a view model.
 */
package com.galmeto.redenvelopes

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bridge.IRedPackProvider
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil

/** The red-packet module's entry for the room: the send and open dialogs. */
@Route(path = "/redenvelopes/open")
class RedPackProvider : IRedPackProvider {
    override fun init(context: Context?) {}

    override fun getRoomSendDialog(uid: String, name: String, onSent: (DialogFragment, RedpacketModel) -> Unit): DialogFragment =
        RoomRedpackSendDialog().also {
            it.arguments = Bundle().apply { putString("uid", uid); putString("name", name) }
            // The callback also receives the dialog, because the dialog never dismisses itself
            // after a send.
            it.onSent = onSent
        }

    override fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult?): DialogFragment =
        RoomRedpackOpenDialog().also {
            // A null result stores a null coin, which is read only for a success code.
            it.arguments = Bundle().apply { putInt("code", code); putString("coin", result?.coin) }
        }
}

/** Puts coins into a red packet for the room's viewers to grab, in as many shares as asked. */
class RoomRedpackSendDialog : BaseDialogFragment() {
    var onSent: ((DialogFragment, RedpacketModel) -> Unit)? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    override fun getViewLayoutId() = R.layout.dialog_redpack_send

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvRedpackTo).text = getString(R.string.redpack_send_to, requireArguments().getString("name"))
        view.findViewById<TextView>(R.id.btnSendRedpack).setOnClickListener {
            // Empty or non-numeric input becomes 0 with no local check, so for example "1a" goes
            // out as 0 coins.
            val coin = view.findViewById<EditText>(R.id.etRedpackCoin).text.toString().toIntOrNull() ?: 0
            val num = view.findViewById<EditText>(R.id.etRedpackNum).text.toString().toIntOrNull() ?: 0
            // Sends the sender's id, the uid argument (empty if absent), the coin total and the
            // share count; on an error the message is toasted and the dialog stays open.
            ReposityManager.getInstance().getRepository(RedEnvelopesReposity::class.java)
                .sendRoomRedPack(UserInfoManager.getUserId(), requireArguments().getString("uid").orEmpty(), coin, num)
                .subscribe({ onSent?.invoke(this, it) }, { ToastUtil.show(context, it.message) })
        }
    }
}

/** What a grab gave, or why it gave nothing. */
class RoomRedpackOpenDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId() = R.layout.dialog_redpack_open

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        val args = requireArguments()
        // The code picks the text: CODE_OK shows the coins won, GRABBED shows the already-grabbed
        // text, and every other code shows the gone text.
        requireView().findViewById<TextView>(R.id.tvRedpackResult).text = when (args.getInt("code")) {
            CODE_OK -> getString(R.string.redpack_got, args.getString("coin"))
            GRABBED -> getString(R.string.redpack_grabbed)
            else -> getString(R.string.redpack_gone)
        }
        requireView().findViewById<TextView>(R.id.btnRedpackOk).setOnClickListener { dismiss() }
    }

    private companion object {
        /** The back end's code for a second grab by the same user. */
        const val GRABBED = 4402
    }
}
