package com.galmeto.redenvelopes

import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bridge.IRedPackProvider

/** The red-packet service: the dialogs to send a packet in a room and to show what opening one gave. */
@Route(path = "/redenvelopes/open")
class RedPackProvider : IRedPackProvider {

    override fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult?): DialogFragment = RoomRedpackOpenDialog.newInstance(code, result?.coin)

    override fun getRoomSendDialog(hostUid: String, hostName: String, onSent: (DialogFragment, RedpacketModel) -> Unit): DialogFragment =
        RoomRedpackSendDialog.newInstance(hostUid, hostName).also { it.onSent = onSent }
}
