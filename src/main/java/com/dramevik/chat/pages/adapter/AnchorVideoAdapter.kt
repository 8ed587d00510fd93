/*
 * Binds each video's cover_path through bindAnchorMedia with the play mark always on. A video is
 * locked only when is_pay is 1 and is_buy is 0; for example, is_pay 1 with is_buy 1 shows the
 * cover clear.
 */
package com.dramevik.chat.pages.adapter

import android.content.Context
import com.dramevik.chat.R
import com.dramevik.chat.model.AnchorInfo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** A profile's videos by their covers: a paid video not bought yet shows blurred, under its lock. */
class AnchorVideoAdapter(context: Context, videos: List<AnchorInfo.VideosBean>) :
    CommonAdapter<AnchorInfo.VideosBean>(context, R.layout.item_anchor_media, videos) {

    override fun convert(holder: ViewHolder, video: AnchorInfo.VideosBean, position: Int) =
        bindAnchorMedia(holder, video.cover_path, video.is_pay == 1 && video.is_buy == 0, true)
}
