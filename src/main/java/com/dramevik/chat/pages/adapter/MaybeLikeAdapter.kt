/*
 * BaseQuickAdapter calls convert for each row with its InterestedModel: GlideHelper loads
 * item.path into the picture and item.nickname becomes the name. The list starts empty, so no rows
 * show until data is handed to the adapter.
 */
package com.dramevik.chat.pages.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.InterestedModel
import com.dramevik.chat.utils.Gilde.GlideHelper

/** The search page's "guess you like" grid: each anchor's picture and name. */
class MaybeLikeAdapter : BaseQuickAdapter<InterestedModel, BaseViewHolder>(R.layout.item_maybe_like, ArrayList<InterestedModel>()) {
    override fun convert(helper: BaseViewHolder, item: InterestedModel) {
        GlideHelper.loadImage(helper.getView<ImageView>(R.id.ivMaybeLikeImg), item.path)
        helper.setText(R.id.tvMaybeLikeName, item.nickname)
    }
}
