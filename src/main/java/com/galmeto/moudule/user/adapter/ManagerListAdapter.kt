/*
 * Binds manager list rows with avatar and nickname. The row whose uid matches the logged-in user
 * is labelled as owner, and every other row as manager. Three per-row buttons are registered as
 * child clicks for the hosting screen.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList

class ManagerListAdapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>(R.layout.item_manager_list, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: ManagerModel) {

        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<CircleImageView>(R.id.headImg))
        helper.itemView.findViewById<TextView>(R.id.tvRoomName).text = item.nickname
        // Only the row whose uid equals the logged-in user's uid shows tvSetManager, and
        // visibility is reset in both branches because rows are recycled.
        UserInfoManager.userInfo?.let {
            if (it.uid == item.uid) {
                helper.itemView.findViewById<TextView>(R.id.tvMyStatus).text = mContext.getString(R.string.house_owner)
                helper.itemView.findViewById<TextView>(R.id.tvSetManager).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvMyStatus).text = mContext.getString(R.string.housing_management)
                helper.itemView.findViewById<TextView>(R.id.tvSetManager).visibility = View.GONE
            }
        } ?: run {
            throw NullPointerException()
        }

        helper.addOnClickListener(R.id.tvSetManager)
        helper.addOnClickListener(R.id.tvDumbManage)
        helper.addOnClickListener(R.id.tvBlacklistManage)
    }
}
