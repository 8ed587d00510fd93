/*
 * Shows a two-step, full-screen game guide that cannot be cancelled or closed with the back key.
 * The factory stores the live id and entry model in arguments, which init reads before wiring four
 * click targets; the host must call setOpenGameListener before any click. The first step's next
 * buttons swap to the second layout and report onGameStart. The second step either closes the
 * guide or asks the view model for the server time, whose reply in sanguoTimeLiveData decides
 * whether onOpenGame fires. Every path that dismisses the guide first clears the first-game flag
 * on the entry model.
 */
package com.galmeto.live.room.sanguo

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.live.R
import com.galmeto.live.room.struggle.StruggleViewModel

import java.text.SimpleDateFormat

class SanguoGuideDialogFragment : BaseDialogFragment(), View.OnClickListener {

    private lateinit var liveId: String
    lateinit var viewModel: StruggleViewModel
    private lateinit var enterModel: EntenModel
    interface OpenGameListener {
        fun onOpenGame()
        fun onGameStart()
    }

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    override fun createViewModelAndObserveLiveData() {
        // Scoped to this fragment, so the observer below and the request made from onClick share
        // one StruggleViewModel instance.
        viewModel = ViewModelProviders.of(this)[StruggleViewModel::class.java]
        viewModel.apply {
            sanguoTimeLiveData.observe(this@SanguoGuideDialogFragment, Observer<CommonListResult<String>> {
                // A null result is ignored; message must be a numeric string, since toLong throws
                // otherwise.
                it?.run {
                    // The game can only be opened while the seconds of the server time are within [3, 43)
                    val region = formatSeconds(message.toLong())
                    // For example, a seconds field of 07 gives 7 and opens the game, while 02 or
                    // 45 is rejected with a toast; in that case the flag is still cleared but the
                    // guide stays open.
                    if ((region.toInt() < 3) || (region.toInt() >= 43)) {
                        enterModel.setIsFirstGame(0)
                        ToastUtil.show(AppCache.getContext(), getString(R.string.current_game_over))
                        return@Observer
                    }
                    listener.onOpenGame()
                    enterModel.setIsFirstGame(0)
                    dismiss()
                }
            })
        }
    }

    companion object {
        fun newInstance(liveId: String, enterModel: EntenModel): SanguoGuideDialogFragment {
            return SanguoGuideDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("entermodel", enterModel)
                    putString("liveId", liveId)
                }
            }
        }
    }

    override fun getViewLayoutId(): Int {
        // Swallow the back key so the guide cannot be dismissed with it
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener true
            }
            false
        })
        return R.layout.fragment_sanguo_guide
    }

    override fun init() {
        arguments?.let {
            // Arguments must come from newInstance: without them enterModel stays uninitialised
            // and any later access to it throws.
            liveId = it.getString("liveId", "")
            enterModel = it.getSerializable("entermodel") as EntenModel
        }
        requireView().apply {
            findViewById<ImageView>(R.id.lhd_iv_next).setOnClickListener(this@SanguoGuideDialogFragment)
            findViewById<TextView>(R.id.lhd_tv_next).setOnClickListener(this@SanguoGuideDialogFragment)
            findViewById<TextView>(R.id.lhd_tv_next_second).setOnClickListener(this@SanguoGuideDialogFragment)
            findViewById<ImageView>(R.id.lhd_iv_second_bg).setOnClickListener(this@SanguoGuideDialogFragment)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lhd_iv_next, R.id.lhd_tv_next -> {
                requireView().apply {
                    findViewById<View>(R.id.lhd_guide_first).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.lhd_guide_second).visibility = View.VISIBLE
                    // listener is lateinit, so setOpenGameListener must have run before this tap.
                    listener.onGameStart()
                }
            }
            R.id.lhd_tv_next_second -> {
                requireView().findViewById<ConstraintLayout>(R.id.lhd_guide_second).visibility = View.GONE
                enterModel.setIsFirstGame(0)
                dismiss()
            }
            R.id.lhd_iv_second_bg->{
                // Nothing is dismissed here; the observer in createViewModelAndObserveLiveData
                // closes the guide only when the returned seconds fall in range.
                viewModel.getSanguoTime()
            }
        }
    }

    lateinit var listener: OpenGameListener
    fun setOpenGameListener(listener: OpenGameListener) {
        this.listener = listener
    }

    // Returns the two-digit seconds field of the given timestamp
    @SuppressLint("SimpleDateFormat")
    private  fun formatSeconds(seconds: Long): String {
        // SimpleDateFormat.format treats the Long as epoch milliseconds in the default time zone,
        // and the last two characters of the formatted text are the ss field.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(seconds).substring(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(seconds).length - 2, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(seconds).length)
    }
}
