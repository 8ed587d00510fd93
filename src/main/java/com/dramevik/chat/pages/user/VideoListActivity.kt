/*
 * Shows a vertical, page-by-page feed of videos passed in through the launching intent, and lets
 * the user unlock paid videos from it. The paging layout manager tells the activity which page is
 * on screen, and the activity starts playback there only for videos that are free or already
 * bought. Each row's unlock button opens a dialog; a successful fetch marks the item bought,
 * records its id and puts the list of unlocked ids into the activity result. A VIP purchase event
 * rebinds every row so the lock text reflects the user's current free count and member level.
 */
package com.dramevik.chat.pages.user

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.OrientationHelper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.act.BaseActivity
import com.dramevik.chat.event.VipBuyEvent
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.VideoListItem
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.dialog.UnLockedDialog
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.view.videolist.OnViewPagerListener
import com.dramevik.chat.view.videolist.PagerLayoutManager
import com.dramevik.chat.view.videolist.SmallVideoView

import kotlinx.android.synthetic.main.activity_video_list.*
import kotlinx.android.synthetic.main.item_video_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频列表
 */
@NBSInstrumented
class VideoListActivity : BaseActivity() {

    /**
     * Assigned in initView, so anything that touches it, including the event handler and
     * isItemLocked, needs onCreate to have run first.
     */
    private lateinit var videoAdapter: VideoAdapter
    /**
     * Starting page read from "key_position"; onInitComplete checks this value, not a page index
     * from the pager.
     */
    private var position: Int = 0
    /**
     * Ids unlocked in this session, returned to the caller under "key_result" after each
     * successful unlock.
     */
    private val unlockedIds: ArrayList<String> = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(VideoListActivity::class.java.name)

        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onAlbumChange receives events only
        // while the activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_video_list)
        initView()

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns the live list itself, so callers see later additions.
     */
    fun getUnlockedIds(): ArrayList<String> {
        return unlockedIds
    }

    @Subscribe
    fun onAlbumChange(event: VipBuyEvent) {
        // Rebinding every row reruns resetLock, which reads free and member_level fresh from the
        // current user.
        videoAdapter.notifyDataSetChanged()
    }

    /**
     * Player of the page now on screen; onPageSelected resets it before moving on so only one
     * video plays.
     */
    private var currentView : SmallVideoView? = null

    private fun initView() {
        hideState(ContextCompat.getColor(mContext, R.color.transparent))

        iv_back.setOnClickListener {
            onBackPressed()
        }
        val videos = intent.getParcelableArrayListExtra<VideoListItem>("key_videos");
        // Default 0 opens the first video when no position extra was supplied.
        position = intent.getIntExtra("key_position", 0);
        val layoutManager = PagerLayoutManager(
            this,
            OrientationHelper.VERTICAL
        )
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete(view: View) {
                currentView = view.findViewById<SmallVideoView>(R.id.mHappyVideoPlayer)
                if (isItemLocked(position)) {
                    currentView?.startPlay()
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean, view: View?) {
                Log.d("onPageRelease","onPageSelected$position")
                // Stops the previous page's player before the new page's player is looked up.
                currentView?.resetPlayer()
                view?.let {
                    currentView = view.findViewById<SmallVideoView>(R.id.mHappyVideoPlayer)
                    if (isItemLocked(position)) {
                        currentView?.startPlay()
                    }
                }
            }

            override fun onPageRelease(isNext: Boolean, position: Int, view: View) {
                Log.d("onPageRelease","onPageRelease$position")
            }
        })
        videoAdapter = VideoAdapter()
        videoAdapter.setEnableLoadMore(false)
        recycler.layoutManager = layoutManager
        recycler.adapter = videoAdapter
        videoAdapter.setNewData(videos)
        // Jumps straight to the chosen video; for example, position 3 opens on the fourth item
        // with no scroll animation.
        recycler.scrollToPosition(position)
    }



    /**
     * Inner class so that row bindings can reach the activity's lifecycle, unlockedIds, setResult
     * and supportFragmentManager.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoListItem, BaseViewHolder>(R.layout.item_video_list, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: VideoListItem) {
            // The double-bang throws if no user is logged in, so this screen assumes an active
            // session.
            val free = UserInfoMannager.getUser()!!.free
            val memberLevel = UserInfoMannager.getUser()!!.member_level
            val payAmount = item.pay_amount

            fun resetLock() {
                // The price text is set first and then overwritten for members, so only
                // non-members see the price.
                helper.itemView.tvTittle1.text = String.format(mContext.getString(R.string.unlock_price), payAmount)
                if (memberLevel > 0) {
                    // For example, with member_level 2 and free 5, the title shows the VIP
                    // free-unlock text filled with "5".
                    helper.itemView.tvTittle1.text = String.format(mContext.getString(R.string.tip_vip_unlock_count), free.toString())
                } else {
                    helper.itemView.tvTittle2.text = mContext.getString(R.string.tip_vip_unlock)
                }

                // A row counts as locked only when is_pay is "1" and is_buy is "0"; in that case
                // the button and a blurred copy of the cover are shown over the player.
                if(item.is_pay == "1" && item.is_buy == "0"){
                    helper.itemView.btn_unlocked.visibility = View.VISIBLE
                    helper.itemView.ivLock.visibility = View.VISIBLE
                    GlideHelper.loadBlurred(helper.itemView.ivLock, item.cover, 11)
                }else{
                    helper.itemView.btn_unlocked.visibility = View.GONE
                    helper.itemView.ivLock.visibility = View.GONE
                }
            }
            resetLock()

            // Ties the row's player to the activity lifecycle so it can react to pause and
            // destroy.
            lifecycle.addObserver(helper.itemView.mHappyVideoPlayer)
            // Loads the video URL with the cover image as a placeholder; playback is started
            // separately by the pager callbacks or after an unlock.
            helper.itemView.mHappyVideoPlayer.setUp(Uri.parse(item.url), null, Uri.parse(item.cover), true)

            helper.itemView.btn_unlocked.setOnClickListener {
                fun call() {
                    HttpAction.getInstance().fetchResource(
                        item.anchorId, item.id, "video",
                        HttpMonitor(this@VideoListActivity, AnchorInfo::class.java, { response: Any ->
                            item.is_buy =  "1"
                            // Marks the item bought locally, so a later rebind hides the lock
                            // without reloading the list.
                            unlockedIds.add(item.id)
                            // Decrements the free count only when it is above zero, so it never
                            // goes negative.
                            if (UserInfoMannager.getUser()!!.free > 0) {
                                UserInfoMannager.getUser()!!.free--
                            }
                            val intent = Intent()
                            intent.putStringArrayListExtra("key_result", unlockedIds)
                            // The result holds every id unlocked so far, not just this one, so the
                            // caller reading "key_result" gets the full set.
                            setResult(Activity.RESULT_OK, intent)
                            // Rerunning resetLock now hides the button and blur, since is_buy is
                            // "1".
                            resetLock()
                            helper.itemView.mHappyVideoPlayer.startPlay()
                        }, { error: Map<String, *>? ->
                            val strResult = HttpMonitor.parseError(error)
                            // An error toast appears only when parseError produces non-empty text.
                            if (!TextUtils.isEmpty(strResult)) {
                                ToastUtils.show(mContext, strResult)
                            }
                        })
                    )
                }

                // 解锁
                val dialog = UnLockedDialog.newInstance(item.anchorId, UserInfoMannager.getUser()!!.free, UserInfoMannager.getUser()!!.member_level, payAmount ?: "")
                dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onConfirm(dialog: DialogFragment, data: Any) {
                        super.onConfirm(dialog, data)
                        // The dialog reports the chosen action as an Int: 1 and 2 both request the
                        // unlock, 3 opens the VIP top-up web page, and anything else does nothing.
                        if (data is Int){
                            when(data){
                                1 -> {
                                    call()
                                }
                                2 -> {
                                    call()
                                }
                                3 -> {
                                    // 充值vip
                                    val wtm = WebTransportModel()
                                    wtm.url = AppConfig.webUrl
                                    // The web page receives the current user's id so the top-up
                                    // can be linked to that account.
                                    wtm.uid = com.dramevik.chat.manager.UserInfoMannager.getUserId()
                                    WebActivity.startWebActivity(this@VideoListActivity, wtm)
                                }
                            }
                        }
                    }
                })
                dialog.show(supportFragmentManager)
            }
        }

    }


    // 免费或已购买时返回 true
    private fun isItemLocked(position: Int): Boolean {
        // getItem gives null for a position outside the list; both comparisons are then true, so
        // the method returns true.
        val item = videoAdapter.getItem(position)
        // Example: is_pay "1" and is_buy "0" gives false (locked), while is_pay "0" or is_buy "1"
        // gives true, which lets playback start.
        return   item?.is_pay != "1" || item?.is_buy != "0"
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    companion object {
        /**
         * Writes the same two extras that initView reads; use this when no result is needed.
         */
        fun start(context: Context, videos: ArrayList<VideoListItem>, position: Int) {
            val starter = Intent(context, VideoListActivity::class.java)
            starter.putExtra("key_position", position)
            starter.putParcelableArrayListExtra("key_videos", videos)
            context.startActivity(starter)
        }

        /**
         * Same as start, but the caller gets the "key_result" list of unlocked ids in
         * onActivityResult under requestCode.
         */
        fun startForResult(context: Activity, videos: ArrayList<VideoListItem>, position: Int, requestCode : Int) {
            val starter = Intent(context, VideoListActivity::class.java)
            starter.putExtra("key_position", position)
            starter.putParcelableArrayListExtra("key_videos", videos)
            context.startActivityForResult(starter,requestCode)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, VideoListActivity::class.java.name)

        return super.onKeyDown(keyCode, event)
    }

    override fun attachBaseContext(newBase: Context) {
        // Only AUDIO_SERVICE is sent to the application context, so the audio manager isn't tied
        // to this activity's context; all other services resolve normally.
        val newBaser: Context = object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any? {
                return if (Context.AUDIO_SERVICE == name) {
                    applicationContext.getSystemService(name)
                } else super.getSystemService(name)
            }
        }
        super.attachBaseContext(newBaser)
    }

    override fun onStart() {
        // These instrumentation calls wrap each lifecycle super call, start before it and end
        // after it, for timing.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

}
