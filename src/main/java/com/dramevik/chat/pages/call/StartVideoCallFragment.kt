/*
 * Shows the outgoing video call screen while waiting for the callee, using the view model shared
 * with the activity. initView registers a screen receiver and fills in the callee's avatar and
 * title, plus the per-minute price for users who are not the special type. It then starts the ring
 * sound and staggered waves. The hang-up button, the back key, screen off and closing system
 * dialogs all lead to cancelCall, and the two receiver cases also finish the activity.
 * Special-type users see hang-up at once, others only after 5 seconds, and onDestroyView
 * unregisters the receiver and stops the waves and sound.
 */
package com.dramevik.chat.pages.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quararen.base.ext.clickWithTrigger
import com.dramevik.chat.R
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.manager.SoundPlayer
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.pages.call.room.vm.AbsVideoRoomVm
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.view.WaveView

class StartVideoCallFragment : BaseVmFragment<AbsVideoRoomVm>() {

    override fun getLayoutId(): Int {
        return R.layout.connect_to_liver_pup
    }

    /**
     * Created lazily so registration and unregistration use the same instance.
     */
    private val mScreenReceiver by lazy {
        ScreenBroadcastReceiver()
    }

    override fun initData() {

    }

    private fun stopWaves() {
        view?.findViewById<WaveView>(R.id.wv_start3)?.stop()
        view?.findViewById<WaveView>(R.id.wv_start1)?.stop()
        view?.findViewById<WaveView>(R.id.wv_start2)?.stop()
    }
    /**
     * Pairs with registerScreenReceiver in initView; unregistering a receiver that was never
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
     * Rings start at 0, 500 and 1000 ms, so the three waves begin one after another.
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

    /**
     * While the hang-up button is INVISIBLE, the back press is consumed by returning true, so the
     * user cannot cancel before the button appears. Otherwise back clicks hang-up and returns
     * false.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val hangUpIv = requireView().findViewById<ImageView>(R.id.iv_hang_up)
            if (hangUpIv.visibility == View.INVISIBLE){
                return true
            }
            requireView().findViewById<ImageView>(R.id.iv_hang_up)
                .performClick()
        }
        return false
    }

    override fun onDestroyView() {
        unregisterScreenReceiver()
        stopEffects()
        super.onDestroyView()
    }

    override fun initView() {
        registerScreenReceiver()
        requireView().findViewById<ImageView>(R.id.iv_hang_up).clickWithTrigger {
            viewModel.cancelCall()
        }
        GlideHelper.loadAvatar(requireView().findViewById(R.id.iv_liver),viewModel.getAnchorInfo().profile?.avatar)
        if (!UserInfoMannager.isSpecialType()){
            requireView().findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
            // Price text is the price followed by the liaozhuan_min string, so a price of 60 shows
            // as "60" plus that suffix.
            requireView().findViewById<TextView>(R.id.tv_price).text = viewModel.getAnchorInfo().profile?.price?.toString() +
                    getString(R.string.liaozhuan_min)
        }
        // The nickname fills the format placeholder in tip_invite_someone.
        requireView().findViewById<TextView>(R.id.tv_title).text = String.format(getString(R.string.tip_invite_someone),
            viewModel.getAnchorInfo().profile?.nickname
        )
        SoundPlayer.getInstance().playCallSound()
        startWaves()
        // Special-type users can hang up at once. Others wait 5000 ms for showHangUpTask, and
        // during that time handleKeyEvent swallows back if the button is INVISIBLE.
        if (UserInfoMannager.isSpecialType()){
            requireView().findViewById<ImageView>(R.id.iv_hang_up).visibility = View.VISIBLE
        }else{
            handler.postDelayed(showHangUpTask, 5000)
        }
    }
    /**
     * Initialized when the fragment is constructed, so it already exists when initView posts it,
     * even though it is declared below.
     */
    private val showHangUpTask = Runnable {
        requireView().findViewById<ImageView>(R.id.iv_hang_up).visibility = View.VISIBLE
    }
    inner class ScreenBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Unlike the incoming-call screen, both cases also finish the activity after
            // cancelling; SCREEN_ON is registered but ignored.
            if (Intent.ACTION_SCREEN_OFF == action) { //灭屏
                viewModel.cancelCall()
                activity?.finish()
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                viewModel.cancelCall()
                activity?.finish()
            }
        }

    }

    override fun shareViewModelWithActivity(): Boolean {
        return true
    }
}
