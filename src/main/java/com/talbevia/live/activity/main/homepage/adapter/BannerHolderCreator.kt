/*
 * a() returns a new BannerHolder; each holder builds a full-size, centre-cropped image in
 * createView, then onBind loads the banner's image into it and sets a tap that routes to /web/web.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.ibanner.interfaces.ViewPagerHolder
import com.ibanner.interfaces.ViewPagerHolderCreator
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter

/** Pages of the hot tab's banner: the banner image; a tap opens its link in the web page screen. */
class BannerHolderCreator : ViewPagerHolderCreator<BannerHolderCreator.BannerHolder> {

    override fun a(): BannerHolder = BannerHolder()

    class BannerHolder : ViewPagerHolder<BannerModel> {
        // Set in createView, so onBind must not run before it.
        private lateinit var image: ImageView

        override fun createView(context: Context): View {
            image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            return image
        }

        override fun onBind(context: Context, position: Int, data: BannerModel) {
            ImageLoader.with(context).load(data.img).into(image)
            // Each bind replaces the earlier click listener, so a reused page opens its current
            // banner.
            image.setOnClickListener {
                // A banner without a link still shows, but a tap does nothing.
                if (TextUtils.isEmpty(data.href)) return@setOnClickListener
                // The web screen gets the link and the banner's title in a WebTransportModel under
                // the key web_url_model.
                val model = WebTransportModel().apply {
                    url = data.href
                    title = data.title
                }
                PRouter.navigate(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
            }
        }
    }
}
