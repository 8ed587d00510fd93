/*
 * Builds a dialog from the given layout, titles it by camp, and at once fetches that camp's bet
 * list for the anchor's room into a RankAdapter list. The request starts in the constructor,
 * before show is called.
 */
package com.galmeto.live.room.sanguo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.bomb.RankAdapter
import com.quararen.frame.mvvm.architecture.ReposityManager

/** Who has bet how much in the room's current sanguo round, on one side (camp 1–3) or on all (0). */
class OutComeListDialog(
    activity: Activity, layoutId: Int, cancelable: Boolean, cancelOnTouchOutside: Boolean,
    anchorUid: String, camp: Int
) : Dialog(activity) {

    init {
        setContentView(layoutId)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        // Camps 1 to 3 pick entry camp - 1 of sanguo_camps, so camp 2 takes the second name; 0 or
        // any other value gets the all-sides title.
        findViewById<TextView>(R.id.tv_outcome_title).text = if (camp in 1..3)
            context.getString(R.string.sanguo_outcome_camp, context.resources.getStringArray(R.array.sanguo_camps)[camp - 1])
        else context.getString(R.string.sanguo_outcome_all)
        findViewById<ImageView>(R.id.iv_outcome_close).setOnClickListener { dismiss() }
        load(anchorUid, camp)
    }

    @SuppressLint("CheckResult")
    private fun load(anchorUid: String, camp: Int) {
        // The camp is passed on unchanged. An error is only printed and leaves the list empty.
        ReposityManager.getInstance().getReposity(RoomReposity::class.java).getSanguoOutcome(anchorUid, camp).subscribe({
            // The empty text shows only when the list comes back with no entries.
            findViewById<TextView>(R.id.tv_outcome_empty).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rv_outcome).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = RankAdapter(R.layout.bomb_ranklog_item, it)
            }
        }, { it.printStackTrace() })
    }
}
