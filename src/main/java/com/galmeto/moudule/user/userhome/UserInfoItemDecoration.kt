/*
 * Adds an 8 dp left gap before every item except the first, so the row starts flush. At density
 * 2.0 that gap is 16 px.
 */
package com.galmeto.moudule.user.userhome

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The gap between the items of a user page's horizontal rows. */
class UserInfoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = (8 * view.resources.displayMetrics.density).toInt()
    }
}
