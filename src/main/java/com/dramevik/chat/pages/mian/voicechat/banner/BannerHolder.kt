/*
 * Supplies the pages of an image banner: createView inflates one item layout and stores it in
 * view, then onBind loads the model's img into it with Glide. A tap on the page opens WebActivity
 * with the model's title and href.
 */
package com.dramevik.chat.pages.mian.voicechat.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ibanner.interfaces.ViewPagerHolder
import com.dramevik.chat.R
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity

class BannerHolder: ViewPagerHolder<BannerModel> {


    /**
     * Only createView sets this, so onBind must run after it; a Kotlin lateinit read before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    override fun onBind(context: Context, i: Int, data: BannerModel) {
       val  imageView = view.findViewById(R.id.iv_banner_img) as ImageView
        Glide.with(context).load(data.img).into(imageView)
        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val  model = WebTransportModel()
                model.title = data.title
                model.url = data.href
                WebActivity.startWebActivity(context, model)
            }
        })
    }

    override fun createView(context: Context): View {
        view = LayoutInflater.from(context).inflate(R.layout.layout_banner_item,null,false)
        return view
    }

}
