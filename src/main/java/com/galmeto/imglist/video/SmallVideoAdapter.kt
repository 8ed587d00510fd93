/*
 * Binds each TopSelectBean to a short-video row: avatar, name, text, follow and like state, plus
 * tap handling. Profile and one-to-one chat taps navigate through PRouter with ARouter paths.
 * Follow and like taps are handed out through the callback fields. The like callback gets a
 * completion lambda that redraws the icon and count from the same item, and a double tap on the
 * player reuses the like button's click.
 */
package com.galmeto.imglist.video

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.CommonVideoAdapter
import com.tencent.imsdk.TIMConversationType

import de.hdodenhof.circleimageview.CircleImageView

class SmallVideoAdapter(private val mLifecycleOwner: LifecycleOwner):CommonVideoAdapter<TopSelectBean>(mLifecycleOwner) {

    /**
     * Fired only when a like tap starts on an item not yet liked, and before likeCallback runs.
     */
    var likeStartCallback: (()-> Unit) ?= null
    /**
     * Receives the item and a completion that reads isIs_like and like_nums back off that item.
     * The receiver must change the item before calling it, as VideoVm.toggleLike does.
     */
    var likeCallback : ((TopSelectBean, callback : (TopSelectBean) -> Unit) -> Unit) ?= null
    var followCallback : ((TopSelectBean) -> Unit) ?= null

    override fun createCoverView(group: ViewGroup?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.item_small_cover,group,false)
    }

    override fun convert(helper: BaseViewHolder, item: TopSelectBean) {
        super.convert(helper, item)

        // indexOf is a linear search and logs -1 if the item is not in data.
        Log.d("VideoPlayer","convert " + data.indexOf(item))

        //头像
        helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
            PRouter.navigate(mContext, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", item.uid))
        }
        // The same circle drawable covers both the loading state and the failed state.
        var imageConfig = ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
        imageConfig.into(helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar))

        //名称
        helper.itemView.findViewById<TextView>(R.id.tvOwnerName).text = item.nickname

        //描述
        helper.itemView.findViewById<TextView>(R.id.tvDesc).text = item.content

        //关注
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = if(item?.isIs_follow ?: false) View.GONE else View.VISIBLE

        //点赞
        helper.itemView.findViewById<ImageView>(R.id.ivLike).isSelected = item?.isIs_like ?: false
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item?.like_nums.toString()

        //聊天
        helper.itemView.findViewById<ImageView>(R.id.ivChat).setOnClickListener{
            item?.let {safeItem ->
                PRouter.navigate(mContext,ARouter.getInstance()
                    .build("/message/private_chat")
                    .withSerializable("conv_type", TIMConversationType.C2C)
                    .withString("conv_peer", safeItem.uid)
                )
            }

        }

        //关注
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener{
            // Reads isIs_follow before followCallback can flip it, so a tap on an unfollowed owner
            // hides the button at once.
            helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = if(item?.isIs_follow ?: false) View.VISIBLE else View.GONE
            followCallback?.invoke(item!!)
         }

        //点赞
        helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener{
            item?.let {
                // Checked before likeCallback, because the receiver flips isIs_like; a tap that
                // will unlike skips likeStartCallback.
                if(item?.isIs_like == false){
                    likeStartCallback?.invoke()
                }
                likeCallback?.invoke(item, {
                    helper.itemView.findViewById<ImageView>(R.id.ivLike)?.run {
                        isSelected = item?.isIs_like ?: false ;
                    }
                    helper.itemView.findViewById<TextView>(R.id.tvLike)?.run {
                        text = item?.like_nums.toString()
                    }
                })
            }
        }

        // A double tap goes through performClick so it takes the same like path, and returning
        // true marks the gesture as handled.
        helper.itemView.findViewById<SmallVideoView>(R.id.mVideoPlayer).doubleTapListener = {
            helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
            true
        }
    }

}
