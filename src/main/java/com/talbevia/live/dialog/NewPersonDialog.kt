/*
 * Shows a full-height, cancelable welcome popup that displays the coin amount from the "coin"
 * argument in a bundled condensed font and passes the sure-button tap to a callback supplied by
 * the caller.
 */
package com.talbevia.live.dialog

import android.graphics.Typeface
import android.widget.TextView
import com.talbevia.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

class NewPersonDialog : BaseDialogFragment() {
    /**
     * This must be set through setOnSureClickListener before the sure button is tapped, because
     * reading an unset lateinit property throws.
     */
    lateinit var listener : () -> Unit
    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(true)
    }

    fun setOnSureClickListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun getViewLayoutId()= R.layout.dialog_new_person

    override fun createViewModelAndObserveLiveData() {}

    override fun init() {
        val coin=arguments?.getString("coin")
        val head = Typeface.createFromAsset(context!!.assets, "DINCond-Bold.otf")
        requireView().findViewById<TextView>(R.id.tv_newperson_coin).typeface = head
        requireView().findViewById<TextView>(R.id.tv_newperson_coin).text = coin
        requireView().findViewById<TextView>(R.id.ibSure).setOnClickListener { listener.invoke() }
    }

}
