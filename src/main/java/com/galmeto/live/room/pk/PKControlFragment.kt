/*
 * Shows a PK between two hosts as a panel fragment over the room. reloadData() fetches the state
 * once the view exists; showPkData() draws the scores and keeps both sides for avatar taps, the
 * win check and endPk(). countDown() runs one timer at a time for the time left or the punishment
 * time. notifyResult() shows a result (type 1) or, for type 2, tells the callback and removes the
 * panel. pause() and resume() only stop and restart the text updates.
 */
package com.galmeto.live.room.pk

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.galmeto.base.bean.PKAvatarBean
import com.galmeto.base.bean.ServicePkEndBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * The PK panel over a room: the two hosts' scores as a bar, the time left, then the result and
 * the punishment time; when the PK is over (result type 2) it tells the room and leaves.
 */
class PKControlFragment : Fragment() {

    interface Callback {
        fun onAvatarClick(data: PKAvatarBean)

        fun onLiveChange(pkModel: com.galmeto.base.bean.LiveModel)

        fun onPkFinished()
    }

    companion object {
        @JvmStatic
        fun newInstance(pkUidFlag: String, curVipBuyGrabUid: String, grabTag: Boolean, pkStartTimeout: Boolean, grabStatus: Boolean) =
            PKControlFragment().apply {
                // Keeps the PK values in the fragment arguments; reloadData() reads the pkUidFlag
                // back from them.
                arguments = bundleOf("pkUidFlag" to pkUidFlag, "curVipBuyGrabUid" to curVipBuyGrabUid, "grabTag" to grabTag,
                    "pkStartTimeout" to pkStartTimeout, "grabStatus" to grabStatus)
            }
    }

    /**
     * Set through setCallback, and may stay null; every callback call is null-safe.
     */
    private var callback: Callback? = null
    private var timer: CountDownTimer? = null
    /**
     * Only blocks text updates. The timer keeps running, so the time shown after resume() is still
     * right.
     */
    private var paused = false
    /**
     * Null until the first showPkData. Avatar taps do nothing until then, and endPk() sends an
     * empty uid for the other side.
     */
    private var self: PKAvatarBean? = null
    private var other: PKAvatarBean? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_pk_control, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tvPkSelf).setOnClickListener { self?.let { callback?.onAvatarClick(it) } }
        view.findViewById<View>(R.id.tvPkOther).setOnClickListener { other?.let { callback?.onAvatarClick(it) } }
        reloadData()
    }

    /** The PK's state from the back end (scores and the seconds left). */
    @SuppressLint("CheckResult")
    fun reloadData() {
        // Without pkUidFlag nothing is fetched.
        val rid = arguments?.getString("pkUidFlag") ?: return
        ReposityManager.getInstance().getRepository(RoomReposity::class.java).getPkInfo(rid).subscribe({
            // The answer may come after the view is gone, so drawing and counting only run while
            // it exists.
            if (view != null) {
                showPkData(it.thisUidData, it.otherUidData)
                countDown(it.timeLeft, R.string.room_pk_time_left)
            }
        }, { it.printStackTrace() })
    }

    fun showPkData(self: PKAvatarBean?, other: PKAvatarBean?) {
        val root = view ?: return
        this.self = self
        this.other = other
        root.findViewById<TextView>(R.id.tvPkSelf).text = getString(R.string.room_pk_side, self?.nickname ?: "", self?.score ?: 0)
        root.findViewById<TextView>(R.id.tvPkOther).text = getString(R.string.room_pk_side, other?.nickname ?: "", other?.score ?: 0)
        val total = (self?.score ?: 0) + (other?.score ?: 0)
        // For example, 30 against 10 gives a total of 40 and a bar of 30*100/40 = 75. A total of 0
        // shows the bar at 50.
        root.findViewById<ProgressBar>(R.id.pbPkScore).progress = if (total == 0L) 50 else ((self?.score ?: 0) * 100 / total).toInt()
    }

    /** A result of the PK: type 1 the fight ended (winner suid, empty for a draw), type 2 the PK is over; abnormal when it broke off. */
    fun notifyResult(suid: String?, type: Int, abnormal: Int) {
        val root = view ?: return
        val result = root.findViewById<TextView>(R.id.tvPkResult)
        when (type) {
            1 -> {
                result.visibility = View.VISIBLE
                // A broken-off fight wins over every other result, and an empty or null suid is a
                // draw before any win check.
                result.text = when {
                    abnormal == 1 -> getString(R.string.room_pk_abnormal)
                    suid.isNullOrEmpty() -> getString(R.string.room_pk_draw)
                    // The winner is compared with the uid of this room's side, as text.
                    suid == self?.uid?.toString() -> getString(R.string.room_pk_win)
                    else -> getString(R.string.room_pk_lose)
                }
            }
            2 -> {
                timer?.cancel()
                callback?.onPkFinished()
                // Allowing state loss lets the panel be removed even after the activity saved its
                // state. Any type other than 1 or 2 does nothing.
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    /** The host ends the PK now; the back end tells both rooms (type 2), which closes the panel. */
    @SuppressLint("CheckResult")
    fun endPk() {
        ReposityManager.getInstance().getRepository(RoomReposity::class.java)
            .endPKRequest(UserInfoManager.userId.toString(), "1", other?.uid?.toString() ?: "")
            .subscribe({}, { it.printStackTrace() })
    }

    /** The fight ended: the punishment time counts down. */
    fun handlePkEnd(bean: ServicePkEndBean) {
        // The punishment time replaces the PK timer, since countDown() cancels the running one.
        countDown(bean.data.timeout, R.string.room_pk_punish_left)
    }

    private fun countDown(seconds: Long, label: Int) {
        // The old timer is cancelled even when there's no view, so two countdowns never write to
        // the label.
        timer?.cancel()
        val text = view?.findViewById<TextView>(R.id.tvPkTime) ?: return
        // Ticks every second. For 90 seconds the label starts near 90 and, at the end, onFinish
        // clears it.
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(left: Long) {
                if (!paused) text.text = getString(label, left / 1000)
            }

            override fun onFinish() {
                text.text = ""
            }
        }.start()
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    override fun onDestroyView() {
        // The timer holds the time label, so it stops with the view.
        timer?.cancel()
        super.onDestroyView()
    }
}
