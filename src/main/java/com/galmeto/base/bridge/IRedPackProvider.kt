package com.galmeto.base.bridge

import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult

/** The red-packet module as the room reaches it through the router (/redenvelopes/open). */
interface IRedPackProvider : IProvider {
    /** The dialog that sends a red packet into the room of uid; onSent gets the dialog and the packet once the back end took it. */
    fun getRoomSendDialog(uid: String, name: String, onSent: (DialogFragment, RedpacketModel) -> Unit): DialogFragment

    /** The dialog that tells what opening a red packet gave (code is the back end's answer). */
    fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult?): DialogFragment
}
