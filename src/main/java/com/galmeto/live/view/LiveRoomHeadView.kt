/*
 * Fills the room header from the host's model and then updates its pieces one by one as the room
 * reports them. The lazily found views are wired in onFinishInflate, so the view expects to be
 * inflated from a layout that has these ids. Members are kept as a private copy shown in three
 * avatar slots, and every tap goes to the callback from setHeadViewListener.
 */
package com.galmeto.live.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MamberModel
import com.galmeto.live.R

/**
 * The room's header: the host (avatar, name, follow), the audience count and its first three
 * members, the host's pearls, the hot rank, the ranking and guard entries, and the countdown of
 * the double-level time. Taps go to the HeadViewCallBack.
 */
class LiveRoomHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface HeadViewCallBack {
        fun onFansRankClick()

        fun onFollowClick()

        /**
         * Receives a uid: the host's from the avatar, or a member's from a top slot.
         */
        fun onHeadClick(conversation: String)

        fun onRankingClick()

        fun onHotRankClick()

        fun onGuardClick()
    }

    private var callBack: HeadViewCallBack? = null
    private var hostUid = ""
    private var roomType = 1
    private var shellCount = 0f
    private var guardWeek: GuardWeek? = null
    /**
     * Gives the avatars their order; slot i shows entry i.
     */
    private var members: MutableList<MamberModel> = mutableListOf()
    private var countdown: CountDownTimer? = null

    private val avatar by lazy { findViewById<ImageView>(R.id.ivHeadAvatar) }
    private val name by lazy { findViewById<TextView>(R.id.tvHeadName) }
    private val people by lazy { findViewById<TextView>(R.id.tvHeadPeople) }
    private val follow by lazy { findViewById<TextView>(R.id.tvHeadFollow) }
    private val shell by lazy { findViewById<TextView>(R.id.tvHeadShell) }
    private val hotRank by lazy { findViewById<TextView>(R.id.tvHeadHotRank) }
    private val countdownText by lazy { findViewById<TextView>(R.id.tvHeadCountdown) }
    private val tops by lazy { listOf(R.id.contributionTop1, R.id.contributionTop2, R.id.contributionTop3).map { findViewById<ImageView>(it) } }

    override fun onFinishInflate() {
        super.onFinishInflate()
        avatar.setOnClickListener { callBack?.onHeadClick(hostUid) }
        follow.setOnClickListener { callBack?.onFollowClick() }
        shell.setOnClickListener { callBack?.onFansRankClick() }
        hotRank.setOnClickListener { callBack?.onHotRankClick() }
        findViewById<View>(R.id.tvHeadRanking).setOnClickListener { callBack?.onRankingClick() }
        findViewById<View>(R.id.tvHeadGuard).setOnClickListener { callBack?.onGuardClick() }
        // Tapping an empty slot does nothing.
        tops.forEachIndexed { i, view -> view.setOnClickListener { members.getOrNull(i)?.uid?.let { callBack?.onHeadClick(it) } } }
    }

    fun setHeadViewListener(listener: HeadViewCallBack) {
        callBack = listener
    }

    /** 0 for the host's own room (no follow button), 1 for a viewer. */
    fun setRoomType(type: Int) {
        roomType = type
        // Only type 0 hides the button here; any other type leaves it as it is until setFollowed
        // runs.
        follow.visibility = if (type == 0) View.GONE else follow.visibility
    }

    fun bindData(liveModel: LiveModel, roomInfo: EntenModel) = setRoomInfo(liveModel, roomInfo)

    fun setRoomInfo(liveModel: LiveModel, roomInfo: EntenModel) {
        hostUid = liveModel.host.uid
        name.text = liveModel.host.username
        Glide.with(this).load(liveModel.host.avatar).placeholder(R.drawable.default_circle_small).into(avatar)
        setFollowed(roomInfo.isFollowed)
    }

    fun setFollowed(followed: Boolean) {
        // Shown only to a viewer who does not follow the host yet.
        follow.visibility = if (followed || roomType == 0) View.GONE else View.VISIBLE
    }

    fun setPeopleText(text: String) {
        people.text = text
    }

    /** The first three members' avatars. */
    fun setMemberList(list: List<MamberModel>?) {
        // A null list clears the slots. The list is copied, so removals never touch the caller's
        // list.
        members = list.orEmpty().toMutableList()
        showMembers()
    }

    /** The user uid left: their avatar goes. */
    fun setLeftUser(uid: String?) {
        // Every entry with that uid is removed and later members move up, so removing the first
        // one shows the second, third and fourth in the three slots. Nothing is redrawn if no one
        // matched.
        if (members.removeAll { it.uid == uid }) showMembers()
    }

    private fun showMembers() {
        tops.forEachIndexed { i, view ->
            val member = members.getOrNull(i)
            view.visibility = if (member == null) View.GONE else View.VISIBLE
            if (member != null) Glide.with(this).load(member.avatar).placeholder(R.drawable.default_circle_small).into(view)
        }
    }

    fun setShellCount(count: Float) {
        shellCount = count
        // Shown with one decimal in the default locale, so 12.34 shows as 12.3; the raw value is
        // kept for getShellCount.
        shell.text = context.getString(R.string.room_head_shell, String.format("%.1f", count))
    }

    fun getShellCount() = shellCount

    fun setGuardWeek(week: GuardWeek?) {
        guardWeek = week
    }

    fun getGuardWeek() = guardWeek

    /** The rank's name (e.g. the hot list) and the room's place in it. */
    fun setRankText(rankName: String?, index: String) {
        // A null name becomes empty, so only the index shows in the pattern.
        hotRank.text = context.getString(R.string.room_head_rank, rankName ?: "", index)
    }

    fun getDisplayText(): String = hotRank.text.toString()

    /** Counts down seconds of double-level time; nothing shows for 0 or less. */
    fun setCountdown(seconds: Long) {
        // The old timer is stopped first, so only one timer ever updates the text.
        countdown?.cancel()
        if (seconds <= 0) {
            countdownText.visibility = View.GONE
            return
        }
        countdownText.visibility = View.VISIBLE
        countdown = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(left: Long) {
                // Minutes and seconds left; for example, 125000 ms gives 2 and 5.
                countdownText.text = context.getString(R.string.room_head_double, left / 60000, left / 1000 % 60)
            }

            override fun onFinish() {
                countdownText.visibility = View.GONE
            }
        }.start()
    }

    /** 1 while the room is on screen, 0 when it is not, as the heartbeat reports it. */
    fun getRoomStatus() = if (isShown) 1 else 0

    fun reset() {
        // The host's name, avatar and follow state are kept; the timer, members, guard week,
        // shells and texts are cleared.
        countdown?.cancel()
        members.clear()
        showMembers()
        guardWeek = null
        shellCount = 0f
        hotRank.text = ""
        people.text = ""
    }

    fun release() = reset()
}
