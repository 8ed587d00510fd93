/*
 * Shows a centered dialog that cannot be cancelled, holding the protocol text with two character
 * ranges made into links that open the user agreement and privacy routes through PRouter. The
 * confirm and cancel buttons dismiss the dialog and report a positive or negative choice through
 * mDefaultListener, so the host decides whether to go on.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter

class ProtocolDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(): ProtocolDialog {
            return ProtocolDialog()
        }
    }

    /**
     * Because back presses and outside taps cannot close the dialog, the two buttons are the only
     * way out.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_protocol_login
    }

    override fun init() {
        // The span offsets are character indexes into this string resource with exclusive ends, so
        // 34 to 40 links six characters; editing or translating the text means both ranges must be
        // updated.
        var spannableString = SpannableString(getString(R.string.protocol_content))
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                LogUtil.log("onClickonClick11")
                PRouter.open(activity, "/login/UserAgreement")
            }
            // Colors the link text and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#7E48F4")
                ds.isUnderlineText = false
            }
        }, 34, 40, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                LogUtil.log("onClickonClick22")
                PRouter.open(activity, "/login/USER_PRIVATE")
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#7E48F4")
                ds.isUnderlineText = false
            }
        }, 41, 47, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvContent).text = spannableString
        // LinkMovementMethod is what makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the touch flash.
        requireView().findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
        // Cancel notifies before dismissing while confirm dismisses first; both pass a new Any()
        // as the data.
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
    }

    /**
     * No ViewModel is needed, since the dialog only reports button choices.
     */
    override fun createViewModelAndObserveLiveData() {

    }
}
