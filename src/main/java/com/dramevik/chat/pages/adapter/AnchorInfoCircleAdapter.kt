/*
 * Feeds a profile's moments to a shared cell binder. The adapter turns each post into a path, a
 * lock flag and a video flag, and bindAnchorMedia, which the photo and video adapters also use,
 * draws them.
 */
package com.dramevik.chat.pages.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.model.CircleModel
import com.dramevik.chat.utils.Gilde.GlideHelper

/** A profile's latest moments, one picture or video each. */
class AnchorInfoCircleAdapter : BaseQuickAdapter<CircleModel, BaseViewHolder>(R.layout.item_anchor_media, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: CircleModel) {
        // Anything not typed "photo" counts as a video, so a post whose type is missing shows the
        // play mark.
        bindAnchorMedia(helper, item.path, item.isIs_lock && !item.isIs_buy, item.type != "photo")
    }
}

/** A cell of item_anchor_media: the picture, blurred under its lock while locked, and the play mark of a video. */
internal fun bindAnchorMedia(holder: BaseViewHolder, path: String?, locked: Boolean, video: Boolean) {
    // A locked medium loads through GlideHelper.loadBlurred with 11, and an open one loads as a
    // plain cover.
    if (locked) GlideHelper.loadBlurred(holder.getView(R.id.ivCover), path, 11)
    else GlideHelper.loadCover(holder.getView(R.id.ivCover), path)
    holder.setGone(R.id.ivLock, locked)
    holder.setGone(R.id.ivPlay, video)
}
