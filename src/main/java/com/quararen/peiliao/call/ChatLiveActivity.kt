/*
 * Shows a user's nickname and avatar from the intent extras and opens the video call screen as the
 * calling side. The button passes uid as peerId with isActiveCall set to true, which makes
 * VideoChatActivity place the call and send the invitation.
 */
package com.quararen.peiliao.call

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.prouter.PRouter

/** The user just greeted (uid, avatar, nickname), from whom a video call can be placed. */
@Route(path = "/webrtc/ChatLiveActivity")
class ChatLiveActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_live)
        // A missing uid becomes an empty string, which is still passed on as peerId.
        val uid = intent.getStringExtra("uid") ?: ""
        title = intent.getStringExtra("nickname")
        findViewById<TextView>(R.id.tvChatName).text = intent.getStringExtra("nickname")
        ImageLoader.with(this).load(intent.getStringExtra("avatar")).into(findViewById<ImageView>(R.id.ivChatAvatar))
        findViewById<TextView>(R.id.btVideoCall).setOnClickListener {
            PRouter.navigate(this, ARouter.getInstance().build("/peiliao/VideoChatActivity").withString("peerId", uid).withBoolean("isActiveCall", true))
        }
    }
}
