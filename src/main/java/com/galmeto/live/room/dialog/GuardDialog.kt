/*
 * Turns each GuardWeek entry into a RankingListModel so the shared RankRowAdapter can draw guards
 * as rank rows, and shows itself from the constructor. The row tap and the charge button both
 * close the sheet first and then make one listener call.
 */
package com.galmeto.live.room.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.RankingListModel
import com.galmeto.live.R

/**
 * The anchor's guards of this week; it shows itself when made. A tap on a guard asks for their
 * card (onChargeMessage with their uid); viewers get a button to become a guard (onChargeClick).
 */
class GuardDialog(context: Context, isOwnRoom: Boolean, guardWeek: GuardWeek, listener: onGuardChargeListener) :
    Dialog(context) {

    init {
        setContentView(R.layout.dialog_guard)
        // Pins the sheet to the bottom at full width, with its height following the content.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // A null list becomes empty, which shows the empty label and no rows.
        val guards = guardWeek.list.orEmpty().map {
            RankingListModel().apply { uid = it.uid; nickname = it.nickname; avatar = it.avatar; numval = it.numval }
        }
        findViewById<View>(R.id.tvGuardEmpty).visibility = if (guards.isEmpty()) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.rvGuard).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RankRowAdapter {
                dismiss()
                listener.onChargeMessage(it)
            }.also { it.setNewData(guards) }
        }
        findViewById<View>(R.id.btnGuardCharge).apply {
            // The owner of the room never sees the charge button.
            visibility = if (isOwnRoom) View.GONE else View.VISIBLE
            setOnClickListener {
                dismiss()
                listener.onChargeClick()
            }
        }
        // Building the dialog is enough to show it, so it needs a context that can show a window.
        show()
    }

    @Suppress("ClassName")
    interface onGuardChargeListener {
        fun onChargeClick()
        fun onChargeMessage(clickStr: String)
    }
}
