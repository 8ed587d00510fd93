/*
 * Shows one user's profile page, with an anchor layout and an ordinary-user layout, and starts the
 * chat, gift, follow, report, share and video-call actions from it. initView3 reads the launch
 * extras and wires every listener once. Each onResume asks the view model for the profile, and the
 * uInfoLivedata observer hands the result to bindAnchorInfo, which stores it in anchorInfo and
 * redraws the screen. Most click handlers read anchorInfo, so they return early or do nothing
 * until the first load arrives. Pages opened for a result come back through onActivityResult by
 * request code, and the voice player built on the first tap is released in onDestroy.
 */
package com.dramevik.chat.pages.user.anchorinfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Environment
import androidx.fragment.app.DialogFragment
import androidx.core.widget.NestedScrollView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.quararen.base.ext.onClick
import com.quararen.idialog.BaseDialogFragment
import com.quararen.ut.SpUtil
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.CommonTipDialog
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.ext.toAgeString
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.from
import com.dramevik.chat.http.tokenErrorCode
import com.dramevik.chat.http.unauthorizedCode
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.VideoListItem
import com.galmeto.base.bean.WebTransportModel
import com.dramevik.chat.pages.PictureViewer
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.adapter.AnchorInfoCircleAdapter
import com.dramevik.chat.pages.adapter.AnchorPhotoAdapter
import com.dramevik.chat.pages.adapter.AnchorVideoAdapter
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity
import com.dramevik.chat.pages.dialog.RecommendDialog
import com.dramevik.chat.pages.im.PrivateChatActivity
import com.dramevik.chat.pages.user.FansOrFollowListActivity
import com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog
import com.galmeto.imglist.img.PhotoListActivity
import com.quararen.peiliao.report.ReportActivity
import com.dramevik.chat.pages.user.UserVideoPhotoActivity
import com.dramevik.chat.pages.user.VideoListActivity
import com.dramevik.chat.pages.user.circle.CircleActivity
import com.dramevik.chat.utils.ChannelUtils
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.MediaRecorderUtil
import com.dramevik.chat.utils.TCUtils
import com.galmeto.base.utils.Utility
import com.dramevik.chat.view.CommDialog
import com.dramevik.chat.view.FlowLayout
import com.dramevik.chat.view.LoadingDialog
import com.dramevik.chat.view.TagAdapter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.will.web.handle.HttpBusinessCallback
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_anchor_info.*

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * The view model from the type parameter supplies viewModel, which serves both the profile load
 * and the share QR code.
 */
class AnchorInfoActivity : BaseVmActivity<AnchorInfoViewModel>() {

    /**
     * The three adapters are assigned in initView, which initView3 calls; touching them before
     * that throws UninitializedPropertyAccessException, so bindAnchorInfo relies on initView
     * having run first.
     */
    private lateinit var photoAdapter: AnchorPhotoAdapter
    private lateinit var videoAdapter: AnchorVideoAdapter
    private lateinit var circleAdapter: AnchorInfoCircleAdapter
    /**
     * Latest profile delivered by the view model; it stays null until the first load, which is why
     * handlers check it before use.
     */
    private var anchorInfo: AnchorInfo? = null
    /**
     * Created on the first tap of the voice row and then reused for every later tap; onDestroy
     * releases it.
     */
    private var mediaRecorder: MediaRecorderUtil? = null
    /**
     * Built lazily, on first use, once the activity already exists to serve as context.
     */
    private val parser: SVGAParser by lazy { SVGAParser(mContext) }
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    /**
     * Hold at most four items each; bindAnchorInfo clears and refills them in place on every load
     * and then notifies the adapters.
     */
    private val photoList = ArrayList<AnchorInfo.PhotosBean>()
    private val videoList = ArrayList<AnchorInfo.VideosBean>()
    /**
     * Uid from the "anchorUid" extra; comparing it with the current user id is how the page
     * detects that it shows the viewer's own profile.
     */
    private var anchorUid: String = ""
    /**
     * Taken from the "is_new" extra, defaulting to true, and passed with every profile request.
     */
    private var isNew: Boolean = true
    private var pendingText: String = ""
    /**
     * Stays "0" unless the launch intent carries "key_pub_id".
     */
    private var pubId: String = "0"
    /**
     * Body text of the low-balance dialog; checkGoToVideoChat replaces it with the server's
     * business error text when there is one, and the new text stays for later dialogs.
     */
    private var coinNotEnoughMessage = "当前星币不足,点击马上充值体验精彩!"

    /**
     * Reads the "qiliaoHome" flag from the "app_userinfo" preferences; a missing key counts as
     * true, so the price and its label show by default. initView calls this once at the end.
     */
    private fun showPrice() {
        val showPrice = SpUtil.getInstance("app_userinfo").getBoolean("qiliaoHome", true)
        if (showPrice) {
            tvAnchorPrice.visibility = View.VISIBLE
            textView9.visibility = View.VISIBLE
        } else {
            tvAnchorPrice.visibility = View.GONE
            textView9.visibility = View.GONE
        }
    }

    /**
     * Confirm opens the recharge page with request code 123, and onActivityResult refreshes the
     * balance when that page returns; cancel does nothing.
     */
    private fun showCoinNotEnoughDialog() {
        val dialog = CommDialog()
        dialog.show(this, getString(R.string.tittle_coin_not_enough), coinNotEnoughMessage, false, R.color.color_ff9600, getString(R.string.dialog_confirm_gorecharge), getString(R.string.cancel), object : CommDialog.Callback {
            override fun onCancel() {

            }

            override fun confirm() {
                val transportModel = WebTransportModel()
                transportModel.url = AppConfig.RECHARGE_ONE
                transportModel.title = getString(R.string.title_recharge)
                transportModel.uid = UserInfoMannager.getUserId()
                WebActivity.startWebActivityForResult(this@AnchorInfoActivity, transportModel, 123)
            }
        })
    }

    /**
     * Builds a focusable 200 by 96 dp popup with report and blacklist rows under the menu button;
     * nothing happens before a profile is loaded.
     */
    private fun showReportPopup() {
        if (anchorInfo == null) return
        val contentView = LayoutInflater.from(this)
                .inflate(R.layout.popupw_report_black_list, null, false)
        val width = TCUtils.dp2px(this, 200f)
        val height = TCUtils.dp2px(this, 96f)
        val popup = PopupWindow(contentView, width, height, true)
        popup.setBackgroundDrawable(ColorDrawable(0))
        // Outside touches are accepted so a tap outside the focusable popup closes it.
        popup.isOutsideTouchable = true
        popup.isTouchable = true
        // Offset is the menu button width minus the content's measured width; for a 120 px button
        // and 400 px content it is -280 px, which shifts the popup left so the two right edges
        // meet.
        val offsetX = ivFunMenu.width - popup.contentView.measuredWidth
        val rlReportUser = contentView.findViewById<View>(R.id.rlReportUser)
        val rlAddBlackList = contentView.findViewById<View>(R.id.rlAddBlackList)
        rlReportUser.setOnClickListener {
            // Both rows dismiss the popup first so it is gone before the next screen or request
            // starts.
            popup.dismiss()
            ReportActivity.start(this, anchorInfo!!.profile!!.uid!!)
        }
        rlAddBlackList.setOnClickListener {
            popup.dismiss()
            addToBlackList()
        }
        PopupWindowCompat.showAsDropDown(popup, ivFunMenu, offsetX, 10, Gravity.START)
    }

    /**
     * Sends the current user id and the profile uid through fetchFriendStatus; success shows the
     * success string, an error shows the server message when getErrorMsg returns one, and no
     * profile means no request.
     */
    private fun addToBlackList() {
        anchorInfo?.let {
            HttpAction.getInstance().fetchFriendStatus(UserInfoMannager.getUserId(), it.profile.uid, HttpMonitor(this, Any::class.java,
                    success = {
                        Toast.makeText(this@AnchorInfoActivity, getString(R.string.tip_add_black_success), Toast.LENGTH_SHORT).show()
                    }, error = {
                HttpMonitor.getErrorMsg(it)?.also { s ->
                    Toast.makeText(this@AnchorInfoActivity, s, Toast.LENGTH_SHORT).show()
                }
            }))
        }
    }

    /**
     * Asks the server whether a call may start. isSpecialType swaps the roles: for special users
     * the profile uid is the host and the current user the opener, otherwise the reverse. The
     * loading dialog stays up until the finish callback.
     */
    private fun checkGoToVideoChat() {
        LoadingDialog.getInstance().show(this)
        val specialType = UserInfoMannager.isSpecialType()
        var hostAnchor: String
        var openUid: String
        if (specialType) {
            // With no profile, toString on the null uid yields the text "null", and that text is
            // what gets sent.
            hostAnchor = anchorInfo?.profile?.uid.toString()
            openUid = UserInfoMannager.getUserId()
        } else {
            hostAnchor = UserInfoMannager.getUserId()
            openUid = anchorInfo?.profile?.uid.toString()
        }
        // On success the call screen opens for the profile uid and receives the whole anchorInfo.
        HttpAction.getInstance().fetchFromLiver(hostAnchor, openUid, specialType, HttpMonitor(this@AnchorInfoActivity, Any::class.java,
                success = {
                    AbsVideoChatActivity.start(this@AnchorInfoActivity, anchorInfo!!.profile!!.uid, "", true, anchorInfo = anchorInfo)
                }, error = {
            if (it != null) {
                // The low-balance branch runs only for non-special callers; a special caller
                // getting the same code falls through to the generic toast. A non-empty business
                // error replaces the dialog text first.
                if (it["key_data_code"]?.toString() == tokenErrorCode.toString() && !specialType) {
                    val business_error = it["KEY_BUSINESS_ERROR"] as String
                    if (!TextUtils.isEmpty(business_error)) {
                        coinNotEnoughMessage = business_error
                    }
                    showCoinNotEnoughDialog()
                } else if (it["key_data_code"]?.toString() == unauthorizedCode.toString()) {
                    // The unauthorized code leads to the do-not-disturb tip, which offers a
                    // private chat instead.
                    showChatTipDialog()
                } else {
                    // Any other code shows the server message, or nothing when getErrorMsg returns
                    // null.
                    HttpMonitor.getErrorMsg(it)?.also { s ->
                        Toast.makeText(this@AnchorInfoActivity, s, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, finish = {
            LoadingDialog.getInstance().dismiss()
        }))
    }

    /**
     * Runs when the recharge page (request 123) returns; the callback it passes overrides no
     * methods.
     */
    private fun getUserMoney() {
        HttpAction.getInstance().fetchCustomList(AppConfig.USER_MONEY, object : HttpBusinessCallback() {})
    }

    /**
     * Shown when the call check reports the unauthorized code; confirm opens a private chat with
     * the profile owner and refuses when that is the viewer.
     */
    private fun showChatTipDialog() {
        val builder = CommonTipDialog.TipBuild()
        builder.setContent(getString(R.string.tip_anchor_is_disturb_not))
        builder.setCancelable(true)
        builder.setConfirmText(getString(R.string.chat_now))
        builder.setCancelText(getString(R.string.see_see_other))
        builder.setListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onConfirm(view: DialogFragment, any: Any) {
                super.onConfirm(view, any)
                anchorInfo?.let {
                    if (anchorInfo!!.profile?.uid == UserInfoMannager.getUserId()) {
                        Toast.makeText(this@AnchorInfoActivity, getString(R.string.tip_can_not_call_self), Toast.LENGTH_SHORT).show()
                        // This return leaves onConfirm, so no chat is opened with oneself.
                        return
                    }
                    PrivateChatActivity.startPrivateChat(this@AnchorInfoActivity, anchorInfo!!.profile!!.uid, true, false, "")
                }


            }


        })
        builder.build().show(supportFragmentManager)
    }

    /**
     * Dispatch by request code: 123 refreshes the balance, and 456 with RESULT_OK shows the
     * recommend dialog, whose confirm opens a new profile page for the uid it returns. Every
     * result, including 789 from the first-charge page, then goes to UMShareAPI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            getUserMoney()
        }
        if (requestCode == 456) {
            if (resultCode == Activity.RESULT_OK) {
                RecommendDialog(this, anchorUid, object : RecommendDialog.Callback {
                    override fun onCancel() {

                    }

                    override fun confirm(message: String?) {
                        message?.also {
                            start(this@AnchorInfoActivity, it)
                        }
                    }
                }).show()
            }
        }
        // Forwarded for every request code so share flows started from this page receive their
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Frees the voice player if a tap ever created one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaRecorder != null) {
            mediaRecorder?.release()
        }
    }

    /**
     * All three helpers put the uid under "anchorUid"; an omitted extra leaves pubId at "0" and
     * isNew at true when initView3 reads them.
     */
    companion object {
        fun start(context: Context, uid: String) {
            val intent = Intent(context, AnchorInfoActivity::class.java)
            intent.putExtra("anchorUid", uid)
            context.startActivity(intent)
        }

        fun startWithPubId(context: Context, uid: String, pubId: String) {
            val intent = Intent(context, AnchorInfoActivity::class.java)
            intent.putExtra("anchorUid", uid)
            intent.putExtra("key_pub_id", pubId)
            context.startActivity(intent)
        }

        fun startWithNewFlag(context: Context, uid: String, new: Boolean) {
            val intent = Intent(context, AnchorInfoActivity::class.java)
            intent.putExtra("anchorUid", uid)
            intent.putExtra("is_new", new)
            context.startActivity(intent)
        }
    }

    /**
     * Reloads on every resume, so follow state, fan counts and purchases are redrawn after
     * returning from other pages.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getProfileHomePage(anchorUid, isNew)
    }


    /**
     * The status bar style is applied as a side effect each time the layout id is requested.
     */
    override fun getLayoutId(): Int {
        setNoStatusBarBlack()
        return R.layout.activity_anchor_info
    }

    /**
     * anchorUid must be set before initView, because the listeners and the bottom bar check read
     * it.
     */
    override fun initView3() {
        anchorUid = intent.getStringExtra("anchorUid")
        if (intent.hasExtra("key_pub_id")) {
            // Overwritten only when the extra exists, so "0" remains otherwise.
            pubId = intent.getStringExtra("key_pub_id")
        }
        isNew = intent.getBooleanExtra("is_new", true)
        initView()
    }

    /**
     * Both observers force the value non-null with !!, so a null posted to either LiveData throws.
     */
    override fun initData() {
        viewModel.getShareQrcodeLiveData.observe(this, Observer {
            shareView.setRqCode(it!!.url)
        })
        viewModel.uInfoLivedata.observe(this, Observer<AnchorInfo> {
            bindAnchorInfo(it!!)
        })
    }

    /**
     * Redraws the page from one profile. The is_anchor flag picks the anchor layout, with media,
     * tags, circle and fan badge, or the plain user layout. Every call replaces the previous state
     * because it runs again on each resume.
     */
    @SuppressLint("SetTextI18n")
    private fun bindAnchorInfo(fetchAnchorInfoBack: AnchorInfo) {
        anchorInfo = fetchAnchorInfoBack
        shareView.setDate(anchorInfo!!)
        // The trial button shows only while a trial is bought but not yet used; otherwise the
        // normal call button shows.
        if (anchorInfo!!.isIs_buy_experience && !anchorInfo!!.isIs_used_experience) {
            llStartVideoChatExp.visibility = View.VISIBLE
            llStartVideoChat.visibility = View.GONE
        } else {
            llStartVideoChatExp.visibility = View.GONE
            llStartVideoChat.visibility = View.VISIBLE
        }

        if (fetchAnchorInfoBack.profile!!.isIs_anchor) {//主播
            ivShare.visibility = View.VISIBLE
            llBottomBar.background = resources.getDrawable(R.drawable.shape_00_white)
            rootUser.visibility = View.GONE
            rootAnchor.visibility = View.VISIBLE
            tvTittle.text = fetchAnchorInfoBack.profile!!.nickname

            // The time's toString is never empty, even for null, so the voice row hides only when
            // the audio or its path is missing.
            if (TextUtils.isEmpty(fetchAnchorInfoBack.profile?.audio?.time.toString())||TextUtils.isEmpty(fetchAnchorInfoBack.profile?.audio?.path)) {
                rlAnchorVoice.visibility = View.GONE
            } else {
                rlAnchorVoice.visibility = View.VISIBLE
                tvAnchorVoice.text = fetchAnchorInfoBack.profile!!.audio!!.time.toString()
                tvAnchorVoice.text = "${fetchAnchorInfoBack.profile!!.audio!!.time}\""
            }

            tvName.text = fetchAnchorInfoBack.profile!!.nickname
            if (TextUtils.isEmpty(fetchAnchorInfoBack.profile!!.sign)) {
                tvSign.visibility = View.GONE
            } else {
                tvSign.visibility = View.VISIBLE
                tvSign.text = "“${fetchAnchorInfoBack.profile!!.sign}”"
            }
            // A do-not-disturb value of "1" overrides line_status. Otherwise "0" shows offline,
            // "1" online and "2" busy, and any other value falls back to offline.
            if (anchorInfo!!.is_disturb == "1"){ //勿扰状态
                clOnlineStatus.background = resources.getDrawable(R.drawable.shape_ffbd2f_9radius)
                tvOnlineStatus.text = getString(R.string.str_disturb)
            }else{
                when (anchorInfo!!.profile!!.line_status) {
                    "0" -> {
                        clOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                        tvOnlineStatus.text = getString(R.string.offline)
                    }
                    "1" -> {
                        clOnlineStatus.background = resources.getDrawable(R.drawable.shape_15b14c_9radius)
                        tvOnlineStatus.text = getString(R.string.online)
                    }
                    "2" -> {
                        clOnlineStatus.background = resources.getDrawable(R.drawable.shape_fe4c43_9radius)
                        tvOnlineStatus.text = getString(R.string.busy)
                    }
                    else -> {
                        clOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                        tvOnlineStatus.text = getString(R.string.offline)
                    }
                }
            }

            // VIP level 0 or below hides the badge, 1 shows gold and 2 or more shows platinum.
            if (anchorInfo!!.base.vip_level > 0) {
                ivVipLevel.visibility = View.VISIBLE
                if (anchorInfo!!.base.vip_level == 1) {
                    ivVipLevel.setImageResource(R.drawable.avatar_icon_gold_n)
                } else {
                    ivVipLevel.setImageResource(R.drawable.avatar_icon_platinum_n)
                }
            } else {
                ivVipLevel.visibility = View.GONE
            }

            if (anchorInfo!!.isIs_follow) {
                tvFollowed.visibility = View.VISIBLE
                clFollow.visibility = View.GONE
            } else {
                clFollow.visibility = View.VISIBLE
                tvFollowed.visibility = View.GONE
            }

            tvFollowAndFans.text = fetchAnchorInfoBack.profile!!.fans.toString()
            tvAnchorPrice.text = fetchAnchorInfoBack.profile!!.price.toString()
            GlideHelper.glideCircle(ivHeader, fetchAnchorInfoBack.profile!!.avatar, R.drawable.default_circle_head)
            GlideHelper.glideRound(ivCover, fetchAnchorInfoBack.profile!!.cover, 5)


            // On one's own profile the button is INVISIBLE rather than GONE, so it keeps its
            // space; others see the label for the current isIs_pull state.
            if (anchorUid.equals(UserInfoMannager.getUserId())) {//自己
                liaoYiLiao.visibility = View.INVISIBLE
                tvLiao.visibility = View.INVISIBLE
            } else {
                liaoYiLiao.visibility = View.VISIBLE
                if (fetchAnchorInfoBack.isIs_pull) {
                    tvLiao.text = getString(R.string.liaoed)
                } else {
                    tvLiao.text = getString(R.string.liao_)
                }
                tvLiao.visibility = View.VISIBLE
            }

            // only the first four photos and videos are shown
            photoList.clear()
            // Keeps indices 0 to 3, so 6 photos give 4 kept. An empty list makes the range 0..-1,
            // which is empty, and a null list leaves photoList empty and hides the section.
            fetchAnchorInfoBack.photos?.let { photos ->
                for (i in 0..photos.size - 1) {
                    val photo = photos[i]
                    if (i <= 3) photoList.add(photo)
                }
            }
            if (photoList.isEmpty()) {
                llAnchorPhoto.visibility = View.GONE
            } else {
                llAnchorPhoto.visibility = View.VISIBLE
            }
            videoList.clear()
            fetchAnchorInfoBack.videos?.let { videos ->
                for (i in 0..videos.size - 1) {
                    val video = videos[i]
                    if (i <= 3) videoList.add(video)
                }
            }
            // The "more" links follow the server flags, not the list sizes.
            tvMoreVideo.visibility = if (fetchAnchorInfoBack.isVideo_is_more) View.VISIBLE else View.INVISIBLE
            tvMorePhoto.visibility = if (fetchAnchorInfoBack.isPhoto_is_more) View.VISIBLE else View.INVISIBLE
            if (videoList.isEmpty()) {
                llVideoContent.visibility = View.GONE
            } else {
                llVideoContent.visibility = View.VISIBLE
            }
            // Notified only after both lists are refilled, so each adapter redraws from the new
            // contents.
            photoAdapter.notifyDataSetChanged()
            videoAdapter.notifyDataSetChanged()
            // Both tag rows allow at most one selected tag.
            flowShareAnchorInfo.setMaxSelectCount(1)
            flowShareAnchorTag.setMaxSelectCount(1)

            // Info tags are added in the order ID, city, age, constellation, gender, and empty
            // fields are skipped; an empty city gives ID, age, constellation, gender.
            var textList = ArrayList<String>()
            if (!TextUtils.isEmpty(fetchAnchorInfoBack.profile!!.uid)) {
                textList.add("ID：${fetchAnchorInfoBack.profile!!.uid}")
            }
            if (!TextUtils.isEmpty(fetchAnchorInfoBack.base.city)) {
                textList.add(fetchAnchorInfoBack.base.city!!)
            }
            if (!TextUtils.isEmpty(fetchAnchorInfoBack.base.age)) {
                textList.add(fetchAnchorInfoBack.base.age.toString().toAgeString())
            }
            if (!TextUtils.isEmpty(fetchAnchorInfoBack.base.constellation)) {
                textList.add(fetchAnchorInfoBack.base.constellation!!)
            }
            if (!TextUtils.isEmpty(fetchAnchorInfoBack.base.gender)) {
                textList.add(fetchAnchorInfoBack.base.gender)
            }
            // The first-charge icon appears only on a first-charge channel, and even there it
            // hides once the user has both bought a trial and drawn a raffle.
            if (ChannelUtils.isFirstChargeChannel()) {
                if (fetchAnchorInfoBack.isIs_buy_experience && fetchAnchorInfoBack.isIs_raffle) {
                    iv_anchor_first_charge.visibility = View.GONE
                }else{
                    iv_anchor_first_charge.visibility = View.VISIBLE
                }
            }else{
                iv_anchor_first_charge.visibility = View.GONE
            }
            // An empty or null friend list hides the circle section after the old data is cleared.
            circleAdapter.data.clear()
            if (fetchAnchorInfoBack.friend!=null&& fetchAnchorInfoBack.friend!!.isNotEmpty()){
                llAnchorCirCle.visibility = View.VISIBLE
                circleAdapter.setNewData(fetchAnchorInfoBack.friend)
            }else{
                llAnchorCirCle.visibility = View.GONE
            }

            circleAdapter.notifyDataSetChanged()

            flowShareAnchorInfo.adapter = AnchorTagAdapter(textList)
            // Tags replace the adapter only when non-null; otherwise the previous tag row stays.
            if (fetchAnchorInfoBack.tags != null) flowShareAnchorTag.adapter = AnchorInfoAdapter(fetchAnchorInfoBack.tags)

            // The new-fans badge applies only to the viewer's own profile.
            tvNewFans.visibility = View.GONE
            if (anchorUid == UserInfoMannager.getUserId()) {
                // The last count is keyed by the user id, and the new count is saved before
                // comparing, so the next load compares against this one.
                var lastFans = SpUtil.getInstance("new_user_info").getInt(UserInfoMannager.getUserId() + "lastFans", 0)
                SpUtil.getInstance("new_user_info").putInt(UserInfoMannager.getUserId() + "lastFans", fetchAnchorInfoBack.profile!!.fans)
                // A stored 0, meaning no earlier value or zero fans, shows no badge; the return
                // ends bindAnchorInfo, which has nothing after this block.
                if (lastFans == 0) return
                // For example, 10 stored and 15 now give a badge of "+5".
                var newFans = fetchAnchorInfoBack.profile!!.fans - lastFans
                // Because the badge was just hidden, this returns whenever newFans is zero or
                // negative.
                if (newFans <= 0 && tvNewFans.visibility != View.VISIBLE) return
                tvNewFans.visibility = View.VISIBLE
                tvNewFans.text = "+$newFans"

            }

        } else {//普通用户
            // The ordinary-user layout hides the share button and the anchor header.
            ivShare.visibility = View.GONE
            rootUser.visibility = View.VISIBLE
            rootAnchor.visibility = View.GONE
            clAnchorTopView.visibility = View.GONE
            GlideHelper.glideCircle(ivUserAvatar, fetchAnchorInfoBack.profile!!.avatar, R.drawable.default_circle_head)
            tvUserName.text = fetchAnchorInfoBack!!.profile!!.nickname
            // The shown ID comes from anchorUid, not from the profile.
            tvUserId.text = "ID:${anchorUid}"
            if (fetchAnchorInfoBack.base.vip_level > 0) {
                ivUserLevel.visibility = View.VISIBLE
                if (fetchAnchorInfoBack.base.vip_level == 1) {
                    ivUserLevel.setImageResource(R.drawable.avatar_icon_gold_n)
                } else {
                    ivUserLevel.setImageResource(R.drawable.avatar_icon_platinum_n)
                }
            } else {
                ivUserLevel.visibility = View.GONE
            }
            // The sign is set only when non-empty, so an empty sign leaves whatever text the view
            // held before.
            if (!TextUtils.isEmpty(fetchAnchorInfoBack.profile!!.sign)) {
                tvUserSign.text = "${getString(R.string.ta_say)} : \"${fetchAnchorInfoBack.profile!!.sign}\""
            }
            // Same status mapping as for anchors, but without the do-not-disturb override.
            when (fetchAnchorInfoBack.profile!!.line_status) {
                "0" -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    tvUserOnlineStatus.text = getString(R.string.offline)
                }
                "1" -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_15b14c_9radius)
                    tvUserOnlineStatus.text = getString(R.string.online)
                }
                "2" -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_fe4c43_9radius)
                    tvUserOnlineStatus.text = getString(R.string.busy)
                }
                else -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    tvUserOnlineStatus.text = getString(R.string.offline)
                }
            }
        }
    }

    /**
     * Renders the info strings built in bindAnchorInfo, such as ID, city and age, with
     * item_anchor_info_tab.
     */
    inner class AnchorTagAdapter(tags: List<String>) : TagAdapter<String>(tags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val tv = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_anchor_info_tab, parent, false) as TextView
            tv.text = t
            return tv
        }
    }

    /**
     * Renders the profile's tags list with item_anchor_base_tab.
     */
    inner class AnchorInfoAdapter(tags: List<String>) : TagAdapter<String>(tags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val tv = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_anchor_base_tab, parent, false) as TextView
            tv.text = t
            return tv
        }
    }

    /**
     * Adds 2.5 dp on the left and right of each cell, so neighbours sit 5 dp apart and edge cells
     * get 2.5 dp, with no vertical spacing.
     */
    inner class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // A negative layout position is skipped, leaving that view's offsets unchanged.
            if (layoutParams.viewLayoutPosition < 0) return
            outRect.set(TCUtils.dp2px(view.context, 2.5f), 0, TCUtils.dp2px(view.context, 2.5f), 0)
        }
    }

    /**
     * Creates the adapters over the shared lists, sets up click handling for the media grids,
     * voice row, header buttons and scroll fade, and sets bottom-bar visibility from anchorUid.
     * Everything here runs once, before any profile arrives.
     */
    private fun initView() {
        photoAdapter = AnchorPhotoAdapter(this, photoList)
        videoAdapter = AnchorVideoAdapter(this, videoList)
        circleAdapter = AnchorInfoCircleAdapter()
        // A tap converts all of videoList, at most four items, into VideoListItem objects in the
        // same order, so position still points at the tapped video.
        videoAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            @SuppressLint("RestrictedApi")
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val list = ArrayList<VideoListItem>()
                for (elem in videoList) {
                    val item = VideoListItem()
                    item.cover = elem.cover_path
                    item.url = elem.path
                    // The numeric id and purchase flags are turned into strings for VideoListItem.
                    item.id = elem.id.toString()
                    item.is_buy = elem.is_buy.toString()
                    item.is_pay = elem.is_pay.toString()
                    item.pay_amount = elem.pay_amount
                    item.anchorId = anchorUid
                    list.add(item)
                }

                VideoListActivity.start(this@AnchorInfoActivity, list, position)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        photoAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val list = ArrayList<AnchorInfo.PhotosBean>()
                for (elem in photoList) {
                    // Stamps the anchor uid onto each bean in photoList itself before handing the
                    // list on.
                    elem.anchorId = anchorUid//主播图片用此字段表示主播uid
                    list.add(elem)
                }

                PhotoListActivity.start(this@AnchorInfoActivity, list, position)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // A circle tap opens a single-item list at index 0; is_lock maps to is_pay and is_buy to
        // is_buy.
        circleAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = circleAdapter.data[position]
            // Any type other than "photo" is treated as a video, and its path serves as both the
            // cover and the url.
            if (bean.type == "photo") {
                val list = ArrayList<AnchorInfo.PhotosBean>()
                val item = AnchorInfo.PhotosBean()
                item.id = bean.res_id
                item.is_pay = if (bean.isIs_lock) 1 else 0
                item.is_buy = if (bean.isIs_buy) 1 else 0
                item.path = bean.path
                item.pay_amount = ""
                item.anchorId = anchorUid
                list.add(item)
                PhotoListActivity.start(mContext, list, 0)
            } else {
                val list = ArrayList<VideoListItem>()
                val item = VideoListItem()
                item.cover = bean.path
                item.url = bean.path
                item.id = bean.res_id
                item.is_buy = if (bean.isIs_buy) "1" else "0"
                item.is_pay = if (bean.isIs_lock) "1" else "0"
                item.pay_amount = "1"
                item.anchorId = anchorUid
                list.add(item)
                VideoListActivity.start(this@AnchorInfoActivity, list, 0)
            }

        }
        recyCircle.adapter = circleAdapter
        recyAnchorPhoto.adapter = photoAdapter
        recyAnchorVideo.adapter = videoAdapter
        // Nested scrolling is turned off on the grids so the outer NestedScrollView does the
        // scrolling.
        recyAnchorPhoto.isNestedScrollingEnabled = false
        recyAnchorVideo.isNestedScrollingEnabled = false
        recyCircle.isNestedScrollingEnabled = false
        // Four columns match the four-item limit kept by bindAnchorInfo.
        recyAnchorPhoto.layoutManager = GridLayoutManager(this@AnchorInfoActivity, 4)
        recyAnchorVideo.layoutManager = GridLayoutManager(this@AnchorInfoActivity, 4)
        recyCircle.layoutManager = GridLayoutManager(this@AnchorInfoActivity, 4)
        recyAnchorPhoto.addItemDecoration(GridItemDecoration())
        recyAnchorVideo.addItemDecoration(GridItemDecoration())
        recyCircle.addItemDecoration(GridItemDecoration())
        // The voice row toggles playback of the profile's audio and returns early when
        // Utility.canClick() is false or there is no audio path.
        rlAnchorVoice.setOnClickListener {
            if (!Utility.canClick()) return@setOnClickListener
            if (anchorInfo == null || anchorInfo!!.profile == null ||anchorInfo!!.profile!!.audio==null|| TextUtils.isEmpty(anchorInfo!!.profile!!.audio!!.path)) return@setOnClickListener
            if (mediaRecorder == null) {
                mediaRecorder = MediaRecorderUtil(this)
                mediaRecorder!!.setPlayListener(object : MediaRecorderUtil.mediaPalyListener {
                    override fun onProgress(mediaPlayer: MediaPlayer) {
                        if (mediaRecorder!!.isPlaying()) {
                            // Remaining milliseconds divided by 1000; a duration of 15000 at
                            // position 4200 leaves 10800, shown as 10".
                            val time = mediaPlayer.duration - mediaPlayer.currentPosition
                            tvAnchorVoice.text = "${time / 1000}\""
                        }
                    }

                    override fun onStop(state: Int) {
                        ivPlay.isSelected = false
                        // When playback stops, the label goes back to the full clip length.
                        tvAnchorVoice.text = "${anchorInfo!!.profile!!.audio!!.time}\""
                    }

                })
            }
            // Paused resumes, playing pauses, and any other state starts from the path; ivPlay's
            // selected state mirrors the result.
            if (mediaRecorder!!.isPaused()) {
                mediaRecorder!!.resume()
                ivPlay.isSelected = true
            } else if (mediaRecorder!!.isPlaying()) {
                mediaRecorder!!.pause()
                ivPlay.isSelected = false
            } else {
                if (anchorInfo!!.profile!!.audio != null) {
                    mediaRecorder?.play(anchorInfo!!.profile!!.audio!!.path)
                }
                ivPlay.isSelected = true
            }
        }
        ivBack.setOnClickListener { onBackPressed() }
        ivFunMenu.setOnClickListener { showReportPopup() }
        iv_anchor_first_charge.onClick {
            val transportModel = WebTransportModel()
            transportModel.url = AppConfig.FIRST_CHARGE
            transportModel.title = getString(R.string.first_charge_title)
            transportModel.uid = UserInfoMannager.getUserId()
            // Request 789 reaches only the UMShareAPI forwarding in onActivityResult.
            WebActivity.startWebActivityForResult(this,transportModel,789)
        }

        ivShare.onClick {
            var dialog = AnchorBitMapShareDialog()
            // The dialog calls back for the image path when it needs it, and each call renders
            // shareView again.
            dialog.shareImgStrFunc = object : AnchorBitMapShareDialog.ShareImgStrFunc {
                override fun getImagePath(): String {
                    return createShareImagePath()
                }
            }
            dialog.show(supportFragmentManager, "aa")
        }
        tvPrivateChat.onClick {
            if (anchorInfo!=null) {
                if(anchorInfo!!.profile?.uid == UserInfoMannager.getUserId()){
                    Toast.makeText(this, getString(R.string.tip_can_not_call_self), Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                // Chat and gift open the same private chat and differ only in the fourth argument.
                PrivateChatActivity.startPrivateChat(mContext, anchorInfo!!.profile!!.uid, true, false, "")
            }
        }
        tvSendGift.onClick {
            if (anchorInfo!=null) {
                if(anchorInfo!!.profile?.uid == UserInfoMannager.getUserId()){
                    Toast.makeText(this, getString(R.string.tip_can_not_call_self), Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                PrivateChatActivity.startPrivateChat(mContext, anchorInfo!!.profile!!.uid, true, true, "")
            }
        }
        flStartVideoChat.onClick {
            if (anchorInfo != null) {
                // Requests camera and microphone through rxPermissions; nothing happens before a
                // profile is loaded.
                rxPermissions.d(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .doOnComplete(Action {
                            // When the stream completes, the server check runs only if
                            // rxPermissions.a passes for both permissions.
                            if (rxPermissions.a(Manifest.permission.CAMERA) && rxPermissions.a(Manifest.permission.RECORD_AUDIO)) {
                                checkGoToVideoChat()
                            }
                        })
                        .subscribe(Consumer<Permission> {
                            // For each result whose b field is false, its c field picks which of
                            // the two toast texts is shown.
                            if (!it.b) {
                                if (it.c) {
                                    Toast.makeText(this, R.string.permison_call, Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this, R.string.permison_call_to_requset, Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
            }
        }
        // The "more" links and the section rows open the same list page, typed "photo" or "video".
        tvMorePhoto.setOnClickListener { UserVideoPhotoActivity.start(this@AnchorInfoActivity, "photo", anchorUid) }
        tvMoreVideo.setOnClickListener { UserVideoPhotoActivity.start(this@AnchorInfoActivity, "video", anchorUid) }
        rlGoPhoto.setOnClickListener { UserVideoPhotoActivity.start(this@AnchorInfoActivity, "photo", anchorUid) }
        rlGoVideo.setOnClickListener { UserVideoPhotoActivity.start(this@AnchorInfoActivity, "video", anchorUid) }
        liaoYiLiao.setOnClickListener {
            if (anchorInfo == null) return@setOnClickListener
            // Already pulled means the tap is ignored.
            if (anchorInfo!!.isIs_pull) return@setOnClickListener
            // The animation starts whatever the request outcome.
            parser.parse("liao.svga", object : SVGAParser.ParseCompletion {
                override fun onError() {

                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    liaoSvgView.setImageDrawable(drawable)
                    liaoSvgView.startAnimation()
                }

            })
            HttpAction.getInstance().fetchAnchorDetail(anchorUid, object : HttpBusinessCallback() {
                override fun onSuccess(response: String?) {
                    super.onSuccess(response)
                    // Only success marks the profile as pulled locally and relabels the button; a
                    // failure changes nothing.
                    anchorInfo?.isIs_pull = true
                    tvLiao.text = if (anchorInfo!!.isIs_pull) getString(R.string.liaoed) else getString(R.string.liao_)
                }
            })

        }

        ivHeader.setOnClickListener {
            anchorInfo?.also {
                // Both avatars, anchor and plain user, open the avatar in the full-screen viewer.
                PictureViewer.start(this@AnchorInfoActivity, it.profile.avatar, "", true)
            }
        }
        ivUserAvatar.setOnClickListener {
            anchorInfo?.also {
                PictureViewer.start(this@AnchorInfoActivity, it.profile.avatar, "", true)
            }
        }
        // Tapping the followed label unfollows, and tapping the follow button follows.
        tvFollowed.setOnClickListener {
            requestFollow(false)
        }
        clFollow.setOnClickListener {
            requestFollow(true)
        }
        tvCircle.setOnClickListener {  CircleActivity.start(this@AnchorInfoActivity,anchorUid)}
        rlGoCircle.setOnClickListener { CircleActivity.start(this@AnchorInfoActivity,anchorUid) }
        tvFollowAndFans.setOnClickListener {
            FansOrFollowListActivity.startForUid(anchorUid!!,this@AnchorInfoActivity,"FansListFragment")
        }
        // The bottom action bar is hidden on one's own profile.
        if (anchorUid!!.equals(UserInfoMannager.getUserId())) {
            llBottomBar.visibility = View.GONE
        } else {
            llBottomBar.visibility = View.VISIBLE
        }
        // fade in the title bar while the header scrolls out of view
        scrollAnchorInfo.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            var scale = (scrollY.toDouble() / (clHeadCollap.height * 0.8)) * 1f
            // Scale is scrollY over 80% of the header height; with a 500 px header, scrollY 200
            // gives 0.5, 360 gives 0.9 and stays, and 361 gives about 0.902, which jumps to 1.0
            // like anything larger.
            if (scale > 0.9) scale = 1.0
            barBg.setAlpha(scale.toFloat())
            tvTittle.setAlpha(scale.toFloat())
            // The bar background fades with scale, but the else branch sets the title alpha to 0,
            // so the title and the dark icon set appear only once scale reaches 1.0.
            if (scale == 1.0) {
                tvTittle.setAlpha(scale.toFloat())
                ivBack.setImageResource(R.drawable.nav_btn_back1_n)
                ivFunMenu.setImageResource(R.drawable.nav_btn_more1_n)
                ivShare.setImageResource(R.drawable.nav_btn_share1_n)
            } else {
                tvTittle.setAlpha(0f)
                ivBack.setImageResource(R.drawable.nav_btn_back_n)
                ivFunMenu.setImageResource(R.drawable.nav_btn_more_n)
                ivShare.setImageResource(R.drawable.nav_btn_share_n)
            }
        })
        // Price visibility is set once here and is not refreshed on reload.
        showPrice()
    }

    /**
     * Views change only after the server accepts; true follows and false unfollows. Errors go to
     * from(it, this) when the error map is non-null.
     */
    private fun requestFollow(value: Boolean) {
        HttpAction.getInstance().sendFollowRequest(UserInfoMannager.getUserId(), anchorUid, value, HttpMonitor(this, Any::class.java,
                success = {
                    if (value) {
                        tvFollowed.visibility = View.VISIBLE
                        clFollow.visibility = View.GONE
                    } else {
                        clFollow.visibility = View.VISIBLE
                        tvFollowed.visibility = View.GONE
                    }
                }, error = {
            if (it != null) {
                from(it, this)
            }
        }))
    }

    /**
     * Renders shareView's drawing cache as a JPEG at quality 50, writes it to temp.jpg at the
     * external storage root and returns that path. The same file is overwritten on every share.
     */
    private fun createShareImagePath(): String {
        shareView.setDrawingCacheEnabled(true)
        shareView.buildDrawingCache()
        val bitmap = shareView.drawingCache
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)

        var path = Environment.getExternalStorageDirectory().absolutePath + "/temp.jpg"
        var imageFile = File(path)
        try {
            // createNewFile returns false when the file exists, and FileOutputStream then
            // truncates it, so each share replaces the old image.
            imageFile.createNewFile()
            val fos = FileOutputStream(imageFile)
            val isBm = ByteArrayInputStream(baos.toByteArray())
            // The compressed bytes are copied in 100 KB chunks until read returns -1.
            val buffer = ByteArray(1024 * 100)
            var len: Int
            while (isBm.read(buffer).also({ len = it }) != -1) {
                fos.write(buffer, 0, len)
            }
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The drawing cache is turned off again so the next call builds a fresh one.
        shareView.setDrawingCacheEnabled(false)
        return imageFile.absolutePath
    }

}
