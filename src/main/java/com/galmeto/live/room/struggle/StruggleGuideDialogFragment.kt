/*
 * Shows a full-height, two-step guide that the back key and outside taps cannot close. The first
 * step's buttons show step two and call onGameStart. The second step's text clears the first-game
 * flag and closes the guide. Tapping step two's background asks the view model for game time; the
 * observer then opens the game and closes the guide, or shows a toast.
 */
package com.galmeto.live.room.struggle

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LhdGameTimeModel
import com.galmeto.live.R

@NBSInstrumented
class StruggleGuideDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Filled from the "liveId" argument and sent with loadGameTime.
     */
    private lateinit var auid: String

    private lateinit var entermodel: EntenModel

    /**
     * lateinit, so setOpenGameListener must run before any click or game-time reply reaches it.
     */
    lateinit var listener: OpenGameListener

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    companion object {
        fun newInstance(liveId: String, enternModel: EntenModel): StruggleGuideDialogFragment {
            val fragment = StruggleGuideDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("entermodel", enternModel)
            bundle.putString("liveId", liveId)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var viewModel: StruggleViewModel

    fun setOpenGameListener(listener: OpenGameListener) {
        this.listener = listener
    }

    override fun createViewModelAndObserveLiveData() {
        // This view model is created for the dialog itself, so its game-time replies reach only
        // this observer.
        viewModel = ViewModelProviders.of(this).get(StruggleViewModel::class.java)
        viewModel.gameTimeLiveData.observe(this, Observer<LhdGameTimeModel> {
            it ?: return@Observer
            // An is_order of 1 opens the game and closes the guide. Any other value only shows a
            // game-over toast and leaves the guide open. Both paths clear the first-game flag.
            if (it.isIs_order() == 1) {
                listener.onOpenGame()
                entermodel.setIsFirstGame(0)
                this.dismiss()
            } else {
                entermodel.setIsFirstGame(0)
                ToastUtil.show(AppCache.getContext(), getString(R.string.current_game_over))
            }

        })
    }

    override fun getViewLayoutId(): Int {
        // Swallow the back key so the guide can only be closed through its buttons.
        dialog?.setOnKeyListener { dialog_v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        return R.layout.fragment_struggle_guide
    }

    override fun init() {
        // Arguments are read before clicks are wired, since both the click and game-time handlers
        // use auid and entermodel.
        arguments?.let {
            auid = it.getString("liveId", "")
            entermodel = it.getSerializable("entermodel") as EntenModel
        }
        requireView().run {
            findViewById<ImageView>(R.id.lhd_iv_next).setOnClickListener(this@StruggleGuideDialogFragment)
            findViewById<TextView>(R.id.lhd_tv_next).setOnClickListener(this@StruggleGuideDialogFragment)
            findViewById<TextView>(R.id.lhd_tv_next_second).setOnClickListener(this@StruggleGuideDialogFragment)
            findViewById<ImageView>(R.id.lhd_iv_second_bg).setOnClickListener(this@StruggleGuideDialogFragment)
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)

        when (v?.id) {
            // Either control of step one switches to step two and tells the listener that the game
            // started.
            R.id.lhd_iv_next, R.id.lhd_tv_next -> {
                requireView().findViewById<View>(R.id.lhd_guide_first).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.lhd_guide_second).visibility = View.VISIBLE
                listener.onGameStart()
            }

            R.id.lhd_tv_next_second -> {
                requireView().findViewById<ConstraintLayout>(R.id.lhd_guide_second).visibility = View.GONE
                entermodel.setIsFirstGame(0)
                this.dismiss()
            }

            R.id.lhd_iv_second_bg -> {
                // The reply arrives in gameTimeLiveData and decides whether the game opens.
                viewModel.loadGameTime(auid)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    interface OpenGameListener {
        fun onGameStart()

        fun onOpenGame()
    }
}
