package com.galmeto.base.bridge

import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult

/** The red-packet service at /redenvelopes/open: its dialogs for the room. */
interface IRedPackProvider : IProvider {
    /** What opening a packet gave (code 200) or why it was refused. */
    fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult?): DialogFragment

    /** Sending a packet in host hostUid's room; onSent gets the dialog and the packet sent. */
    fun getRoomSendDialog(hostUid: String, hostName: String, onSent: (DialogFragment, RedpacketModel) -> Unit): DialogFragment
}
