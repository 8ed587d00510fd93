/*
 * Shows a centered dialog presenting a VIP online reward, built from a VipOnlineReword passed in
 * through the fragment arguments. newInstance packs the reward into a Bundle, and init later reads
 * it back to fill the avatar, level icon, name, colored tip, coin amount and expiry date. Tapping
 * the accept button sends a request through HttpAction, and either callback closes the dialog
 * afterward.
 */
package com.dramevik.chat.pages.dialog

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.handleResponse
import com.dramevik.chat.model.VipOnlineReword
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.view.FinalCircleImageView
import java.text.SimpleDateFormat
import java.util.Date

class VipOnlineRewordDialog : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        /**
         * The Bundle key must match the one read back in init, or the views stay unfilled.
         */
        fun newInstance(vipOnlineReword: VipOnlineReword): VipOnlineRewordDialog {
            val fragment = VipOnlineRewordDialog()
            val args = Bundle()
            args.putParcelable("vipOnlineReword", vipOnlineReword)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_vip_online
    }

    override fun init() {
        requireView().findViewById<Button>(R.id.btnAccept).setOnClickListener {
            // The first callback shows a success toast when the fragment still has a context; the
            // second passes a non-null result to handleResponse; both then dismiss the dialog.
            HttpAction.getInstance().fetchYaCallback(
                HttpMonitor<Any>(
                    this@VipOnlineRewordDialog,
                    Any::class.java,
                    {
                        this@VipOnlineRewordDialog.context?.let { context ->
                            val toast = Toast.makeText(
                                context,
                                this@VipOnlineRewordDialog.getString(R.string.sign_success_tip),
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                        }
                        dismiss()
                    },
                    {
                        it?.let {
                            handleResponse(it, context!!)
                        }
                        dismiss()
                    }
                )
            )
        }
        // If the arguments or the parcelable are missing, none of the views below are populated.
        arguments?.getParcelable<VipOnlineReword>("vipOnlineReword")?.let {
            GlideHelper.loadImage(
                requireView().findViewById<FinalCircleImageView>(R.id.ivUserAvatar),
                it.avatar,
            )
            // Only level 1 gets the gold icon; any other value, including 0, falls to the other
            // drawable.
            if (it.member_level == 1) {
                requireView().findViewById<ImageView>(R.id.ivVipIcon)
                    .setImageResource(R.drawable.online_icon_gold_n)
            } else {
                requireView().findViewById<ImageView>(R.id.ivVipIcon)
                    .setImageResource(R.drawable.onlion_icon_platinum_n)
            }
            requireView().findViewById<TextView>(R.id.tvUserName).text =
                it.nickname
            requireView().findViewById<TextView>(R.id.tvRewordTip).apply {
                // Joins the tip, the level name wrapped in a font color tag, and the coin tip; the
                // markup only takes effect because fromHtml parses it below.
                val text = "${
                    getString(R.string.online_vip_tip)
                }${if (it.member_level == 1) "<font color=#9347DA>${getString(R.string.vip_gold)}</font>" else "<font color=#FFCC0F>${getString(R.string.vip_bojin)}</font>"}${
                    getString(
                        R.string.online_vip_coin_tip
                    )
                }"
                this.text = Html.fromHtml(text)
            }
            requireView().findViewById<TextView>(R.id.tvCoinVipReword).text =
                String.format(
                    getString(R.string.vip_coin_reword),
                    "${it.coin}"
                )
            // Localized year, month and day words sit between the yyyy, MM and dd fields, so the
            // date reads as one line.
            val simpleDateFormat = SimpleDateFormat(
                "yyyy${getString(R.string.time_year)}MM${getString(R.string.time_month)}dd${
                    getString(
                        R.string.time_day
                    )
                }"
            )
            // expire_time is taken as seconds: the L suffix makes the product Long, so 1700000000
            // becomes 1700000000000 ms without Int overflow.
            val date = Date(it.expire_time * 1000L)
            requireView().findViewById<TextView>(R.id.tvVipExpireTime).text =
                simpleDateFormat.format(date)
        }
    }

    override fun createViewModelAndObserveLiveData() {

    }

}
