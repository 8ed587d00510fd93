/*
 * Runs one side of a paid call from placing or receiving it until it ends. On the calling side,
 * the result of startCall arrives in callLiveData, which stores callId and sends the invite. The
 * peer's IM signals arrive through onNewMessages and are matched on sender and callId. talk starts
 * the per-minute runnable, and end sends the final signal, shows the reason and finishes.
 * onDestroy stops the runnable and removes the IM listener, so neither outlives the screen.
 */
package com.quararen.peiliao.call

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.toast.ToastUtil
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener

/**
 * The 1v1 paid video call with peerId. The calling side (isActiveCall) places the call on the back
 * end, invites the peer over IM and, once the peer accepts, pays each minute as it starts; the
 * called side (callId given) accepts or refuses. Either side hangs up. The video itself is a
 * stand-in: no picture, the peer's avatar stands on a dark screen.
 */
@Route(path = "/peiliao/VideoChatActivity")
class VideoChatActivity : BaseActivity<VideoChatViewModel>(), TIMMessageListener {
    private val peerId by lazy { intent.getStringExtra("peerId") ?: "" }
    private val isActiveCall by lazy { intent.getBooleanExtra("isActiveCall", false) }
    /**
     * Empty until the back end assigns it on the calling side or the intent supplies it on the
     * called side; signals carrying another id are ignored.
     */
    private var callId = ""
    private var minutes = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs at once when talking starts and then every 60 seconds: minute 1 is counted and charged
     * immediately, minute 2 one minute later, and so on. Only the caller is charged.
     */
    private val minute = object : Runnable {
        override fun run() {
            minutes++
            findViewById<TextView>(R.id.tvCallTime).text = getString(R.string.call_minutes, minutes)
            if (isActiveCall) viewModel.chargeMinute(callId)
            handler.postDelayed(this, 60_000)
        }
    }

    override fun requestLayoutId() = R.layout.activity_video_chat

    override fun setViewData(savedInstanceState: Bundle?) {
        TIMManager.getInstance().addMessageListener(this)
        viewModel.loadPeer(peerId.toIntOrNull() ?: 0)
        findViewById<View>(R.id.btHangUp).setOnClickListener { end(CallSignal.HANGUP, null) }
        if (isActiveCall) {
            state(R.string.call_placing)
            viewModel.startCall(peerId)
        } else {
            callId = intent.getStringExtra("callId") ?: ""
            state(R.string.call_incoming)
            findViewById<View>(R.id.llAnswer).visibility = View.VISIBLE
            findViewById<View>(R.id.btAccept).setOnClickListener {
                CallSignal.send(peerId, CallSignal.ACCEPT, callId)
                // The accept signal goes out before this side starts talking; the caller starts
                // its own timer when the signal reaches it.
                talk()
            }
            findViewById<View>(R.id.btRefuse).setOnClickListener { end(CallSignal.REFUSE, null) }
        }
    }

    override fun observeLiveData() {
        viewModel.peerLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.tvPeerName).text = it.nickname
            ImageLoader.with(this).load(it.avatar).into(findViewById<ImageView>(R.id.ivPeerAvatar))
        })
        viewModel.callLiveData.observe(this, Observer {
            callId = it.callId
            CallSignal.send(peerId, CallSignal.INVITE, callId)
            state(R.string.call_waiting)
        })
        // A back-end failure before any callId exists ends without a signal, because the peer has
        // not been invited yet; a later failure, such as a failed minute charge, hangs up on the
        // peer.
        viewModel.endLiveData.observe(this, Observer { end(if (callId.isEmpty()) null else CallSignal.HANGUP, it) })
    }

    override fun onNewMessages(msgs: List<TIMMessage>): Boolean {
        msgs.filter { it.sender == peerId }.mapNotNull { CallSignal.read(it) }.filter { it.second == callId }.forEach { (signal, _) ->
            when (signal) {
                CallSignal.ACCEPT -> talk()
                CallSignal.REFUSE -> end(null, getString(R.string.call_refused))
                CallSignal.HANGUP -> end(null, getString(R.string.call_peer_hung_up))
            }
        }
        // Returning false leaves the messages to other listeners as well.
        return false
    }

    private fun state(text: Int) {
        findViewById<TextView>(R.id.tvCallState).text = getString(text)
    }

    private fun talk() {
        findViewById<View>(R.id.llAnswer).visibility = View.GONE
        state(R.string.call_talking)
        handler.post(minute)
    }

    /** Ends the call, telling the peer with signal (when given) and the user why (when given). */
    private fun end(signal: String?, reason: String?) {
        // A second end while finishing does nothing, so only one final signal is sent.
        if (isFinishing) return
        signal?.let { CallSignal.send(peerId, it, callId) }
        reason?.takeIf { it.isNotEmpty() }?.let { ToastUtil.show(this, it) }
        finish()
    }

    override fun onBackPressed() {
        end(CallSignal.HANGUP, null)
    }

    override fun onDestroy() {
        handler.removeCallbacks(minute)
        TIMManager.getInstance().removeMessageListener(this)
        super.onDestroy()
    }
}
