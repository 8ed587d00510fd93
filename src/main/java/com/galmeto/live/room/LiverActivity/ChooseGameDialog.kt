/*
 * Bottom dialog where the host switches between three games, keyed "sg", "lhd" and "zjh" and
 * indexed 0, 1 and 2. init restores the saved index from the "whichgame" preference and highlights
 * it. Tapping another row only opens a confirmation tip, and its positive button calls
 * viewModel.changeGame with the key. The local state changes only when changeGameLivedata emits
 * that key: the observer sets selectedGame, restyles, saves the index and sends a change-game
 * message to the current chat room conversation.
 */
package com.galmeto.live.room.LiverActivity

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.msg.MessageSender
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.R

import kotlinx.android.synthetic.main.layout_choose_game.*

import org.json.JSONObject

class ChooseGameDialog : BaseDialogFragment() {
    companion object {
        /**
         * Attaches an empty argument Bundle; the dialog takes no parameters.
         */
        fun newInstance(): ChooseGameDialog {
            var dialog: ChooseGameDialog
            var args: Bundle
            args = Bundle()
            dialog = ChooseGameDialog()
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Holds the same index that is saved under "whichgame" and sent as "gametype".
     */
    private var selectedGame: Int = 0
    lateinit var viewModel: ChooseGameViewModel
    private val messageSender = MessageSender()

    /**
     * Cancelable, bottom-anchored style is applied at construction, before any view exists.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun createViewModelAndObserveLiveData() {
        // The view model is scoped to this fragment, so its LiveData lives as long as the dialog.
        viewModel = ViewModelProviders.of(this).get(ChooseGameViewModel::class.java)
        viewModel.changeGameLivedata
            .observe(this, Observer<String> {
                if (it != null) {
                    // For example, "lhd" sets index 1, highlights that row, stores 1 and sends
                    // gametype 1. Any other string returns without touching state.
                    when (it) {
                        "sg" -> {
                            selectedGame = 0
                            applySanguoStyle()
                            SpUtil.getInstance(SPConstant.AppConfig.spName).putInt("whichgame", 0)
                            sendChangeGameMessage(selectedGame)
                        }
                        "lhd" -> {
                            selectedGame = 1
                            applyLhdStyle()
                            SpUtil.getInstance(SPConstant.AppConfig.spName).putInt("whichgame", 1)

                            sendChangeGameMessage(selectedGame)
                        }
                        "zjh" -> {
                            selectedGame = 2
                            applyZjhStyle()
                            SpUtil.getInstance(SPConstant.AppConfig.spName).putInt("whichgame", 2)

                            sendChangeGameMessage(selectedGame)
                        }
                        else -> return@Observer
                    }

                }
            })


    }

    override fun getViewLayoutId(): Int {
        return R.layout.layout_choose_game
    }

    override fun init() {
        // The flag defaults to false, so the lhd row is hidden unless the preference was set, and
        // its click can never fire.
        if (!SpUtil.getInstance(SPConstant.AppConfig.spName)
                .getBoolean("canstartlhd", false)
        ) {
            rl_lhd.visibility = View.GONE
        }
        // A stored value outside 0 to 2 matches no branch: no row is highlighted, yet selectedGame
        // keeps that value, so every row click then opens the tip.
        selectedGame = SpUtil.getInstance(SPConstant.AppConfig.spName)
            .getInt("whichgame", 0)
        if (selectedGame == 0) {
            applySanguoStyle()
        } else if (selectedGame == 1) {
            applyLhdStyle()
        } else if (selectedGame == 2) {
            applyZjhStyle()
        }
        // Tapping the game already selected does nothing. Other taps leave selectedGame unchanged
        // until the view model emits.
        rl_sanguo.setOnClickListener {
            if (selectedGame != 0) {
                showChangeGameTip(0)
            }
        }

        rl_lhd.setOnClickListener {
            if (selectedGame != 1) {
                showChangeGameTip(1)
            }
        }

        rl_zjh.setOnClickListener {
            if (selectedGame != 2) {
                showChangeGameTip(2)
            }
        }

    }

    /**
     * Each style method shows one checkmark and whitens its label while greying the other two.
     * Visibility is set before the context check, so without a context the icons change but the
     * colours stay as they were.
     */
    private fun applyZjhStyle() {
        sanguo_iv.visibility = View.GONE
        lhd_iv.visibility = View.GONE
        zjh_iv.visibility = View.VISIBLE
        val activity = context ?: return

        sanguo_tv.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b))
        lhd_tv.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b))
        zjh_tv.setTextColor(ContextCompat.getColor(activity, R.color.white))


    }

    private fun applySanguoStyle() {
        sanguo_iv.visibility = View.VISIBLE
        lhd_iv.visibility = View.GONE
        zjh_iv.visibility = View.GONE
        val activity = context ?: return

        sanguo_tv.setTextColor(ContextCompat.getColor(activity, R.color.white))
        lhd_tv.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b))
        zjh_tv.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b))


    }

    private fun applyLhdStyle() {
        sanguo_iv.visibility = View.GONE
        zjh_iv.visibility = View.GONE
        lhd_iv.visibility = View.VISIBLE
        val activity = context ?: return

        sanguo_tv.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b))
        zjh_tv.setTextColor(ContextCompat.getColor(activity, R.color.color_9b9b9b))
        lhd_tv.setTextColor(ContextCompat.getColor(activity, R.color.white))


    }

    /**
     * The parameter shadows the field. The payload looks like {"gametype":2} and goes out with the
     * fixed code 100012.
     */
    private fun sendChangeGameMessage(selectedGame: Int) {
        val gameType = selectedGame
        val jsonObj = JSONObject()
        jsonObj.put("gametype", gameType)
        // The conversation is read at send time rather than cached.
        val conversationId = TCChatRoomMgr.getInstance().conversation
        messageSender.sendChangeGameMessage(
            conversationId,
            100012,
            jsonObj.toString(),
            object : MessageSender.MessageCallback {
                override fun onFailed(e: Throwable) {
                }

                override fun onSuccess() {
                }
            }
        )
    }

    private fun showChangeGameTip(gameType: Int) {
        // With no fragment manager the tip is silently skipped.
        val fm = fragmentManager ?: return
        var b: BaseDialogFragment = CommonTipDialog
            .TipBuild()
            .setTittle(getString(R.string.tip))
            .setContent(getString(R.string.sure_change_game))
            .setPositiveText(getString(R.string.btn_ok))
            .isNeedCancelBtn(true)
            .setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Index 0 maps to "sg" and 1 to "lhd". Any other value maps to "zjh".
                    if (gameType == 0) {
                        viewModel.changeGame("sg")
                    } else if (gameType == 1) {
                        // Switching to lhd also needs the "canchangegame" preference. Without it,
                        // a two-second toast appears and changeGame is not called.
                        if (SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean(
                                "canchangegame",
                                false
                            )
                        ) {
                            viewModel.changeGame("lhd")
                        } else {
                            ToastUtil.show(
                                AppCache.getContext(),
                                getString(R.string.sure_to_change_game),
                                2000
                            )
                        }
                    } else {
                        viewModel.changeGame("zjh")
                    }
                }

                // These overrides only delegate, so dismissing or cancelling the tip leaves the
                // selection unchanged.
                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

            })
            .build()
        b.show(fm)
    }

    /**
     * Exposes the same sender instance used for change-game messages.
     */
    fun getMessageSender(): MessageSender = messageSender
}
