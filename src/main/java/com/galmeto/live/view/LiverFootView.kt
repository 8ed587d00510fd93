/*
 * Inflates the foot bar, wires each button to one method of the FootTabCallListener, and switches
 * the PK buttons by state. The share flag is only stored here, for whoever builds the more menu.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.galmeto.live.R

/**
 * The host's bar at the foot of the room: say something, private messages, PK, the game and the
 * more menu. Its state is 1 out of a PK (invite shown), 2 in a PK (end shown) and 3 in the PK's
 * punishment time after a win (stop shown). Taps go to the FootTabCallListener.
 */
class LiverFootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface FootTabCallListener {
        fun onGameTabClicked()

        fun onChatTabClicked()

        /** The private messages. */
        fun onRefreshTabClicked()

        fun onMoreTabClicked()

        fun onPkStopClicked()

        fun onPkEndClicked()

        fun onPkInviteClicked()
    }

    /**
     * Until setState runs, the buttons look as the layout has them, while state already reads 1.
     */
    var state = 1
        private set

    private var listener: FootTabCallListener? = null

    /** The more entry, where a gift's coin effect lands. */
    @JvmField
    var roomView: View? = null

    init {
        inflate(context, R.layout.view_liver_foot, this)
        // The more button is also the target of the coin effect.
        roomView = findViewById(R.id.ivFootMore)
        findViewById<View>(R.id.tvFootChat).setOnClickListener { listener?.onChatTabClicked() }
        findViewById<View>(R.id.ivFootPrivate).setOnClickListener { listener?.onRefreshTabClicked() }
        findViewById<View>(R.id.ivFootPk).setOnClickListener { listener?.onPkInviteClicked() }
        findViewById<View>(R.id.tvFootPkEnd).setOnClickListener { listener?.onPkEndClicked() }
        findViewById<View>(R.id.tvFootPkStop).setOnClickListener { listener?.onPkStopClicked() }
        findViewById<View>(R.id.ivFootGame).setOnClickListener { listener?.onGameTabClicked() }
        // roomView is the more button just found, so this wires the more menu.
        roomView?.setOnClickListener { listener?.onMoreTabClicked() }
    }

    fun setFootTabCallListener(listener: FootTabCallListener) {
        this.listener = listener
    }

    fun setState(state: Int) {
        this.state = state
        // Exactly one PK button shows for states 1 to 3; any other value hides all three.
        findViewById<View>(R.id.ivFootPk).visibility = if (state == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvFootPkEnd).visibility = if (state == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvFootPkStop).visibility = if (state == 3) View.VISIBLE else View.GONE
    }

    fun setGameEnabled(enabled: Boolean) {
        // Hides the game button entirely rather than disabling it.
        findViewById<View>(R.id.ivFootGame).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /** Kept for the more menu, which offers share only in a public room. */
    var shareEnabled = true
        private set

    fun setShareEnabled(enabled: Boolean) {
        // Only stored; nothing in this view reads it.
        shareEnabled = enabled
    }

    /** The unread dot of private messages. */
    fun setShow(show: Boolean) {
        // Only the dot changes; the private button itself stays.
        findViewById<View>(R.id.vFootPrivateDot).visibility = if (show) View.VISIBLE else View.GONE
    }
}
