/*
 * A test activity that mounts a game panel fragment into a single FrameLayout and records what the
 * panel asks of the room. show() sets the arguments and the callback before adding the fragment,
 * so the panel has both when it attaches. The companion moves the back end's game clock through a
 * game_clock_offset kept in the back-end state.
 */
package standin.start

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.galmeto.base.bean.EntenModel
import com.galmeto.live.room.struggle.BaseGameFragment

/**
 * Hosts a room's game panel in a plain activity the way the live room adds it: the anchor's uid and
 * the room info as arguments, a visible callback, added to a container and then loaded.
 */
class GameHost : AppCompatActivity() {
    /** What the panel asked of the room, in order (show, hide, chat). */
    val asked = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }

    fun show(game: BaseGameFragment<*>, auid: String, gameType: Int) {
        game.arguments = Bundle().apply {
            putString("auid", auid)
            putSerializable("entermodel", EntenModel().apply { game_type = gameType })
        }
        game.setVisibleCallback(object : BaseGameFragment.VisibleCallback() {
            override fun onShow() { asked += "show" }
            override fun onHide() { asked += "hide" }
            override fun onSendMessage() { asked += "chat" }
        })
        supportFragmentManager.beginTransaction().add(CONTAINER, game, gameType.toString()).commitAllowingStateLoss()
        // Runs the add right away, so the fragment is attached before loadGame is called.
        supportFragmentManager.executePendingTransactions()
        // show() calls loadGame only for game type 0.
        if (gameType == 0) game.loadGame()
    }

    companion object {
        const val CONTAINER = 0x7f0f0001

        /** Moves the back end's game clock to this second of a minute (the minute after now). */
        fun clockAt(second: Double) {
            val now = System.currentTimeMillis()
            // Rounds down to the current minute, adds one minute, then adds the seconds. At
            // 12:00:40 with second 10.5, the target is 12:01:10.5 and the offset is 30.5 s.
            val target = (now / 60000 + 1) * 60000 + (second * 1000).toLong()
            Backend.state.addProperty("game_clock_offset", target - now)
        }

        /** Moves the back end's game clock on by this many seconds. */
        fun clockOn(seconds: Double) {
            // Starts from zero when no offset has been set, and otherwise adds to the one clockAt
            // left. A negative value moves the clock back.
            val offset = Backend.state.get("game_clock_offset")?.asLong ?: 0
            Backend.state.addProperty("game_clock_offset", offset + (seconds * 1000).toLong())
        }
    }
}
