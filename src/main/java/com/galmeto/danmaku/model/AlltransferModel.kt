/*
 * Nullable JSON fields: the banner shows nickname and contents, and a tap uses room.
 */
package com.galmeto.danmaku.model

import com.galmeto.base.bean.LiveModel

/** JSON bean: msgBody of a transfer or red packet in another room (normal_transfer, normal_redpacket). */
class AlltransferModel {
    var nickname: String? = null
    var contents: String? = null
    /** The room the banner leads to. */
    var room: LiveModel? = null
}
