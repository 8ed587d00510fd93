/*
 * Binds each top-select post into a grid cell. It loads the first content's cover asynchronously
 * and resizes the cover and its overlay to the image's aspect ratio, then loads the avatar and
 * fills in the name and text. It also decides whether a level-lock overlay is shown. The cover
 * path is stored as a view tag before loading, so a late callback for a recycled holder is
 * ignored. The lock decision compares the current user's level with EnvironmentConfig.level and
 * uses the item's position, the same split that the fragment's click handler uses.
 */
package com.talbevia.live.activity.main.homepage.pages.topselect

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.AppCache
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import de.hdodenhof.circleimageview.CircleImageView

class TopSelectAdapter : BaseQuickAdapter<TopSelectBean, BaseViewHolder>
    (R.layout.item_top_selector, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: TopSelectBean) {


        //根据封面显示的宽高比计算封面显示的宽高
        val coverPath = item.res_contents[0].cover_path
        // Tagging the cover with this item's path lets both callbacks below tell whether the
        // holder was rebound to another item before the load finished.
        helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setTag(R.id.iv_cover, coverPath)
        ImageLoader
            .with(mContext)
            .load(coverPath)
            .into(object : ImageLoadListener {
                override fun onLoadSucceed(bitmap: Bitmap) {
                    // The result is dropped when the tag no longer matches, so a recycled cell
                    // never shows another item's cover.
                    if (helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).getTag(R.id.iv_cover) != coverPath) return
                    val viewWidth = helper.itemView.measuredWidth
                    val coverWidth = bitmap.width
                    val coverHeight = bitmap.height
                    // A bitmap with a zero side gets the placeholder instead, which also avoids
                    // dividing by zero in the ratio.
                    if (coverWidth > 0 && coverHeight > 0) {
                        val ratio = coverWidth.toFloat() / coverHeight.toFloat()
                        val rightLayoutParams = helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).layoutParams
                        rightLayoutParams.width = viewWidth
                        // The height keeps the bitmap's aspect ratio at the cell's width. For
                        // example, width 500 and a 1080x1920 bitmap give a ratio of 0.5625 and a
                        // height of 888 after truncation.
                        rightLayoutParams.height = (viewWidth.toFloat() / ratio).toInt()
                        helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).layoutParams = rightLayoutParams
                        helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setImageBitmap(bitmap)
                        val linearLayout = helper.itemView.findViewById<LinearLayout>(R.id.llBg)
                        // The overlay receives the same LayoutParams object, so the lock layer
                        // covers exactly the resized cover.
                        linearLayout.layoutParams = rightLayoutParams
                    } else {
                        helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setImageResource(R.drawable.default_square_small)
                    }
                }

                override fun onLoadFailed(e: Throwable?) {
                    if (helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).getTag(R.id.iv_cover) != coverPath) return
                    helper.itemView.findViewById<RoundedImageView>(R.id.iv_cover).setImageResource(R.drawable.default_square_small)
                }

            })
        //加载頭像
        ImageLoader
            .with(mContext)
            .load(item.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))


        helper.itemView.findViewById<TextView>(R.id.tvUserName).text = item.nickname

        helper.itemView.findViewById<TextView>(R.id.tvDesc).text = item.content


        // With no user info, the overlay's visibility is left as this holder last had it.
        UserInfoManager.getUserInfo()?.let {
            if (it.level < EnvironmentConfig.level) {
                //位置 0-3 隐藏锁定遮罩，其余显示等级解锁提示
                if (helper.layoutPosition <= 3) {
                    helper.itemView.findViewById<LinearLayout>(R.id.llBg).visibility = View.GONE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvLock).text =
                        String.format(
                                AppCache.getContext().resources
                                        .getString(R.string.level_unloack),
                                EnvironmentConfig.level.toString())
                    helper.itemView.findViewById<LinearLayout>(R.id.llBg).visibility = View.VISIBLE
                }
            } else {
                helper.itemView.findViewById<LinearLayout>(R.id.llBg).visibility = View.GONE
            }

        }

    }
}
