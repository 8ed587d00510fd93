/*
 * Rebuilds a row of 48 dp banner images on each load and hides the row when there are none.
 */
package com.galmeto.live.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.quararen.prouter.PRouter

/** The room's notice banners in a row under the header; a tap opens the banner's page. */
class RoomBannerViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun load(activity: Activity?, roomId: String, banners: List<BannerModel>?) {
        // Old banners are dropped first, so load can be called again with a new list.
        removeAllViews()
        val size = (48 * resources.displayMetrics.density).toInt()
        banners.orEmpty().forEach { banner ->
            val image = ImageView(context)
            image.contentDescription = banner.title
            Glide.with(this).load(banner.img).into(image)
            image.setOnClickListener {
                val model = WebTransportModel()
                model.url = banner.href
                model.title = banner.title
                // Each tap builds a new web model that carries the banner's link and title, with
                // the room id as auid, and opens the /web/web route with it.
                model.auid = roomId
                PRouter.navigate(activity, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
            }
            addView(image, LayoutParams(size, size))
        }
        // A null or empty list leaves no children, so the row hides.
        visibility = if (childCount > 0) View.VISIBLE else View.GONE
    }
}
