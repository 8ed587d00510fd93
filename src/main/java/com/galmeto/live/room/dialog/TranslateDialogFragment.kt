/*
 * Shows one chat line's sender name, level and text in a dialog and, on request, replaces the text
 * with a translation fetched from the user repository. create packs the three values into the
 * fragment arguments, and init reads them back into the fields, fills the views and wires the
 * translate and close buttons. Each translate request is held in a composite disposable that
 * onDestroyView clears. Failures go to TranslateErrorHandler, and on dismiss the default listener
 * is told.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.base.bean.TranslateBean
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.TranslateManager
import com.galmeto.live.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_translate.*

/**
 * @desc：翻译对话框
 */
class TranslateDialogFragment : BaseDialogFragment() {

    // Placeholders until init copies the argument values in; level defaults to 1, the same
    // fallback init uses when the key is missing.
    var name: String = ""
    var content: String = ""
    var level: Int = 1
    // Clearing this in onDestroyView disposes any pending translation, so its consumer cannot
    // write to views that are already gone.
    private val disposables = CompositeDisposable()
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object {
        /**
         * The values travel in the arguments Bundle, which Android restores when it recreates the
         * fragment. The keys must match the ones read in init.
         */
        fun create(name: String, content: String, level: Int): TranslateDialogFragment {
            val fragment = TranslateDialogFragment()
            val args = Bundle()
            args.putString("name", name)
            args.putString("content", content)
            args.putInt("level", level)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_translate
    }


    @SuppressLint("CheckResult")
    override fun init() {

        // With no arguments the fields keep their defaults; a missing key yields "" or 1.
        arguments?.run {
            name = getString("name","")
            content = getString("content","")
            level = getInt("level",1)
        }

        tvChatName.text = name
        tvChatContent.text = content
        levelView.setLevel(level)

        // Shows "..." at once, then translates the text with expressions filtered out into the
        // current target language. Each tap before a reply starts another request.
        tvTrans.setOnClickListener {
            tvChatContent.visibility = View.VISIBLE
            tvChatContent.text = "..."
            val lang = TranslateManager.getTargetLanguage()
            val filtered = TranslateManager.filterExpression(content)
            disposables.add(ReposityManager.getInstance().getRepository(UserReposity::class.java).translate(lang, filtered)
                    .subscribe(Consumer<TranslateBean> {
                        // The button is disabled only after a success, so a failed request leaves
                        // it enabled for another try.
                        tvTrans.isEnabled = false
                        tvChatContent.text = it.targetText
                    }, TranslateErrorHandler))
        }


        ivClose.setOnClickListener {
            dismiss()
        }

    }

    override fun createViewModelAndObserveLiveData() {

    }


    /** The room waits for this to take taps on chat names again. */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDefaultListener?.onDismiss(this, dialog)
    }

    // Pending requests are disposed before the base class tears down the view.
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
