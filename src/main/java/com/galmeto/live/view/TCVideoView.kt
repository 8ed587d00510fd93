package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.rtmp.ui.TXCloudVideoView

/** The room's video surface: where the player draws the host's stream or the pusher the camera. */
class TCVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TXCloudVideoView(context, attrs)
