/*
 * Base of the room's game panels. It holds the callback through which a panel tells the room it
 * shows or hides, a few round flags, and helpers for sound, card flips and closing. loadGame,
 * refresh and startGame all end in requestGameTime, which subclasses override. closeGame tells the
 * room before it removes the fragment.
 */
package com.galmeto.live.room.struggle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.view.View
import com.galmeto.base.BaseFragment
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * A game panel of the live room. The room hands it the anchor's uid ("auid") and the room info
 * ("entermodel") as arguments and a [VisibleCallback] that makes room for the panel while it shows.
 */
abstract class BaseGameFragment<VM : BaseViewModel> : BaseFragment<VM>() {

    /**
     * Set by the room; while it is null, closing still removes the panel.
     */
    @JvmField
    protected var visibleCallback: VisibleCallback? = null

    /** Round flags the room clears when the anchor changes the game. */
    @JvmField
    protected var visibleFlag = false
    protected var pending = false
    protected var betLocked = false

    fun isBetLocked() = betLocked

    fun setVisibleCallback(callback: VisibleCallback?) {
        visibleCallback = callback
    }

    /** Closes the panel: takes it out of its host and gives the room its space back. */
    open fun closeGame() {
        // The room is told first, then the fragment is removed; when the panel is not added, only
        // the callback runs.
        visibleCallback?.onHide()
        // State loss is allowed, so a close that comes after the activity saved its state still
        // goes through.
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** Plays a sound of the panel at volume percent (0–100). */
    protected fun playSound(volume: Int, rawId: Int) {
        // With no context, or a sound that cannot be created, nothing plays.
        val player = MediaPlayer.create(context ?: return, rawId) ?: return
        // Percent becomes a gain from 0 to 1; for example, 40 gives 0.4 on both channels.
        player.setVolume(volume / 100f, volume / 100f)
        // Every call makes its own player, which is freed when it finishes.
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    /** Called by a panel once it has torn down its own rounds and views: the panel closes. */
    protected fun onGameReleased() = closeGame()

    /** Starts the panel's round loop once it is added (the room calls it for sanguo). */
    open fun loadGame() = requestGameTime()

    /** Asks the back end where the round stands; a panel that keeps its own clock starts from the answer. */
    open fun requestGameTime() {}

    /** Called after the panel has opened the pay dialog. */
    protected open fun onRechargeShown() {}

    /**
     * Turns a card over with a half-turn each way: the face of cardRoot that shows (the back, or
     * else the front) turns away, then the other face turns in.
     */
    protected fun flipCard(cardRoot: View, front: View, frontId: Int, back: View, backId: Int) {
        val from = cardRoot.findViewById(if (back.visibility == View.VISIBLE) backId else frontId) ?: back
        val to = if (from === back) front else back
        // The old face turns from 0 to 90 degrees in 300 ms, the faces swap, and the new face
        // turns from -90 to 0 in another 300 ms: 600 ms in all.
        ObjectAnimator.ofFloat(from, "rotationY", 0f, 90f).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    from.visibility = View.GONE
                    to.visibility = View.VISIBLE
                    ObjectAnimator.ofFloat(to, "rotationY", -90f, 0f).setDuration(300).start()
                }
            })
            start()
        }
    }

    open fun refresh() = loadGame()

    open fun startGame() = loadGame()

    /** The room's side of the panel: the panel shows or hides, or the user wants to chat. */
    abstract class VisibleCallback {
        abstract fun onShow()
        abstract fun onHide()
        abstract fun onSendMessage()
        open fun onShown() = onShow()
        open fun onGameShow() = onShow()
        open fun onChatClick() = onSendMessage()
    }
}
