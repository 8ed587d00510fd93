/*
 * Builds the room's bottom sheet for sharing, with an optional host row. Every tile dismisses the
 * sheet first and then calls the listener, or for share tiles starts a Umeng ShareAction.
 * setShareInfo must come before showDialog(), because showDialog() reads isBusy and isShown when
 * it is called, not when a tap happens.
 */
package com.galmeto.live.room.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

/**
 * The room's share sheet: the room's share page to Facebook, LINE or WeChat through Umeng share,
 * or a share line in the room itself. showDialog() adds the host's row: manage (when isShown),
 * customer service, and close (unless isBusy).
 */
class ThirdShareDialog(private val activity: Activity, private val liveModel: LiveModel) : Dialog(activity) {
    /**
     * Null until setShareInfo. The room tile and the host-row tiles then only close the sheet.
     */
    private var listener: onMoreListener? = null
    /**
     * When true, the close tile is hidden. It defaults to false, so close shows if setShareInfo
     * was never called.
     */
    private var isBusy = false
    /**
     * When true, the manage tile is shown. It defaults to false, so manage stays hidden until
     * setShareInfo says otherwise.
     */
    private var isShown = false

    init {
        setContentView(R.layout.dialog_third_share)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        findViewById<View>(R.id.shareFacebook).setOnClickListener { share(SHARE_MEDIA.FACEBOOK) }
        findViewById<View>(R.id.shareLine).setOnClickListener { share(SHARE_MEDIA.LINE) }
        findViewById<View>(R.id.shareWechat).setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        // The sheet is dismissed before the listener runs, so whatever the listener opens is not
        // covered by this sheet.
        findViewById<View>(R.id.shareRoom).setOnClickListener { dismiss(); listener?.onShareToRoom() }
        findViewById<View>(R.id.moreManage).setOnClickListener { dismiss(); listener?.onManageClick() }
        findViewById<View>(R.id.moreService).setOnClickListener { dismiss(); listener?.onContactService() }
        findViewById<View>(R.id.moreClose).setOnClickListener { dismiss(); listener?.onCloseClick() }
        findViewById<View>(R.id.btnShareCancel).setOnClickListener { dismiss() }
    }

    fun setShareInfo(listener: onMoreListener?, isBusy: Boolean, isShown: Boolean) {
        this.listener = listener
        this.isBusy = isBusy
        this.isShown = isShown
    }

    /** The share row only. */
    fun showShare() {
        // Hides the host row, whatever an earlier showDialog() left visible.
        findViewById<View>(R.id.llMore).visibility = View.GONE
        show()
    }

    /** The share row and the host's row. */
    fun showDialog() {
        findViewById<View>(R.id.llMore).visibility = View.VISIBLE
        findViewById<View>(R.id.moreManage).visibility = if (isShown) View.VISIBLE else View.GONE
        // Manage and close visibility are worked out again on each show, so a new setShareInfo
        // takes effect at the next showDialog().
        findViewById<View>(R.id.moreClose).visibility = if (isBusy) View.GONE else View.VISIBLE
        show()
    }

    private fun share(platform: SHARE_MEDIA) {
        val host = liveModel.host
        // Builds the link as shareURL?uid=<current user>&auid=<host uid>&roomid=<room id>. A
        // missing host or room id gives an empty value rather than the text "null".
        val web = UMWeb("${WebUrlConfig.shareURL}?uid=${UserInfoManager.getUserId()}&auid=${host?.uid.orEmpty()}&roomid=${liveModel.avRoomId.orEmpty()}")
        web.setTitle(activity.getString(R.string.share_room_title))
        web.setDescription(activity.getString(R.string.share_room_text, host?.username.orEmpty()))
        // The toasts come from the share callback, after the sheet has already been dismissed.
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(object : UMShareListener {
            override fun onResult(platform: SHARE_MEDIA) = activity.getString(R.string.share_done).asToast(activity)
            override fun onError(platform: SHARE_MEDIA, t: Throwable) =
                activity.getString(R.string.share_failed, t.message.orEmpty()).asToast(activity)
        }).share()
        // The sheet closes right after the share starts and doesn't wait for its result.
        dismiss()
    }

    /**
     * The lowercase interface name is kept, with the naming lint silenced.
     */
    @Suppress("ClassName")
    interface onMoreListener {
        fun onManageClick()
        fun onCloseClick()
        fun onShareToRoom()
        fun onContactService()
    }
}
