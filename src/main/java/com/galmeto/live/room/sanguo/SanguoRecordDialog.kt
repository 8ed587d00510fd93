/*
 * Builds a dialog from the given layout and, already in the constructor, fetches the sanguo
 * records and lists them through the bomb game's RecordAdapter.
 */
package com.galmeto.live.room.sanguo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.bomb.RecordAdapter
import com.quararen.frame.mvvm.architecture.ReposityManager

/** The sanguo game's last rounds: which side won each. */
class SanguoRecordDialog(activity: Activity, layoutId: Int, cancelable: Boolean, cancelOnTouchOutside: Boolean) :
    Dialog(activity) {

    init {
        setContentView(layoutId)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        // The close icon dismisses the dialog whatever the cancelable flags say.
        findViewById<ImageView>(R.id.iv_record_close).setOnClickListener { dismiss() }
        load()
    }

    @SuppressLint("CheckResult")
    private fun load() {
        // An error is only printed and leaves the list empty.
        ReposityManager.getInstance().getReposity(RoomReposity::class.java).getSanguoRecord().subscribe({
            findViewById<RecyclerView>(R.id.rv_record).apply {
                layoutManager = LinearLayoutManager(context)
                // Each entry of data.coin becomes one WinWrap, in the same order, copied into a
                // new ArrayList for the adapter.
                adapter = RecordAdapter(R.layout.bomb_gridview_item, ArrayList(it.data.coin.map { camp -> RecordAdapter.WinWrap(camp) }))
            }
        }, { it.printStackTrace() })
    }
}
