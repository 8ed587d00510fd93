/*
 * Shows a non-cancelable, centered seven-day sign-in dialog built from the SignList passed in
 * through newInstance. init gathers the per-day marker and animation views, wires the buttons,
 * then initSignStatus reads the list to fill in the reward text, spin today's icon and reveal
 * markers for days already kept. Tapping sign calls signIn on SignDialogViewModel, and when its
 * LiveData fires the observer adds the new reward to the cached coin total and swaps to the
 * success panel. singViewModel is lateinit, so the sign button depends on
 * createViewModelAndObserveLiveData having run first.
 */
package com.talbevia.live.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.talbevia.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.ClickUtil
import com.galmeto.base.bean.SignList
import com.galmeto.base.helper.UserInfoManager

class SignDialog : BaseDialogFragment() {

    companion object {
        private val singListKey = "SingList"
        /**
         * Puts the list in the fragment arguments under getSingListKey, where initSignStatus reads
         * it back, including after the fragment is recreated.
         */
        fun newInstance(signList: SignList):SignDialog{
            val params = Bundle()
            params.putParcelable(getSingListKey(), signList)
            return SignDialog().apply {
                arguments = params
            }
        }

        /**
         * @return Bundle key of the sign list data.
         */

        fun getSingListKey(): String {
            return singListKey
        }
    }

    private var signList:SignList?=null
    /**
     * Index i holds the view for day i + 1, and the same holds for signAnimViews.
     */
    private lateinit var signPreViews: Array<ImageView>
    private lateinit var signAnimViews: Array<ImageView>
    lateinit var singViewModel: SignDialogViewModel
    /**
     * One animator is shared across targets, so it must be cleared by stopRotation before a
     * different view can be spun.
     */
    private var rotateAnimator:ObjectAnimator?=null

    /**
     * Back presses and outside taps do not close the dialog; the close and confirm buttons dismiss
     * it instead.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
        setStyle(STYLE_NORMAL, R.style.ActionSheetDialogStyle3)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_sign
    }

    override fun init() {
        signPreViews = arrayOf(
            requireView().findViewById(R.id.signDay1Pre),
            requireView().findViewById(R.id.signDay2Pre),
            requireView().findViewById(R.id.signDay3Pre),
            requireView().findViewById(R.id.signDay4Pre),
            requireView().findViewById(R.id.signDay5Pre),
            requireView().findViewById(R.id.signDay6Pre),
            requireView().findViewById(R.id.signDay7Pre)
        )

        signAnimViews = arrayOf(
            requireView().findViewById(R.id.signDay1_anim),
            requireView().findViewById(R.id.signDay2_anim),
            requireView().findViewById(R.id.signDay3_anim),
            requireView().findViewById(R.id.signDay4_anim),
            requireView().findViewById(R.id.signDay5_anim),
            requireView().findViewById(R.id.signDay6_anim),
            requireView().findViewById(R.id.signDay7_anim)
        )

        bindClickListeners()

        // The dialog opens on the sign panel, and only the LiveData observer switches to the
        // success panel.
        requireView().findViewById<RelativeLayout>(R.id.rl_sign).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).visibility = View.GONE
        initSignStatus()
    }



    private fun bindClickListeners() {

        requireView().findViewById<Button>(R.id.btnSign).setOnClickListener {
            // The sign-in request is sent only when ClickUtil.clickDelay() returns true.
            if (ClickUtil.clickDelay()){
                singViewModel.signIn()
            }
        }
        requireView().findViewById<ImageView>(R.id.signClose).setOnClickListener {
            dialog?.dismiss()
        }

        requireView().findViewById<Button>(R.id.sign_success_confirm).setOnClickListener {
            stopRotation()
            requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).visibility = View.GONE
            dialog?.dismiss()
        }
    }

    /**
     * An existing animator is reused whatever view it was built for, and start restarts it as an
     * endless linear 0 to 360 degree turn every 3 seconds.
     */
    private fun rotateIcon(target:ImageView) {



        if (rotateAnimator==null){
            rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f)

        }
        rotateAnimator?.duration = 3000
        rotateAnimator?.interpolator = LinearInterpolator()
        rotateAnimator?.repeatCount = ValueAnimator.INFINITE
        rotateAnimator?.start()
    }

    /**
     * end() jumps to the final value and stops the repeat, and nulling lets the next rotateIcon
     * build an animator for a new view.
     */
    private fun stopRotation(){
        rotateAnimator?.end()
        rotateAnimator = null
    }

    @SuppressLint("SetTextI18n")
    private fun initSignStatus() {

        arguments?.let {
            signList = it.getParcelable(SignDialog.getSingListKey())
        }

        signList?.let {
            val signStatus = it.status
            // keepOn serves both as the index of today's reward and as the count of markers shown,
            // so keepOn "2" shows the coins of items[2] and reveals the markers at indices 0 and
            // 1.
            val keepOnDays = signStatus.keepOn.toInt()
            requireView().findViewById<TextView>(R.id.tv_sign_tips).text = getString(R.string.string_sign_succ_info)+it.items[keepOnDays].coins + getString(R.string.string_new_person_coin)
            rotateIcon(signAnimViews[keepOnDays])
            if (!signStatus.isTodaySignIn) {
                if (dialog != null && keepOnDays > 0) {
                    for (index in 0 until keepOnDays) {
                        signPreViews[index].visibility = View.VISIBLE
                    }
                }
            } else {
                // If today is already signed in, the dialog closes right after opening.
                dialog!!.dismiss()
            }
        }

    }

    override fun createViewModelAndObserveLiveData() {
        singViewModel = ViewModelProviders.of(this).get(SignDialogViewModel::class.java)
        singViewModel?.apply {
            singLiveData.observe(this@SignDialog, Observer {
                signList?.let {
                    // Reward item of the day that was just signed in
                    val signResultBean = it.items.find {
                        // Matches the item whose days string equals keepOn plus one, so keepOn "2"
                        // finds days "3", and a non-numeric keepOn gives null and no match.
                        it.days == signList?.status?.keepOn?.toIntOrNull()?.plus(1)?.toString()
                    }
                    val localCoinValue = UserInfoManager.getUserInfo()?.coin?.toInt()
                    val signResultCoins = signResultBean?.coins
                    // The cached total changes only when both values exist, so a cached coin of
                    // 100 and a reward of 20 store "120".
                    if (localCoinValue!=null && signResultCoins!=null) {
                        UserInfoManager.getUserInfo()?.coin = (localCoinValue+signResultCoins.toInt()).toString()
                    }
                }
                // The day icon must be stopped first, otherwise rotateIcon would keep spinning the
                // old view instead of the success background.
                stopRotation()
                requireView().findViewById<RelativeLayout>(R.id.rl_sign).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_sign_success).visibility = View.VISIBLE
                rotateIcon(requireView().findViewById<ImageView>(R.id.iv_sign_success_bg))

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
