/*
 * A focusable popup across the bottom of the screen; show places it and then fetches the hot rank
 * for roomId, filling the rows and the own-place line when the answer comes. A row tap closes the
 * popup and passes the row's value to HotRankCallback.onRankUserClick.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.listener.HotRankCallback
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * The live rooms by heat and this room's place, loaded from the back end; a tap on a row asks for
 * that anchor's card (the host's own room shows the same list).
 */
class HotRankPop(activity: Activity, isOwnRoom: Boolean, private val roomId: String, private val callback: HotRankCallback) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.pop_hot_rank, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private val adapter = RankRowAdapter {
        dismiss()
        callback.onRankUserClick(it)
    }

    init {
        // With the popup focusable, a touch outside it closes it.
        isOutsideTouchable = true
        contentView.findViewById<RecyclerView>(R.id.rvHotRank).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
    }

    @SuppressLint("CheckResult")
    fun show(activity: Activity) {
        // The popup is visible and empty until the answer arrives, and every show fetches again.
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        ReposityManager.getInstance().getReposity(RoomReposity::class.java).getHotRank(roomId).subscribe({
            // A missing current entry counts as 0, and only a positive index is shown as a place:
            // e.g. 3 fills hot_rank_mine, while 0 shows hot_rank_out.
            val mine = it.current?.myinx ?: 0
            contentView.findViewById<TextView>(R.id.tvMyRank).text =
                if (mine > 0) activity.getString(R.string.hot_rank_mine, mine) else activity.getString(R.string.hot_rank_out)
            // A null list clears the rows; a failed request only toasts and keeps the rows already
            // shown.
            adapter.setNewData(it.list.orEmpty().toMutableList())
        }, { it.message?.asToast(activity) })
    }
}
