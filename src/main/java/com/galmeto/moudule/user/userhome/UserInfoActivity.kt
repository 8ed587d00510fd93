/*
 * Shows another user's profile page. It reads the target uid injected by ARouter, asks
 * UserHomeViewModel to load that profile, and renders one of two layouts chosen by user_type once
 * userInfoLiveModel emits. Follow, room-entry and secret-dialog results come back through other
 * LiveData observers. These update the follow button, open the live room, or ask the dialog for a
 * String before requesting entry. Taps on album, video, friend, chat and call controls navigate
 * through PRouter with ARouter postcards. The share button renders the hidden shareView to a JPEG
 * file whose path the share dialog pulls on demand.
 */
package com.galmeto.moudule.user.userhome

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.idialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.Pop
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog
import com.tencent.imsdk.TIMConversationType
import kotlinx.android.synthetic.main.activity_user_info.*
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * Routed at /userCenter/UserInfoActivity; the ARouter syringe fills targetUid from the launching
 * intent when initView calls inject.
 */
@NBSInstrumented
@Route(path = "/userCenter/UserInfoActivity")
class UserInfoActivity : BaseActivity<UserHomeViewModel>() {

    /**
     * Starts as "0" until injection overwrites it; follow and circle navigation call toInt on it,
     * so it must hold numeric text.
     */
    @JvmField
    @Autowired(name = "targetUid",required = true)
    var targetUid = "0"
    var traceUnit: NBSTraceUnit? = null

    /**
     * Assigned only in renderLiverInfo when the matching list is non-empty, and read back only by
     * item click listeners set up in that same branch.
     */
    private lateinit var ablumAdapter: BaseQuickAdapter<UserInfoModel.PhotosBean, BaseViewHolder>
    private lateinit var videoAdapter: BaseQuickAdapter<UserInfoModel.VideosBean, BaseViewHolder>
    private lateinit var frienddapter: BaseQuickAdapter<UserInfoModel.FriendBean, BaseViewHolder>
    /**
     * Built on the first tap of iv_more and reused afterwards; dismissed and cleared in onDestroy.
     */
    private var pop: Pop? = null

    /**
     * Latest profile emitted by the view model, null until the first emission; the follow observer
     * updates its follow flag in place.
     */
    private var userInfoModel: UserInfoModel? = null

    /**
     * Captures shareView's drawing cache and compresses it in memory to JPEG at quality 50. It
     * then copies those bytes into temp.jpg at the external storage root, replacing any earlier
     * content. Exceptions while writing are printed and not rethrown, so the same path is returned
     * whether or not the write succeeded.
     */
    private fun saveShareImage(): String {
        shareView.setDrawingCacheEnabled(true)
        shareView.buildDrawingCache()
        val bitmap = shareView.getDrawingCache()
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val file = File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg")
        try {
            file.createNewFile()
            val fos = FileOutputStream(file)
            val isBm = ByteArrayInputStream(baos.toByteArray())
            val bt = ByteArray(1024 * 100) //分配100K的缓存
            var len: Int
            // Each read returns at most bt.size bytes, and only len of them are written before -1
            // ends the loop; a 250 KB image takes three writes of 100, 100 and 50 KB.
            while (isBm.read(bt).also { len = it } != -1) {
                fos.write(bt, 0, len)
            }
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Turns off the cache flag switched on at the start of the method.
        shareView.setDrawingCacheEnabled(false)

        return file.absolutePath
    }

    /**
     * Shows iv_exp_onemin only when the loaded profile carries an experience voucher; every caller
     * runs after the observer has set userInfoModel.
     */
    private fun updateExpVoucher() {
        if (userInfoModel?.hasExperienceVoucher!!) {
            iv_exp_onemin.visibility = View.VISIBLE
        } else {
            iv_exp_onemin.visibility = View.GONE
        }
    }

    /**
     * Opens the video chat screen with targetUid as peerId and isActiveCall set to true.
     */
    private fun startVideoChat(){
        PRouter.navigate(this@UserInfoActivity,ARouter.getInstance().build("/peiliao/VideoChatActivity")
            .withString("peerId", targetUid)
            .withBoolean("isActiveCall", true))
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Injection must come before loadUserHomeInfo so the request uses the routed uid instead
        // of the default "0".
        ARouter.getInstance().inject(this)

        viewModel.loadUserHomeInfo(targetUid)
        iv_close.setOnClickListener {
            onBackPressed()
        }

        iv_share.setOnClickListener {
            val bitMapShareDialog = AnchorBitMapShareDialog()
            // The dialog gets a provider rather than a path, so the image is only rendered and
            // written when the dialog asks for it.
            bitMapShareDialog.pathProvider = object : AnchorBitMapShareDialog.ShareImgStrFunc {
                override fun getImagePath(): String {
                    return saveShareImage()
                }
            }
            bitMapShareDialog.show(supportFragmentManager, "aa")
        }

        iv_more.setOnClickListener {
            if (pop == null) {
                pop = Pop(this@UserInfoActivity)
                pop?.setData(targetUid, this@UserInfoActivity, supportFragmentManager)
            }
            pop?.showAsDropDown(iv_more)
        }
    }

    override fun observeLiveData() {
        // Each observer is bound to this activity's lifecycle, so updates arrive only while the
        // screen is active.
        viewModel.followLiveData.observe(this, Observer<Boolean> {
            // Keeps the cached model in step with the follow result so later reads of the flag
            // match the button.
            userInfoModel?.setIs_follow(it)
            tv_liver_follow.text = this@UserInfoActivity.getString(if (it) R.string.str_followed else R.string.follow)
            // isSelected holds the current follow state; the follow click handler sends its
            // negation.
            tv_liver_follow.isSelected = it
        })
        viewModel.userInfoLiveModel.observe(this, Observer<UserInfoModel> {
            it?.let {
                userInfoModel = it
                shareView.bindAnchorInfo(it)
                shareView.loadQrCode(it.shareQrCode)
                // user_type 2 selects the liver layout; any other value renders the plain user
                // layout.
                if (it.user_type == 2) {
                    renderLiverInfo(it)
                } else {
                    renderUserInfo(it)
                }
            }
        })
        viewModel.entenModelLiveData.observe(this, Observer<UserHomeViewModel.EnterRoomWrap> {
            it?.let {
                // An empty room list is passed along with the room and its entry model.
                val roomlist = ArrayList<LiveModel>()
                var postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                postcard.withSerializable("liveModel", it.getLiveModel())
                        .withSerializable("entenModel", it.getEntenModel())
                        .withSerializable("ROOM_LIST", roomlist as Serializable)
                PRouter.navigate(this@UserInfoActivity, postcard, null)
            }
        })

        viewModel.showSecretDialogLiveModel.observe(this,Observer<LiveModel>{
            it?.let {
                showSecretDialog(it)
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    /**
     * Shows SecretDialog on supportFM. When the user confirms with String data, that string and
     * the room are passed to requestEntenModel.
     */
    private fun showSecretDialog(liveModel: LiveModel) {
        supportFM.let {
            SecretDialog().apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                        // Confirmations carrying anything other than a String are ignored.
                        if (data is String) {
                            this@UserInfoActivity.viewModel.requestEntenModel(liveModel, data)
                        }
                    }
                })
            }.show(it)
        }
    }

    override fun onDestroy() {
        // The popup is dismissed before super.onDestroy so its window is not left attached to a
        // finishing activity.
        pop?.apply {
            dismiss()
            pop = null
        }
        super.onDestroy()
    }

    /**
     * Inflates the user layout, fills avatar, cover, profile text, online state and agent badge,
     * and wires the chat and call buttons; the share button is hidden for this layout.
     */
    private fun renderUserInfo(it: UserInfoModel) {
        val viewuserinfo = findViewById<ViewStub>(R.id.viewuserinfo)
        if (viewuserinfo != null) {
            // ViewStub.inflate throws once the stub has been replaced and detached, so the parent
            // check keeps repeated emissions from inflating twice.
            if (viewuserinfo.parent != null) {
                findViewById<ViewStub>(R.id.viewuserinfo).inflate()
            }
        }
        iv_share.visibility = View.GONE
        ImageLoader.with(this@UserInfoActivity).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small)
                .load(it.profile.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_user_avatar)
        Glide.with(this@UserInfoActivity).load(R.drawable.user_info_bg_cover).into(iv_user_cover)
        tv_user_nickname.text = it.profile.nickname
        tv_user_id.text = "ID:" + it.profile.uid
        tv_user_gender.text = "${this@UserInfoActivity.getString(R.string.tv_sex_tip)}：${it.profile.sex}"
        tv_user_age.text = "${this@UserInfoActivity.getString(R.string.tv_age_tip)}：${it.profile.age}"
        tv_user_constellation.text = "${this@UserInfoActivity.getString(R.string.tv_constellation_tip)}：${it.profile.constellation}"
        tv_user_signature.text = it.profile.sign
        // line_status codes 1 to 4 pick one of four status strings; any other value leaves
        // tv_user_state unchanged.
        when (it.profile.line_status) {
            1 -> {
                tv_user_state.text = this@UserInfoActivity.getString(R.string.online)
            }
            2 -> {
                tv_user_state.text = this@UserInfoActivity.getString(R.string.buzy)
            }
            3 -> {
                tv_user_state.text = this@UserInfoActivity.getString(R.string.ring)
            }
            4 -> {
                tv_user_state.text = this@UserInfoActivity.getString(R.string.off_line)
            }
        }
        if (it.profile.isIs_agent) {
            iv_user_agent.visibility = View.VISIBLE
        } else {
            iv_user_agent.visibility = View.GONE
        }
        // Opens a C2C conversation with targetUid as the peer.
        tv_user_private_msg.setOnClickListener {
            var postcard = ARouter.getInstance().build("/message/private_chat")
            postcard.withSerializable("conv_type", TIMConversationType.C2C)
                    .withString("conv_peer", targetUid)
            PRouter.navigate(this@UserInfoActivity, postcard)
        }
        tv_user_miliao.setOnClickListener {
            startVideoChat()
        }
    }

    /**
     * Inflates the liver layout once and fills the header and follow state. For the album, video
     * and friend lists it either builds a horizontal list or hides the section when empty. Finally
     * it picks the livingroom button's look and click action from living, anchor_type and the
     * current user's role.
     */
    private fun renderLiverInfo(userInfoModel: UserInfoModel) {
        val viewliverinfo = findViewById<ViewStub>(R.id.viewliverinfo)
        if (viewliverinfo != null) {
            if (viewliverinfo.parent != null) {
                findViewById<ViewStub>(R.id.viewliverinfo).inflate()
            }
        }
        ImageLoader.with(this@UserInfoActivity).placeholder(R.drawable.default_square_small).error(R.drawable.default_square_small)
                .load(userInfoModel.profile.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_liver_cover)
        tv_liver_signature.text = userInfoModel.profile.sign
        tv_liver_nickname.text = userInfoModel.profile.nickname
        tv_liver_id.text = "ID:" + userInfoModel.profile.uid
        tv_liver_fansnum.text = userInfoModel.profile.fans.toString()
        tv_liver_coin.text = userInfoModel.profile.price
        tv_liver_follow.isSelected = userInfoModel.isIs_follow
        if (userInfoModel.isIs_follow) {
            tv_liver_follow.text = this@UserInfoActivity.getString(R.string.str_followed)
        } else {
            tv_liver_follow.text = this@UserInfoActivity.getString(R.string.follow)
        }
        if (userInfoModel.profile.isIs_agent) {
            iv_liver_agent.visibility = View.VISIBLE
        } else {
            iv_liver_agent.visibility = View.GONE
        }

        iv_friend_arrow.setOnClickListener {
            var postcard = ARouter.getInstance().build("/userCenter/circle")
                    .withInt("targetUid", targetUid.toInt())
            PRouter.navigate(this@UserInfoActivity, postcard)
        }

        // Arrows open the full album or video list only when the server reports more items;
        // otherwise they are hidden and get no listener.
        if (!userInfoModel.isPhoto_is_more) {
            iv_ablum_arrow.visibility = View.GONE
        } else {
            iv_ablum_arrow.setOnClickListener {
                var postcard = ARouter.getInstance().build("/userCenter/AlbumActivity")
                        .withString("uid", targetUid)
                        .withString("mediaType", "photo")
                PRouter.navigate(this@UserInfoActivity, postcard)
            }
        }

        if (!userInfoModel.isVideo_is_more) {
            iv_video_arrow.visibility = View.GONE
        } else {
            iv_video_arrow.setOnClickListener {
                var postcard = ARouter.getInstance().build("/userCenter/AlbumActivity")
                        .withString("uid", targetUid)
                        .withString("mediaType", "video")
                PRouter.navigate(this@UserInfoActivity, postcard)
            }
        }

        // Only anchor_type "2" makes the button visible here; other types keep the layout's
        // visibility, though style and click action are still set below.
        if (userInfoModel.anchor_type == "2") {
            tv_liver_livingroom.visibility = View.VISIBLE
        }


        if (userInfoModel.photos.size != 0) {
            ablumAdapter = AblumAdapter(R.layout.item_home_info, userInfoModel.photos)
            rv_ablum.layoutManager = LinearLayoutManager(this@UserInfoActivity, LinearLayoutManager.HORIZONTAL, false)
            rv_ablum.adapter = ablumAdapter
            rv_ablum.addItemDecoration(UserInfoItemDecoration())
            ablumAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The whole album is converted to thumbnails so the viewer can page across
                    // every photo, starting at the tapped position.
                    var img_lists = ArrayList<ImgWatchWrap>()
                    for (watchWrap in ablumAdapter.data) {
                        var imgWatchWrap = ImgWatchWrap()
                        imgWatchWrap.setThumbnail(watchWrap.path)
                        img_lists.add(imgWatchWrap)
                    }
                    var postcard = ARouter.getInstance().build("/ImgList/photoList").withInt("position", position)
                            .withSerializable("img_lists", img_lists)
                    PRouter.navigate(this@UserInfoActivity, postcard)
                }

            })
        } else {
            cl_album.visibility = View.GONE
        }

        if (userInfoModel.videos.size != 0) {
            videoAdapter = VideoAdapter(R.layout.item_home_info, userInfoModel.videos as ArrayList<UserInfoModel.VideosBean>)
            rv_video.layoutManager = LinearLayoutManager(this@UserInfoActivity, LinearLayoutManager.HORIZONTAL, false)
            rv_video.adapter = videoAdapter
            rv_video.addItemDecoration(UserInfoItemDecoration())
            videoAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var postcard = ARouter.getInstance().build("/VideoWatch/VideoList").withInt("position", position)
                            .withSerializable("video_lists", userInfoModel.videos as ArrayList<UserInfoModel.VideosBean>)
                    PRouter.navigate(this@UserInfoActivity, postcard)
                }
            })
        } else {
            cl_video.visibility = View.GONE
        }

        if (userInfoModel.friend.size != 0) {
            frienddapter = FriendAdapter(R.layout.item_home_info, userInfoModel.friend)
            rv_friend.layoutManager = LinearLayoutManager(this@UserInfoActivity, LinearLayoutManager.HORIZONTAL, false)
            rv_friend.adapter = frienddapter
            rv_friend.addItemDecoration(UserInfoItemDecoration())
            frienddapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // A photo item opens the viewer with just that one image at position 0; any
                    // other item opens the video list with the whole friend list at the tapped
                    // position.
                    if (frienddapter.data[position].type == "photo") {
                        var imgWatchWrap = ImgWatchWrap()
                        imgWatchWrap.setThumbnail(frienddapter.data[position].path)
                        var img_lists = ArrayList<ImgWatchWrap>(1)
                        img_lists.add(imgWatchWrap)
                        var postcard = ARouter.getInstance().build("/ImgList/photoList").withInt("position", 0)
                                .withSerializable("img_lists", img_lists)
                        PRouter.navigate(this@UserInfoActivity, postcard)
                    } else {
                        var postcard = ARouter.getInstance().build("/VideoWatch/VideoList").withInt("position", position)
                                .withSerializable("video_lists", userInfoModel.friend as ArrayList<UserInfoModel.FriendBean>)
                        PRouter.navigate(this@UserInfoActivity, postcard)
                    }
                }
            })
        } else {
            cl_friend.visibility = View.GONE
        }

        tv_liver_follow.setOnClickListener {
            // Sends the opposite of the current selection; the button only changes when
            // followLiveData reports back.
            viewModel.follow(!tv_liver_follow.isSelected, targetUid.toInt())
        }
        tv_liver_private_msg.setOnClickListener {
            var postcard = ARouter.getInstance().build("/message/private_chat")
            postcard.withSerializable("conv_type", TIMConversationType.C2C)
                    .withString("conv_peer", targetUid)
            PRouter.navigate(this@UserInfoActivity, postcard)
        }

        // living == 1 gives the live-room style. Otherwise anchor_type "-1", "1" and "2" give the
        // chat style plus the voucher check. With "0", users for whom isPeiliaoOrAllLiver is true
        // get the chat style and the rest get the live-room style. Any other anchor_type leaves
        // the button unstyled.
        if (userInfoModel.living == 1) {
            tv_liver_livingroom.setBackgroundResource(R.drawable.shape_yellow_f6bd2e_f59026_21radius)
            tv_liver_status.text = this@UserInfoActivity.getString(R.string.living_room)
            iv_liver_status.setImageResource(R.drawable.video_icon_s)
        } else {
            if (userInfoModel.anchor_type == "-1") {
                tv_liver_livingroom.setBackgroundResource(R.drawable.shape_blue_984af8_7348f5)
                tv_liver_status.text = this@UserInfoActivity.getString(R.string.close_to_chat)
                iv_liver_status.setImageResource(R.drawable.secret_to_chat_icon_s)
                updateExpVoucher()
            } else {
                when (userInfoModel.anchor_type) {
                    "0" -> {
                        if(UserInfoManager.isPeiliaoOrAllLiver()){
                            tv_liver_livingroom.setBackgroundResource(R.drawable.shape_blue_984af8_7348f5)
                            tv_liver_status.text = this@UserInfoActivity.getString(R.string.close_to_chat)
                            iv_liver_status.setImageResource(R.drawable.secret_to_chat_icon_s)
                            updateExpVoucher()
                        }else{
                            tv_liver_livingroom.setBackgroundResource(R.drawable.shape_yellow_f6bd2e_f59026_21radius)
                            tv_liver_status.text = this@UserInfoActivity.getString(R.string.living_room)
                            iv_liver_status.setImageResource(R.drawable.video_icon_s)
                        }
                    }
                    "1", "2" -> {
                        tv_liver_livingroom.setBackgroundResource(R.drawable.shape_blue_984af8_7348f5)
                        tv_liver_status.text = this@UserInfoActivity.getString(R.string.close_to_chat)
                        iv_liver_status.setImageResource(R.drawable.secret_to_chat_icon_s)
                        updateExpVoucher()
                    }
                }
            }
        }

        // The click action mirrors the styling branches. living enters the room through the view
        // model, and chat-styled cases start a video call. "0" without the role shows a not-living
        // toast, and other anchor_type values do nothing.
        tv_liver_livingroom.setOnClickListener {
            if (userInfoModel.living == 1) {
                viewModel.enterLiveRoom(userInfoModel.live_room_info)
            } else {
                if (userInfoModel.anchor_type == "-1") {
                    startVideoChat()
                } else {
                    when (userInfoModel.anchor_type) {
                        "0" -> {
                            if(UserInfoManager.isPeiliaoOrAllLiver()){
                                startVideoChat()
                            }else{
                                ToastUtil.show(this@UserInfoActivity, this@UserInfoActivity.getString(R.string.liver_isnot_living))
                            }
                        }
                        "1", "2" -> {
                            startVideoChat()
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns off the base activity toolbar; the layout supplies its own close, share and more
     * buttons.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }

    // NBS instrumentation hooks around the lifecycle callbacks
    override fun onCreate(savedInstanceState: Bundle?) {
        // Each begin or start call runs before super and each end call after it, so the recorded
        // span covers the framework callback itself.
        NBSTraceEngine.startTracing(UserInfoActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is reported first; the base class still decides whether it is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserInfoActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserInfoActivity::class.java.getName())
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserInfoActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserInfoActivity::class.java.getName())
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        // Stop is reported to the state monitor before super, with no matching end call.
        NBSApplicationStateMonitor.getInstance().activityStopped(UserInfoActivity::class.java.getName())
        super.onStop()
    }
}
