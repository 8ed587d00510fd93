/*
 * Runs the anchor's side of a video call over two pages, an EmptyFragment and AnchorCoverFragment.
 * It watches the room view model: when callEnd fires, it opens LiverEndActivity with the local
 * user's profile and the call length, then closes itself. remoteVideoVisible shows or hides the
 * remote render view. When the video pager appears, a check is scheduled three seconds later that
 * warns if no remote user has joined.
 */
package com.dramevik.chat.pages.call.room.video.liver

import androidx.lifecycle.Observer
import androidx.fragment.app.Fragment
import android.view.View
import com.dramevik.chat.R
import com.dramevik.chat.ext.showMessage
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.pages.EmptyFragment
import com.dramevik.chat.pages.call.LiverEndActivity
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity
import com.dramevik.chat.pages.call.room.view.AgoraRomoteRenderView
import com.dramevik.chat.pages.call.room.vm.AnchorVchatRoomVm

class AnchorVideoChatActivity : AbsVideoChatActivity<AnchorVchatRoomVm>() {
    override val fragments: List<Fragment> = listOf(
            EmptyFragment(),
            AnchorCoverFragment()
        )

    override fun initData() {
        super.initData()
        viewModel.callEnd.observe(this, Observer {
            // The call id is read when the end event arrives, not when the observer is registered.
            val callId = viewModel.callId
            LiverEndActivity.start(
                this@AnchorVideoChatActivity,
                callId,
                UserInfoMannager.getUserId(),
                UserInfoMannager.getNickname(),
                viewModel.callDuration.toString(),
                UserInfoMannager.getAvatar(),
                false
            )
            finish()
        })
        viewModel.remoteVideoVisible.observe(this, Observer {
            val remoteView = findViewById<AgoraRomoteRenderView>(R.id.remote_view)
            // The !! throws if the LiveData ever emits null.
            if (it!!) {
                remoteView.visibility = View.VISIBLE
            } else {
                remoteView.visibility = View.GONE
            }
        })
    }
    override fun showVideoPager() {
        super.showVideoPager()
        toggleWindowLayout()
        uiHandler.postDelayed(Runnable {
            // A remoteUid of 0 means no remote user has joined yet, so the waiting message appears
            // only when nobody has joined within the 3000 ms delay.
            if (viewModel.remoteUid == 0) {
                showMessage(getString( (R.string.chat_waiting)))
            }
        }, 3000)
    }
}
