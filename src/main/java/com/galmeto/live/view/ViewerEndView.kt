/*
 * Fills the end-of-live panel with the host's name and avatar, and sends taps on its back button
 * to a ClickBackListener. Both methods look up their child views by id each time they are called.
 * The panel must therefore already hold tvEndName, ivEndAvatar and tvEndBack before either method
 * runs.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.live.R

/** Shown over the room when its live has ended: the host and a way back. */
class ViewerEndView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface ClickBackListener {
        fun onClickBack()
    }

    fun setHostInfo(name: String?, avatar: String?) {
        findViewById<TextView>(R.id.tvEndName).text = name
        // The placeholder stays up until the avatar has loaded, and stays when it cannot be
        // loaded.
        Glide.with(this).load(avatar).placeholder(R.drawable.default_circle_small).into(findViewById<ImageView>(R.id.ivEndAvatar))
    }

    fun setClickBackListener(listener: ClickBackListener) {
        // Each call replaces the listener set by the one before, because a view keeps only one
        // click listener.
        findViewById<TextView>(R.id.tvEndBack).setOnClickListener { listener.onClickBack() }
    }
}
