/*
 * Runs the viewer's side of a video call over an EmptyFragment page and the UserCoverFragment
 * overlay. Once the base setup in initData has run, it observes callEnd on the shared
 * ViewerVcRoomVm and opens the viewer's end screen.
 */
package com.dramevik.chat.pages.call.room.video.viewer

import androidx.lifecycle.Observer
import androidx.fragment.app.Fragment
import com.dramevik.chat.pages.EmptyFragment
import com.dramevik.chat.pages.call.ViewerCallEndActivity
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity
import com.dramevik.chat.pages.call.room.vm.ViewerVcRoomVm

class ViewerVideoChatActivity : AbsVideoChatActivity<ViewerVcRoomVm>() {
    /**
     * The list is built when the activity is created, so each activity instance gets its own
     * fragment objects.
     */
    override val fragments: List<Fragment> = listOf(
            EmptyFragment(),
            UserCoverFragment()
        )

    override fun initData() {
        super.initData()

        viewModel.callEnd.observe(this, Observer {
            // The end screen shows the peer's profile, the call duration and the remote uid, and
            // this observer then finishes the activity.
            ViewerCallEndActivity.start(
                this@ViewerVideoChatActivity,
                viewModel.peerUserInfo.profile.nickname,
                viewModel.peerUserInfo.profile.uid,
                viewModel.peerUserInfo.profile.cover,
                viewModel.callDuration,
                viewModel.remoteUid
            )
            finish()
        })
    }
}
