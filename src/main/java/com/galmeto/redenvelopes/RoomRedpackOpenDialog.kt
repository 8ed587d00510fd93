package com.galmeto.redenvelopes

import android.widget.TextView
import androidx.core.os.bundleOf
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** What opening a room red packet gave: the coins grabbed, or that it was refused (already grabbed, all gone). */
class RoomRedpackOpenDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(code: Int, coin: String?) = RoomRedpackOpenDialog().apply { arguments = bundleOf("code" to code, "coin" to coin) }
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_redpack_open

    override fun init() {
        val args = requireArguments()
        val grabbed = args.getInt("code") == 200 && (args.getString("coin")?.toIntOrNull() ?: 0) > 0
        requireView().findViewById<TextView>(R.id.tvRedpackResult).text =
            if (grabbed) getString(R.string.redpack_grabbed, args.getString("coin")) else getString(R.string.redpack_missed)
        requireView().findViewById<TextView>(R.id.tvRedpackOk).setOnClickListener { dismiss() }
    }

    override fun createViewModelAndObserveLiveData() {}
}
