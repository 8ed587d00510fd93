/*
 * Shows an incoming call request whose accept and reject controls forward to the view model shared
 * with the hosting activity. initView fills in the caller's name and avatar, registers a screen
 * receiver, starts three staggered wave animations and the ring sound, sends a chat flag to the
 * peer and arms a 60-second timeout that closes the activity. Turning the screen off, closing
 * system dialogs or pressing back each lead to rejectCall. onDestroyView unregisters the receiver
 * and stops the waves and sound, so it relies on initView having registered it first.
 */
package com.dramevik.chat.pages.call

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.base.ext.clickWithTrigger
import com.dramevik.chat.R
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.manager.SoundPlayer
import com.dramevik.chat.manager.im.helper.TCPeiLiaoMgr
import com.dramevik.chat.pages.call.room.vm.AbsVideoRoomVm
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.view.LoadingDialog
import com.dramevik.chat.view.WaveView

class ReceiveLiveRequestFragment : BaseVmFragment<AbsVideoRoomVm>() {
    /**
     * Created lazily so the same instance is registered in initView and unregistered in
     * onDestroyView.
     */
    private val mScreenReceiver by lazy {
        ScreenBroadcastReceiver()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receive_chat_request
    }

    override fun initData() {

    }

    /**
     * Uses view?. so each stop call is skipped when the fragment has no view.
     */
    private fun stopWaves() {
        view?.findViewById<WaveView>(R.id.wv_start3)?.stop()
        view?.findViewById<WaveView>(R.id.wv_start1)?.stop()
        view?.findViewById<WaveView>(R.id.wv_start2)?.stop()
    }
    /**
     * Must only run after registerScreenReceiver, because unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private fun unregisterScreenReceiver() {
        requireContext().unregisterReceiver(mScreenReceiver)
    }
    private fun stopEffects() {
        stopWaves()
        SoundPlayer.getInstance().stopSound()
    }
    private fun registerScreenReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)    //亮屏
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)    //灭屏
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        requireContext().registerReceiver(mScreenReceiver, intentFilter)
    }

    /**
     * The rings start one after another: wv_start1 at once, wv_start2 after 500 ms and wv_start3
     * after 1000 ms.
     */
    private fun startWaves() {
        requireView().findViewById<WaveView>(R.id.wv_start1).start()
        handler.postDelayed({
            requireView().findViewById<WaveView>(R.id.wv_start2).start()
        }, 500)
        handler.postDelayed({
            requireView().findViewById<WaveView>(R.id.wv_start3).start()
        }, 1000)
    }
    inner class ScreenBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // SCREEN_ON is in the filter but matches neither branch, so it is ignored; only screen
            // off and closing system dialogs reject the call.
            if (Intent.ACTION_SCREEN_OFF == action) { //灭屏
                viewModel.rejectCall("")
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                viewModel.rejectCall("")
            }
        }

    }

    override fun onDestroyView() {
        unregisterScreenReceiver()
        stopEffects()
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.ll_accept_request).clickWithTrigger {
            viewModel.acceptCall()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_reject_request).clickWithTrigger {
            viewModel.rejectCall("")
        }

        // Nickname and uid are joined with no separator, so "nick" and 1024 show as "nick1024".
        requireView().findViewById<TextView>(R.id.tv_view_name).text =
            viewModel.getAnchorInfo().profile?.nickname + viewModel.getAnchorInfo().profile?.uid
        val avatarView = requireView().findViewById<ImageView>(R.id.iv_viewer)
        GlideHelper.loadAvatar(avatarView, viewModel.getAnchorInfo().profile?.avatar)
        registerScreenReceiver()
        startWaves()
        TCPeiLiaoMgr.getInstance().sendChatFlag(viewModel.getPeerId(), "")
        // Posted on the fragment's handler; when it fires 60000 ms later it shows the
        // unanswered-timeout toast and finishes the hosting activity.
        handler.postDelayed({
            ToastUtils.show(requireContext(), getString(R.string.over_time_unaccept))
            activity!!.finish()
        }, 60000)
        SoundPlayer.getInstance().playCallSound()
    }

    override fun shareViewModelWithActivity(): Boolean {
        return true
    }

    /**
     * Back acts like tapping reject by clicking that button, but not while the loading dialog is
     * showing; it always returns false, leaving the event unconsumed.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!LoadingDialog.getInstance().showing){
                requireView().findViewById<LinearLayout>(R.id.ll_reject_request).performClick()
            }
        }
        return false
    }
}
