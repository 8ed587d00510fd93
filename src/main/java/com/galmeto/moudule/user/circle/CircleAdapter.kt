/*
 * Renders a list of CircleModel posts as feed rows and sends row taps either to other screens or
 * to listeners set by the owner. convert binds one post. It picks which action buttons show based
 * on the signed-in user, fills in the avatar, text, follow and like state, then lays out the media
 * as one sized image or as a three-column grid driven by the inner MultipleCircleAdapter. Follow,
 * like and delete taps go to the three listener fields, which stay null until the matching setter
 * is called. Chat, avatar and media taps navigate directly through PRouter with ARouter paths.
 */
package com.galmeto.moudule.user.circle

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.widget.SquareRoundImageView
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TCUtils
import com.galmeto.base.utils.TimeFormatUtil
import com.galmeto.moudule.user.R
import com.tencent.imsdk.TIMConversationType
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

/**
 * uid is the id of the user whose posts fill the list. It is compared as a string with the
 * signed-in user's id to decide whether that user owns the rows.
 */
class CircleAdapter(val uid: String? = "") : BaseQuickAdapter<CircleModel, BaseViewHolder>(R.layout.item_circle, ArrayList()) {
    /**
     * The second argument is a callback that repaints the like button from the item's current
     * fields, so the row can be refreshed after the listener has done its work.
     */
    private var likeListener: ((CircleModel, () -> Unit) -> Unit)? = null
    private var followListener: ((CircleModel) -> Unit)? = null
    private var deleteListener: ((CircleModel) -> Unit)? = null
    /**
     * Created on the first qualifying like tap and then reused for every row, since lazy keeps a
     * single instance.
     */
    private val parser by lazy { SVGAParser(mContext) }

    fun getLikeListener(): ((CircleModel, () -> Unit) -> Unit)? {
        return likeListener
    }

    fun getFollowListener(): ((CircleModel) -> Unit)? {
        return followListener
    }

    fun getDeleteListener(): ((CircleModel) -> Unit)? {
        return deleteListener
    }

    fun setDeleteListener(listener: ((CircleModel) -> Unit)?) {
        deleteListener = listener
    }

    fun setFollowListener(listener: ((CircleModel) -> Unit)?) {
        followListener = listener
    }

    fun setLikeListener(listener: ((CircleModel, () -> Unit) -> Unit)?) {
        likeListener = listener
    }

    /**
     * Every view is looked up and every click listener replaced on each bind, so a recycled row
     * never keeps state or listeners from the post it showed before.
     */
    override fun convert(helper: BaseViewHolder, item: CircleModel) {
        // Follow and chat show only when neither the list owner nor the post author is the
        // signed-in user; otherwise delete shows instead. Both branches set all three views, which
        // a recycled row needs.
        if (uid != UserInfoManager.getUserId().toString() && item.uid != UserInfoManager.getUserId().toString()) {
            helper.itemView.findViewById<TextView>(R.id.tvFollow).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvChat).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvFollow).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvChat).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(uid)) {

        }
        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvDescContent).text = item.content
        if(TextUtils.isEmpty(item.content)){
            helper.itemView.findViewById<TextView>(R.id.tvDescContent).visibility = View.GONE
        }else{
            helper.itemView.findViewById<TextView>(R.id.tvDescContent).visibility = View.VISIBLE
        }
        // The selected state drives the button's look, while the text switches between the
        // followed and follow strings.
        helper.itemView.findViewById<TextView>(R.id.tvFollow).isSelected = item.isIs_follow
        if (item.isIs_follow) {
            helper.itemView.findViewById<TextView>(R.id.tvFollow).text = mContext.getString(R.string.str_followed)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvFollow).text = mContext.getString(R.string.str_follow)
        }
        helper.itemView.findViewById<TextView>(R.id.tvLike).isSelected = item.isIs_pull
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.pull_nums.toString()
        // init_time holds seconds as a decimal string, and multiplying by 1000 gives the
        // milliseconds that Date expects.
        val timeMillis = java.lang.Long.parseLong(item.init_time) * 1000
        helper.itemView.findViewById<TextView>(R.id.tvTime).text = TimeFormatUtil.circleDateformatTime(Date(timeMillis))
        helper.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            deleteListener?.invoke(item)
        }
        // The animation plays only for a post that is not yet liked and is not the user's own, but
        // the like listener is invoked on every tap either way.
        helper.itemView.findViewById<TextView>(R.id.tvLike).setOnClickListener {
            if (!item.isIs_pull && UserInfoManager.getUserId().toString() != item.uid) {
                if (item.uid != UserInfoManager.getUserId().toString()) {
                    // The asset is requested again on every qualifying tap. The completion
                    // override builds a drawable from the result, puts it into this row's
                    // liaoSvgView and calls h on it, while the no-argument override does nothing.
                    parser.a("liao.svga", object : SVGAParser.ParseCompletion {
                        override fun a() {
                        }

                        override fun a(videoItem: SVGAVideoEntity) {
                            val drawable = SVGADrawable(videoItem)
                            helper.itemView.findViewById<SVGAImageView>(R.id.liaoSvgView).setImageDrawable(drawable)
                            helper.itemView.findViewById<SVGAImageView>(R.id.liaoSvgView).h()
                        }
                    })
                }
            }
            // The callback re-reads isIs_pull and pull_nums, so the button shows whatever values
            // the item holds at the moment the callback runs.
            likeListener?.invoke(item, {
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.isSelected = item.isIs_pull
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.pull_nums.toString()
            })
        }
        helper.itemView.findViewById<TextView>(R.id.tvChat).setOnClickListener {
            // Opens a one-to-one conversation whose peer is the post author.
            val uid = item.uid
            PRouter.navigate(mContext, ARouter.getInstance().build("/message/private_chat")
                    .withSerializable("conv_type", TIMConversationType.C2C)
                    .withString("conv_peer", uid))
        }
        // For non-video posts one image is opened, using cover_path and falling back to path; if
        // both are empty the tap does nothing. Video posts (type "3") pass the whole res_contents
        // list to the video screen instead.
        helper.itemView.findViewById<FrameLayout>(R.id.flSingle).setOnClickListener {
            if (item.type != "3") {
                val path = if (TextUtils.isEmpty(item.res_contents[0].cover_path)) item.res_contents[0].path else item.res_contents[0].cover_path
                if (TextUtils.isEmpty(path)) return@setOnClickListener
                val imgWatchWrap = ImgWatchWrap()
                imgWatchWrap.setThumbnail(path)
                val images = ArrayList<ImgWatchWrap>(1)
                images.add(imgWatchWrap)
                PRouter.navigate(mContext, ARouter.getInstance()
                        .build("/ImgList/photoList")
                        .withSerializable("img_lists", images))
            } else {
                PRouter.navigate(mContext, ARouter.getInstance().build("/VideoWatch/VideoList")
                        .withSerializable("video_lists", ArrayList(item.res_contents)))
            }

        }
        helper.itemView.findViewById<CircleImageView>(R.id.ivAvatar).setOnClickListener {
            PRouter.navigate(mContext, ARouter.getInstance()
                    .build("/userCenter/UserInfoActivity")
                    .withString("targetUid", item.uid))
        }
        helper.itemView.findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            followListener?.invoke(item)
        }
        // The play icon shows only for type "3" posts.
        val isVideo = item.type == "3"
        when (!isVideo) {
            true -> {
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
            }
            false -> {
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
            }
        }
        // Exactly one media item uses the sized single view; any other count, including zero, uses
        // the grid.
        if (item.res_contents.size == 1) {
            val flSingle = helper.itemView.findViewById<FrameLayout>(R.id.flSingle)
            flSingle.visibility = View.VISIBLE
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).visibility = View.GONE
            // width_height is read as width divided by height. Above 1 means landscape; otherwise,
            // or if the value can't be parsed, the image stays portrait.
            var isPortrait = true
            val width_height = item.res_contents[0].width_height
            if (!TextUtils.isEmpty(width_height)) {
                try {
                    val rate = java.lang.Double.parseDouble(width_height)
                    if (rate > 1) {
                        isPortrait = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Portrait images get a 180dp width and landscape images a 240dp width, converted to
            // pixels.
            val layoutParams = helper.itemView.findViewById<ImageView>(R.id.ivSingle).layoutParams
            if (isPortrait) {
                layoutParams.width = TCUtils.dp2pxConvertInt(mContext, 180.0f)
            } else {
                layoutParams.width = TCUtils.dp2pxConvertInt(mContext, 240.0f)

            }
            if (!TextUtils.isEmpty(width_height)) {
                try {
                    // Height is the width divided by the ratio. For "1.5" that is 240dp / 1.5 =
                    // 160dp, and for "0.75" it is 180dp / 0.75 = 240dp. With no ratio the layout's
                    // height is left as it was, and parse errors are only logged.
                    val radio = layoutParams.width.toDouble() / java.lang.Double.parseDouble(width_height)
                    layoutParams.height = radio.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            helper.itemView.findViewById<ImageView>(R.id.ivSingle).layoutParams = layoutParams
            // This uses the same cover_path-then-path choice as the tap handler, so the picture
            // shown matches the one that opens.
            val path = if (TextUtils.isEmpty(item.res_contents[0].cover_path)) item.res_contents[0].path else item.res_contents[0].cover_path
            if (!TextUtils.isEmpty(path)) {
                helper.itemView.findViewById<ImageView>(R.id.ivSingle).visibility = View.VISIBLE
                ImageLoader.with(mContext).load(path)
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .into(helper.itemView.findViewById<ImageView>(R.id.ivSingle))
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ivSingle).visibility = View.GONE
            }
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.flSingle).visibility = View.GONE
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).visibility = View.VISIBLE
            // A new grid manager and adapter are set on every bind, so the nested list holds only
            // this post's media.
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).layoutManager = GridLayoutManager(mContext, 3)
            val multipleCircleAdapter = MultipleCircleAdapter()
            helper.itemView.findViewById<RecyclerView>(R.id.rcvImgs).adapter = multipleCircleAdapter
            multipleCircleAdapter.setNewData(item.res_contents)
        }
    }

    /**
     * Shows each media item of one post as a square thumbnail loaded from cover_path. Being inner,
     * it shares the outer adapter's scope.
     */
    inner class MultipleCircleAdapter : BaseQuickAdapter<CircleModel.ResContentsBean, BaseViewHolder>(R.layout.item_multiple_circle, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: CircleModel.ResContentsBean) {
            val cover_path = item.cover_path
            ImageLoader.with(mContext).load(cover_path)
                    .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.mSquareRoundImageView))
            // Tapping a thumbnail opens the viewer with every item's cover_path in list order and
            // the tapped item's index as the start position.
            helper.itemView.setOnClickListener {
                val images = ArrayList<ImgWatchWrap>()
                data.forEach { t: CircleModel.ResContentsBean ->
                    val imgWatchWrap = ImgWatchWrap()
                    imgWatchWrap.setThumbnail(t.cover_path)
                    images.add(imgWatchWrap)
                }
                // indexOf returns the first equal item, so if two items are equal the viewer
                // starts at the first match.
                PRouter.navigate(mContext, ARouter.getInstance()
                        .build("/ImgList/photoList")
                        .withSerializable("img_lists", images)
                        .withInt("position", data.indexOf(item)))
            }
        }
    }
}
