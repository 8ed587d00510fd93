/*
 * Gives a ViewPager one blank full-size FrameLayout per room and holds no room content itself.
 */
package com.galmeto.live.room.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galmeto.base.bean.LiveModel

/**
 * The vertical pager of rooms: one empty page per room, whose view id is its position, so the
 * room screen can move its one room container onto the page that settles.
 */
class PagerAdapter(private var rooms: List<LiveModel>) : androidx.viewpager.widget.PagerAdapter() {

    fun setData(rooms: List<LiveModel>) {
        this.rooms = rooms
        notifyDataSetChanged()
    }

    override fun getCount() = rooms.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = FrameLayout(container.context)
        // Positions double as view ids, so the page for position 2 is found with findViewById(2).
        page.id = position
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * POSITION_NONE makes each notifyDataSetChanged rebuild every page, so ids stay equal to
     * positions after setData.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE
}
