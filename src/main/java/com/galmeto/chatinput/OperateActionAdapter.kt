/*
 * Binds each OperateAction in the list to one chat_operate_item row, setting its title text and
 * icon resource whenever BaseQuickAdapter binds that position.
 */
package com.galmeto.chatinput

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.chatinput.bean.OperateAction

/** The "more" panel's actions: icon over title. */
class OperateActionAdapter(actions: MutableList<OperateAction>) :
    BaseQuickAdapter<OperateAction, BaseViewHolder>(R.layout.chat_operate_item, actions) {
    override fun convert(helper: BaseViewHolder, item: OperateAction) {
        helper.setText(R.id.tvOperateTitle, item.title)
        helper.setImageResource(R.id.ivOperateIcon, item.iconRes)
    }
}
