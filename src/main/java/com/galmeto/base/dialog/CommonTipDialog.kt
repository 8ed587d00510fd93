/*
 * A tip dialog set up through TipBuild. The builder fills a Bundle with the title, content,
 * cancel-button flag and confirm text, and keeps a listener; init reads these back once the view
 * exists. Either button first dismisses the dialog and then tells the listener.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galmeto.base.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/** A centred tip with a title, a text, a confirm button and an optional cancel button; made by TipBuild. */
class CommonTipDialog : BaseDialogFragment() {

    init {
        // Not cancelable, so a back press or an outside tap does not close it.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId() = R.layout.dialog_common_tip

    override fun init() {
        val args = requireArguments()
        val view = requireView()
        val title = view.findViewById<TextView>(R.id.tvTitle)
        // The title view is hidden when no title, or an empty one, was given.
        if (args.getString("title").isNullOrEmpty()) title.visibility = View.GONE else title.text = args.getString("title")
        view.findViewById<TextView>(R.id.secret_pwd).text = args.getString("content")
        val cancel = view.findViewById<Button>(R.id.btnCancel)
        // The cancel button shows unless isNeedCancelBtn(false) was called, because the flag
        // defaults to true.
        if (!args.getBoolean("isNeedCancelBtn", true)) cancel.visibility = View.GONE
        // The confirm text is replaced only when setPositiveText got non-null text; otherwise the
        // layout's own text stays.
        args.getString("positiveText")?.let { view.findViewById<Button>(R.id.btnConfirm).text = it }
        cancel.setOnClickListener {
            dismiss()
            // The listener gets a fresh Any as its data, which carries nothing.
            mDefaultListener?.onDialogNegativeClick(this, Any())
        }
        view.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Any())
        }
    }

    override fun createViewModelAndObserveLiveData() {}

    class TipBuild {
        private val args = Bundle()
        private var listener: BaseDialogListener? = null

        fun setTittle(title: String?) = apply { args.putString("title", title) }
        fun setContent(content: String?) = apply { args.putString("content", content) }
        fun isNeedCancelBtn(need: Boolean) = apply { args.putBoolean("isNeedCancelBtn", need) }
        fun setPositiveText(text: String?) = apply { args.putString("positiveText", text) }
        fun setListener(l: BaseDialogListener) = apply { listener = l }

        fun build() = CommonTipDialog().also {
            it.arguments = args
            // Without setListener, the buttons only dismiss the dialog.
            listener?.let { l -> it.setDefaultListener(l) }
        }
    }
}
