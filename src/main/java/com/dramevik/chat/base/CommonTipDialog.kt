/*
 * Non-cancelable, centered tip dialog whose title, body, button texts and cancel-button visibility
 * all come from its arguments Bundle. TipBuild collects those values, using string-resource
 * defaults for the button texts, builds the Bundle through the private newDialog and attaches a
 * listener. init then reads the Bundle, and the buttons report back through that listener.
 */
package com.dramevik.chat.base

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.text.TextUtils
import android.view.View
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.AppCache
import com.dramevik.chat.R
import kotlinx.android.synthetic.main.dialog_common_tip.*

class CommonTipDialog : BaseDialogFragment() {

    // Left empty because this dialog uses no ViewModel.
    override fun createViewModelAndObserveLiveData() {

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common_tip
    }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        val bundle = arguments
        if (bundle != null) {
            val title = bundle.getString("title");
            // An empty or missing title hides the title view instead of leaving blank space.
            if (TextUtils.isEmpty(title)) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = title
            }

            val content = bundle.getString("content");
            secret_pwd.text = content

            // The flag defaults to true, so the cancel button shows unless the flag is explicitly
            // false.
            if (!bundle.getBoolean("isNeedCancelBtn", true)) {
                btnCancel.visibility = View.GONE
            }

            val negativeText = bundle.getString("negativeStr");
            btnCancel.text = negativeText

            val positiveText = bundle.getString("positiveText");
          // A null positive text keeps the button's layout text, while the negative text is always
          // assigned, even when null.
          positiveText?.let{
             btnConfirm.text = positiveText
    }
}
// Cancel notifies the listener before dismissing, while confirm dismisses first. Both pass a fresh
// placeholder object as the payload.
btnCancel.setOnClickListener {
    mDefaultListener?.onCancel(this@CommonTipDialog, Any())
    dismiss()
}
btnConfirm.setOnClickListener {
    dismiss()
    mDefaultListener?.onConfirm(this@CommonTipDialog, Any())
}
}

// commitAllowingStateLoss lets the dialog be added even after the host has saved its state. The
// tag is the class's simple name.
override fun show(fragmentManager: FragmentManager): CommonTipDialog {
    fragmentManager.run {
        val transaction = this.beginTransaction()
        transaction.add(this@CommonTipDialog, this@CommonTipDialog::class.java.simpleName)
        transaction.commitAllowingStateLoss()
    }
    return this@CommonTipDialog
}

companion object {

    /**
     * cancelable only controls cancel-button visibility through isNeedCancelBtn. The dialog itself
     * stays non-cancelable because of the init block.
     */
    private fun newDialog(title: String, content: String?, cancelable: Boolean, positiveText: String?, negativeStr: String?): CommonTipDialog {

        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        bundle.putBoolean("isNeedCancelBtn", cancelable)
        bundle.putString("positiveText", positiveText)
        bundle.putString("negativeStr", negativeStr)
        val dialog = CommonTipDialog()
        dialog.arguments = bundle

        return dialog
    }
}

// TipBuild is nested in CommonTipDialog so it can call the private newDialog, and each setter
// returns the builder for chaining.
class TipBuild{
    private var title:String = ""
    private var content:String = ""
    /**
     * The default button texts are read from string resources through the AppCache context when
     * the builder is created.
     */
    private var confirmText:String = AppCache.getContext().getText(R.string.confirm).toString()
    private var cancelText:String = AppCache.getContext().getText(R.string.cancel).toString()
    private var listener: BaseDialogFragment.BaseDialogListener? = null
    private var cancelable = true

    fun setContent(content: String):TipBuild{
        this.content = content

        return this
    }

    fun setCancelText(cancelText: String):TipBuild{
        this.cancelText = cancelText

        return this
    }

    fun setConfirmText(confirmText: String):TipBuild{
        this.confirmText = confirmText

        return this
    }

    fun setTitle(title: String):TipBuild{
        this.title = title

        return this
    }

    fun setCancelable(cancelable:Boolean):TipBuild{
            this.cancelable = cancelable

        return this
    }


    fun setListener(listener: BaseDialogFragment.BaseDialogListener):TipBuild{
        this.listener = listener

        return this
    }

    fun build():CommonTipDialog{
        val dialog = newDialog(title,content,cancelable,confirmText,cancelText)
        listener?.let { dialog.setDefaultListener(it) }


        return dialog
    }

}
}
