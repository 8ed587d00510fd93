/*
 * Binds each feed post into an item_circle row and routes its taps out of the adapter. The
 * `userId` given at construction chooses which action views the row shows. Posts by the signed-in
 * user then switch to the delete view in every case. Media is shown in one of two ways: one item
 * appears as a sized single image, and more items appear in a nested three-column grid built from
 * MeadiaContentAdapter and GridThreeItemDecoration. Taps on media open VideoListActivity or
 * PhotoListActivity for result with request code 112, so the hosting Activity gets the outcome.
 * Chat taps go to `onLiaoClickListener`, gift taps go to `onGiftClickListener`, and the other
 * registered child ids go through the base adapter's child-click mechanism.
 */
package com.dramevik.chat.pages.user.circle

import android.app.Activity
import android.graphics.Rect
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.dramevik.chat.R
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.CircleModel
import com.dramevik.chat.model.VideoListItem
import com.galmeto.imglist.img.PhotoListActivity
import com.dramevik.chat.pages.user.VideoListActivity
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.TCUtils
import com.dramevik.chat.utils.TimeFormatUtil
import com.dramevik.chat.view.FinalCircleImageView
import com.dramevik.chat.view.RoundImageView
import com.dramevik.chat.view.SquareImageView
import java.util.Date

/**
 * An empty `userId` gives the general feed layout. The signed-in user's id gives the own-profile
 * layout, and any other id gives another user's profile layout.
 */
class CircleAdapter(userId: String = "") : BaseQuickAdapter<CircleModel, BaseViewHolder>(R.layout.item_circle, mutableListOf()) {

    /**
     * Receives the whole post when its gift icon is tapped.
     */
    var onGiftClickListener: ((CircleModel) -> Unit)? = null
    /**
     * Receives the post's index in `data`, the tapped view (ivLiao or tvLiao), and the row's
     * SVGAImageView `liaoSvgView`.
     */
    var onLiaoClickListener: ((Int, View, SVGAImageView) -> Unit)? = null
    private val userId: String

    init {
        this.userId = userId
    }

    /**
     * Sets every toggled view explicitly on each bind, because rows are recycled and would
     * otherwise keep the state of the previous post.
     */
    override fun convert(helper: BaseViewHolder, item: CircleModel) {
        // The general feed layout shows follow, chat, gift and count, and hides delete.
        if (TextUtils.isEmpty(userId)) {
            helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ivGift).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvLiaoNumber).visibility = View.VISIBLE
            // In the general feed, tvMsg ends up shown only when `isSpecialType()` is false.
            if (!UserInfoMannager.isSpecialType()) {
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
            }
        } else {
            // Viewing one's own profile hides every interaction view and leaves only delete.
            if (userId == UserInfoMannager.getUserId()) {
                helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.GONE
                helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.ivGift).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvLiaoNumber).visibility = View.GONE
            } else {
                // On another user's profile, follow is hidden and chat stays visible. tvMsg again
                // follows `isSpecialType()`, so the GONE set just above is overridden here. ivGift
                // and tvLiaoNumber are not touched in this branch, so they keep whatever the
                // recycled row had.
                helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
                if (!UserInfoMannager.isSpecialType()) {
                    helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                }
            }
        }

        // Only a status of exactly "1" shows tvStatus.
        if ("1" == item.status){
            helper.itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
        }
        // This check runs after the branches above, so on any list a post authored by the
        // signed-in user hides chat, gift and count, and shows delete. The follow button becomes
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (item.uid == UserInfoMannager.getUserId()) {
            helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.INVISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivGift).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvLiaoNumber).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
        }

        GlideHelper.loadImage(helper.itemView.findViewById<ImageView>(R.id.ivAvatar), item.avatar)
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        // Registers these ids with the base adapter so their clicks are reported through its
        // item-child click listener.
        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.btnFollow)
        helper.addOnClickListener(R.id.tvLiao)
        helper.addOnClickListener(R.id.tvMsg)
        helper.addOnClickListener(R.id.tvDelete)
        helper.addOnClickListener(R.id.ivGift)
        // When `isIs_pull` is true, tvLiao is selected and ivLiao shows ic_liao_n; otherwise
        // ivLiao shows ic_liao_s.
        helper.itemView.findViewById<TextView>(R.id.tvLiao).isSelected = item.isIs_pull
        helper.itemView.findViewById<ImageView>(R.id.ivLiao).setImageResource(if (item.isIs_pull) R.drawable.ic_liao_n else R.drawable.ic_liao_s)
        // The position is looked up with `data.indexOf(item)` at click time, by equality, rather
        // than captured at bind time. If the post is no longer in the list, the index is -1.
        helper.itemView.findViewById<ImageView>(R.id.ivLiao).setOnClickListener {
            this.onLiaoClickListener?.invoke(data.indexOf(item), it, helper.itemView.findViewById(R.id.liaoSvgView))
        }
        helper.itemView.findViewById<TextView>(R.id.tvLiao).setOnClickListener {
            this.onLiaoClickListener?.invoke(data.indexOf(item), it, helper.itemView.findViewById(R.id.liaoSvgView))
        }

        helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            onGiftClickListener?.invoke(item)
        }

        // `init_time` holds seconds and is multiplied by 1000 for Date; for example "60" becomes
        // 60000 ms. There is no catch here, so a non-numeric string makes toLong throw. When the
        // string is empty, tvTime keeps its previous text.
        if (!TextUtils.isEmpty(item.init_time)){
            helper.itemView.findViewById<TextView>(R.id.tvTime).text = TimeFormatUtil.format(Date(item.init_time.toLong() * 1000))
        }

        // The selected state follows `isIs_follow`, and the label switches between the followed
        // and follow strings.
        helper.itemView.findViewById<Button>(R.id.btnFollow).isSelected = item.isIs_follow
        if (item.isIs_follow) {
            helper.itemView.findViewById<Button>(R.id.btnFollow).text = this.mContext.getString(R.string.str_followed)
        } else {
            helper.itemView.findViewById<Button>(R.id.btnFollow).text = this.mContext.getString(R.string.str_follow)
        }
        // Empty content hides tvContent but still assigns the text.
        if (!TextUtils.isEmpty(item.content)) {
            helper.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        }
        // types 2 and 4 are videos
        when (item.type.toInt()) {
            2, 4 -> {
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
            }
            else -> {
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
            }
        }

        // A post counts as locked only when it is `isIs_lock` and not yet `isIs_buy`. This flag
        // drives the tag icon and, for a single image, which loader is used.
        var isLocked = 0
        if (item.isIs_lock && !item.isIs_buy) {
            helper.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
            isLocked = 1
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
            isLocked = 0
        }
        // With no media, both the single-image frame and the grid are hidden.
        if (item.res_contents.isNotEmpty()) {
            var isLongRect = true
            if (item.res_contents.size > 1) {
                helper.itemView.findViewById<FrameLayout>(R.id.flImgWap).visibility = View.GONE
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false
                // The grid's layout manager and decoration are set only on the first bind of this
                // row view, so decorations do not pile up on recycled rows. The adapter is made for
                // each bind, as it keeps the post it shows.
                if (helper.itemView.findViewById<RecyclerView>(R.id.recycler).adapter == null) {
                    // Three spans, so for example five items fill one row of three and a second
                    // row of two.
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(mContext, 3)
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler).addItemDecoration(GridThreeItemDecoration())
                }
                // The nested adapter captures this post, so a grid tap can attach the post's buy
                // and lock flags and its uid.
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = MeadiaContentAdapter(item, item.type.toInt())
                (helper.itemView.findViewById<RecyclerView>(R.id.recycler).adapter as MeadiaContentAdapter).setNewData(item.res_contents)
            } else {
                // a width/height ratio above 1 means a wide image
                item.res_contents[0].width_height?.takeUnless { it.isEmpty() }?.let {
                    try {
                        if (it.toDouble() > 1) {
                            isLongRect = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                val llpImg = helper.itemView.findViewById<RoundImageView>(R.id.ivPhoto).layoutParams
                if (isLongRect) {
                    llpImg.width = TCUtils.dp2px(mContext, 180f)
                } else {
                    llpImg.width = TCUtils.dp2px(mContext, 240f)
                }
                helper.itemView.findViewById<RoundImageView>(R.id.ivPhoto).layoutParams = llpImg
                helper.itemView.findViewById<FrameLayout>(R.id.flImgWap).visibility = View.VISIBLE
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                // A locked single image is loaded with loadRoundImage and the extra argument 11;
                // an unlocked one is loaded with loadPhoto.
                if (isLocked == 1) {
                    GlideHelper.loadRoundImage(helper.itemView.findViewById<RoundImageView>(R.id.ivPhoto), item.res_contents[0].path, 11)
                } else {
                    GlideHelper.loadPhoto(helper.itemView.findViewById<RoundImageView>(R.id.ivPhoto), item.res_contents[0].path)
                }
            }
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.flImgWap).visibility = View.GONE
            helper.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
        }



        // Tapping the single image opens a one-item viewer at index 0, built from
        // `res_contents[0]`. Casting `mContext` to Activity requires that the RecyclerView lives
        // in an Activity context, otherwise the cast throws.
        helper.itemView.findViewById<RoundImageView>(R.id.ivPhoto).setOnClickListener {
            when (item.type.toInt()) {
                2, 4 -> {
                    val list = arrayListOf<VideoListItem>()
                    list.add(VideoListItem().let {
                        it.cover = item.res_contents[0].cover_path
                        it.url = item.res_contents[0].path
                        it.id = item.res_contents[0].id
                        // VideoListItem takes the buy and pay flags as the strings "1" and "0",
                        // while PhotosBean below takes them as the ints 1 and 0.
                        it.is_buy = if (item.isIs_buy) "1" else "0"
                        it.is_pay = if (item.isIs_lock) "1" else "0"
                        it.pay_amount = item.res_contents[0].pay_amount.toString()
                        it.anchorId = item.uid
                        it
                    })
                    // Types 2 and 4 open the video viewer, and every other type opens the photo
                    // viewer.
                    VideoListActivity.startForResult(this.mContext as Activity, list, 0, 112)
                }
                else -> {
                    val list = mutableListOf<AnchorInfo.PhotosBean>()
                    list.add(AnchorInfo.PhotosBean().let {
                        it.id = item.res_contents[0].id
                        it.is_buy = if(item.isIs_buy) 1 else 0
                        it.is_pay = if(item.isIs_lock) 1 else 0
                        it.pay_amount = item.res_contents[0].pay_amount.toString()
                        it.path = item.res_contents[0].path
                        it.anchorId = item.uid
                        it
                    })
                    PhotoListActivity.startForResult(this.mContext as Activity, list, 0, 112)
                }
            }
        }
        // Shows the pull count as plain text, whether or not tvLiaoNumber is visible.
        helper.itemView.findViewById<TextView>(R.id.tvLiaoNumber).text = item.pull_nums.toString()
    }


    /**
     * Renders one cell per resource of a multi-item post. `mediaType` 2 or 4 loads `cover_path` as
     * the thumbnail, and any other type loads `path`.
     */
    inner class MeadiaContentAdapter(val circleModel: CircleModel, val mediaType: Int) :
        BaseQuickAdapter<CircleModel.ResContentsBean, BaseViewHolder>(R.layout.item_circle_media_img_video, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, resContent: CircleModel.ResContentsBean) {
            when (mediaType) {
                2, 4 -> {
                    GlideHelper.loadCover(helper.itemView.findViewById<SquareImageView>(R.id.ivCover), resContent.cover_path)
                }
                else -> {
                    GlideHelper.loadCover(helper.itemView.findViewById<SquareImageView>(R.id.ivCover), resContent.path)
                }
            }
            // A tap builds the viewer list from all resources in this grid, each carrying the
            // parent post's buy, lock and uid. It then opens the viewer at the tapped cell's
            // index. The index comes from `indexOf` by equality, so when two resources are equal
            // the first match is used.
            helper.itemView.findViewById<SquareImageView>(R.id.ivCover).setOnClickListener {
                when (mediaType) {
                    2, 4 -> {
                        val list = arrayListOf<VideoListItem>()
                        this.data.forEach {
                            list.add(VideoListItem().let { item ->
                                item.cover = it.cover_path
                                item.url = it.path
                                item.id = it.id
                                item.is_buy = if (circleModel.isIs_buy) "1" else "0"
                                item.is_pay = if (circleModel.isIs_lock) "1" else "0"
                                item.pay_amount = it.pay_amount.toString()
                                item.anchorId = circleModel.uid
                                item
                            })
                        }
                        VideoListActivity.startForResult(this.mContext as Activity, list, this.data.indexOf(resContent), 112)
                    }
                    else -> {
                        val list = mutableListOf<AnchorInfo.PhotosBean>()
                        this.data.forEach {
                            list.add(AnchorInfo.PhotosBean().let { item ->
                                item.id = it.id
                                item.is_buy = if(circleModel.isIs_buy) 1 else 0
                                item.is_pay = if(circleModel.isIs_lock) 1 else 0
                                item.pay_amount = it.pay_amount.toString()
                                item.path = it.path
                                item.anchorId = circleModel.uid
                                item
                            })
                        }
                        PhotoListActivity.startForResult(this.mContext as Activity, list, this.data.indexOf(resContent), 112)
                    }
                }
            }
        }
    }

    /**
     * Spaces cells in a three-column grid by 1dp. Each column is found as position modulo 3:
     * position 4 gives index 1, the middle column, with 1dp on both sides, and position 5 gives
     * the right column, with 1dp on the left only.
     */
    inner class GridThreeItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val itemIndex = layoutParams.viewLayoutPosition
            // A view without a layout position (-1) gets no offsets.
            if (itemIndex < 0) {
                return
            }

            val itemSpace = TCUtils.dp2px(view.context, 1f)

            val left: Int
            val right: Int
            val index = itemIndex % 3

            // Adjacent cells add their inner offsets together, so each horizontal gap is 2dp. The
            // middle column gives up 2dp of width, while each outer column gives up 1dp.
            when (index) {
                0 -> {
                    left = 0
                    right = itemSpace
                }
                1 -> {
                    left = itemSpace
                    right = left
                }
                else -> {
                    left = itemSpace
                    right = 0
                }
            }

            // Every cell gets itemSpace above and below, so rows are 2dp apart, and the grid has
            // 1dp at its top and bottom edges.
            outRect.set(left, itemSpace, right, itemSpace)
        }
    }
}
