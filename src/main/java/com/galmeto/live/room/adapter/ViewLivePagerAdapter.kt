/*
 * Builds one Glide-loaded image per banner from a list fixed at construction; a tap opens the
 * banner's href and title in the app's web screen through the "/web/web" route.
 */
package com.galmeto.live.room.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.live.view.CarouselViewPager
import com.quararen.prouter.PRouter

/** The room's small banners (first recharge, growth fund): a tap opens the banner's page. */
class ViewLivePagerAdapter(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val banners: List<BannerModel>,
    private val pager: CarouselViewPager
) : androidx.viewpager.widget.PagerAdapter() {

    companion object {
        const val REQUEST_RECHARGE = 301
        const val REQUEST_GROWFUND = 302
    }

    override fun getCount() = banners.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = banners[position]
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // The banner title also serves as the image's accessibility description.
        image.contentDescription = banner.title
        Glide.with(context).load(banner.img).into(image)
        image.setOnClickListener {
            // A new model per tap carries the url and title under the web_url_model key.
            val model = WebTransportModel()
            model.url = banner.href
            model.title = banner.title
            PRouter.navigate(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
        }
        // The same view is added and returned, which isViewFromObject's identity check relies on.
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes exactly the view that instantiateItem returned for that page.
        container.removeView(obj as View)
    }
}
