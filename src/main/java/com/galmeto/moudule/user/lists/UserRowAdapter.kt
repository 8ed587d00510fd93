/*
 * Binds the avatar, name and level for each row. It asks the owning screen's action function for
 * the button's string resource, and a null result hides the button.
 */
package com.galmeto.moudule.user.lists

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.UserRowModel
import com.galmeto.moudule.user.R
import com.quararen.imageloader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/** A user per row with an action button whose text the screen gives for the row. */
class UserRowAdapter(private val action: (UserRowModel) -> Int?) : BaseQuickAdapter<UserRowModel, BaseViewHolder>(R.layout.item_user_row, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: UserRowModel) {
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
            .into(helper.getView<CircleImageView>(R.id.ivAvatar))
        helper.setText(R.id.tvName, item.nickname)
        helper.setText(R.id.tvLevel, "Lv.${item.level}")
        val text = action(item)
        // BaseViewHolder.setGone shows the view when the flag is true, so a non-null text makes
        // the button visible.
        helper.setGone(R.id.tvAction, text != null)
        text?.let { helper.setText(R.id.tvAction, mContext.getString(it)) }
        // Registered on every row, this child click is what the screens'
        // setOnItemChildClickListener handlers receive.
        helper.addOnClickListener(R.id.tvAction)
    }
}
