/*
 * Shows a small square popup with video and photo buttons that spring out from a central circle
 * button when shown. On dismiss they slide back and fade. Both show methods call animate(true)
 * right after the window appears. dismiss runs animate(false) on the main thread, waits 200ms (the
 * slide length), and only then really closes the window. Callers set photoAction and videoAction;
 * each runs before its button starts the dismissal.
 */
package com.talbevia.live.activity.main.homepage.pages.circle

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow

import com.quararen.ut.ViewUtil
import com.talbevia.live.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PubCirclePopouwindow(
    val context: Context
) : PopupWindow(context) {
    val rootView = LayoutInflater.from(context).inflate(R.layout.popup_pub_circle, null)!!
    private val circleButton = rootView.findViewById<View>(com.dramevik.chat.R.id.flPubCircle)
    private val videoButton = rootView.findViewById<View>(R.id.flPubVideo)
    private val photoButton = rootView.findViewById<View>(R.id.flPubPhoto)

    init {
        contentView = rootView
        width = ViewUtil.dp2px(170F)
        height = ViewUtil.dp2px(170F)
        // Focus, outside touchability and a transparent background drawable together let a touch
        // outside the window close it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isOutsideTouchable = true
        videoButton.setOnClickListener {
            videoAction?.invoke()
            dismiss()
        }

        photoButton.setOnClickListener {
            photoAction?.invoke()
            dismiss()
        }

        // The central button has no action of its own; it only closes the popup.
        circleButton.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        // Play the closing animation before the window is actually dismissed
        GlobalScope.launch(Dispatchers.Main) {
            animate(false)
            // 200ms equals the closing slide duration, so the window stays until the buttons are
            // back in place.
            delay(200)
            super@PubCirclePopouwindow.dismiss()
        }
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        animate(true)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        animate(true)
    }

    /**
     * Stays null unless a caller sets it, in which case the photo button only dismisses.
     */
    var photoAction: (() -> Unit)? = null

    var videoAction: (() -> Unit)? = null

    @SuppressLint("ObjectAnimatorBinding")
    private fun animate(isIn: Boolean) {
        circleButton.isSelected = isIn
        // Each button travels 80dp: video upward through negative translationY, photo leftward
        // through negative translationX. The OvershootInterpolator makes them pass the end point
        // slightly before settling.
        val v = ViewUtil.dp2px(80F).toFloat()
        val set = AnimatorSet()
        if (isIn) {
            val videoAnim =
                ObjectAnimator.ofFloat(videoButton, "translationY", 0f, -v)
            val photoAnim =
                ObjectAnimator.ofFloat(photoButton, "translationX", 0f, -v)
            videoAnim.duration = 200L
            photoAnim.duration = 200L
            videoAnim.interpolator = OvershootInterpolator()
            photoAnim.interpolator = OvershootInterpolator()
            set.play(videoAnim).with(photoAnim)
        } else {

            val videoAnim =
                ObjectAnimator.ofFloat(videoButton, "translationY", -v, 0f)
            val photoAnim =
                ObjectAnimator.ofFloat(photoButton, "translationX", -v, 0f)
            val photoAlpha =
                ObjectAnimator.ofFloat(photoButton, "alpha", 1f, 0f)
            val videoAlpha =
                ObjectAnimator.ofFloat(videoButton, "alpha", 1f, 0f)
            // The circle button is hidden at once, while the other two fade over 100ms, half the
            // 200ms slide.
            circleButton.visibility = View.GONE
            videoAlpha.duration = 100L
            photoAlpha.duration = 100L
            videoAnim.duration = 200L
            photoAnim.duration = 200L
            set.play(videoAnim).with(photoAnim).with(photoAlpha).with(videoAlpha)
        }
        set.start()
    }


}
