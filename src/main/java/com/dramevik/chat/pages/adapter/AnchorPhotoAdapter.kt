/*
 * Binds each photo through bindAnchorMedia with no play mark. A photo is locked only when is_pay
 * is 1 and is_buy is 0, so a free photo or a bought one shows clear.
 */
package com.dramevik.chat.pages.adapter

import android.content.Context
import com.dramevik.chat.R
import com.dramevik.chat.model.AnchorInfo
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/** A profile's photos: a paid photo not bought yet shows blurred, under its lock. */
class AnchorPhotoAdapter(context: Context, photos: List<AnchorInfo.PhotosBean>) :
    CommonAdapter<AnchorInfo.PhotosBean>(context, R.layout.item_anchor_media, photos) {

    override fun convert(holder: ViewHolder, photo: AnchorInfo.PhotosBean, position: Int) =
        bindAnchorMedia(holder, photo.path, photo.is_pay == 1 && photo.is_buy == 0, false)
}
