package com.galmeto.redenvelopes

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** Sends a red packet in a host's room: coins split into a number of packets; the back end takes the coins. */
class RoomRedpackSendDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(hostUid: String, hostName: String) =
            RoomRedpackSendDialog().apply { arguments = bundleOf("hostUid" to hostUid, "hostName" to hostName) }
    }

    var onSent: ((DialogFragment, RedpacketModel) -> Unit)? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_redpack_send

    @SuppressLint("CheckResult")
    override fun init() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvRedpackHost).text = getString(R.string.redpack_to, requireArguments().getString("hostName"))
        view.findViewById<TextView>(R.id.tvRedpackSend).setOnClickListener {
            val coin = view.findViewById<EditText>(R.id.etRedpackCoin).text.toString().toIntOrNull() ?: 0
            val num = view.findViewById<EditText>(R.id.etRedpackNum).text.toString().toIntOrNull() ?: 0
            if (coin <= 0 || num <= 0) {
                getString(R.string.redpack_fill).asToast(context)
                return@setOnClickListener
            }
            ReposityManager.getInstance().getRepository(RedEnvelopesReposity::class.java)
                .sendRoomRedPack(UserInfoManager.getUserId(), requireArguments().getString("hostUid")!!, coin, num)
                .subscribe({ onSent?.invoke(this, it) }, { it.message?.asToast(context) })
        }
    }

    override fun createViewModelAndObserveLiveData() {}
}
