/*
 * Inflates the foot bar's layout into itself and turns each entry's tap into one call on a single
 * FootTabCallListener. The setters switch single entries and unread dots on or off. All entries
 * are found by id inside the layout inflated in init, so every method works only on the children
 * of view_viewer_foot. The listener can be set at any time after construction, because the click
 * handlers read it only when a tap happens.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.galmeto.live.R

/**
 * The viewer's bar at the foot of the room: say something, private messages (with a dot while
 * there are unread ones), share, daily tasks (with a dot while one can be claimed), link mic,
 * the game and gifts. Taps go to the FootTabCallListener.
 */
class ViewerFootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface FootTabCallListener {
        /** The say-something entry. */
        fun onHostAvatarClick()

        fun openChat()

        fun onShareClick()

        fun onDailyTaskClick()

        fun onLinkMicClick()

        /** The gift entry. */
        fun onHostVisit()

        fun onGameClick()
    }

    /**
     * Null until setFootTabListener is called; taps before then reach no one because of the safe
     * calls.
     */
    private var listener: FootTabCallListener? = null

    /** The gift entry, where a sent gift's coin effect lands. */
    @JvmField
    var giftView: View? = null

    init {
        inflate(context, R.layout.view_viewer_foot, this)
        // Kept in a field so callers can find where the gift entry sits; its own tap is wired
        // below.
        giftView = findViewById(R.id.ivFootGift)
        // Each handler reads the listener field when the tap happens, not when init runs, so a
        // listener set later still gets these taps.
        findViewById<View>(R.id.tvFootSay).setOnClickListener { listener?.onHostAvatarClick() }
        findViewById<View>(R.id.ivFootMessage).setOnClickListener { listener?.openChat() }
        findViewById<View>(R.id.ivFootShare).setOnClickListener { listener?.onShareClick() }
        findViewById<View>(R.id.ivFootTask).setOnClickListener { listener?.onDailyTaskClick() }
        findViewById<View>(R.id.ivFootLinkMic).setOnClickListener { listener?.onLinkMicClick() }
        findViewById<View>(R.id.ivFootGame).setOnClickListener { listener?.onGameClick() }
        giftView?.setOnClickListener { listener?.onHostVisit() }
    }

    /**
     * Replaces any earlier listener; only the last one set gets taps.
     */
    fun setFootTabListener(listener: FootTabCallListener) {
        this.listener = listener
    }

    fun setGameVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the other entries of the LinearLayout close up over the
        // hidden one's space.
        findViewById<View>(R.id.ivFootGame).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The unread dot of private messages. */
    fun setShowState(show: Boolean) {
        findViewById<View>(R.id.vFootMessageDot).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTaskDotVisible(show: Boolean) {
        findViewById<View>(R.id.vFootTaskDot).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setLinkMicEnable(enable: Boolean) {
        // Hides the link-mic entry altogether (GONE) instead of greying it out, so it also frees
        // its space in the bar.
        findViewById<View>(R.id.ivFootLinkMic).visibility = if (enable) View.VISIBLE else View.GONE
    }

    /** Whether the viewer may follow from the room (not during a PK, nor a robot host). */
    fun setFollowable(followable: Boolean) {
        // Changes only this bar's own enabled state, which other code can read back through
        // isEnabled. The entries' click handlers set in init are left as they are.
        isEnabled = followable
    }
}
