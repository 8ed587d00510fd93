/*
 * Subclasses supply the row layout and data, and this convert gives each row's cover view its
 * transition name.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.LiveModel
import com.talbevia.live.R

/**
 * Base of the live-room list adapters: the cover view (R.id.ivCover) carries the room's cover as
 * its transition name, which pairs it with the shared cover image of the screen it opens.
 */
open class BaseLiveOptionAdapter(layoutResId: Int, data: MutableList<LiveModel>) :
    BaseQuickAdapter<LiveModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // Rows whose layout has no ivCover are skipped by the ?. call; the name is the cover value
        // itself.
        helper.getView<View>(R.id.ivCover)?.let { ViewCompat.setTransitionName(it, item.cover) }
    }
}
