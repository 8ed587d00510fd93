/*
 * Centered, cancelable dialog for entering a room password, which is displayed with a space after
 * each typed character. A TextWatcher rewrites the EditText on every keystroke and keeps the caret
 * at the end. The confirm button strips those spaces and checks the length, then either passes the
 * password to mDefaultListener and closes or shows a toast.
 */
package com.galmeto.base.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.base.R

class SecretDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_room_secret
    }

    override fun createViewModelAndObserveLiveData() {

    }


    override fun init() {
        view!!.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            val secretEt = view!!.findViewById<EditText>(R.id.secret_pwd)
            val secretPwd = secretEt.text.toString().replace(" ", "")
            val length = secretPwd.length
            // Accepts 6 to 8 characters after spaces are removed; for example, "1 2 3 4 5 6 "
            // becomes "123456", length 6, and is accepted.
            if (length < 9 && length > 5) {
                mDefaultListener?.onDialogPositiveClick(this, secretPwd)
                dismiss()
            } else {
                // When context is null, no toast is shown.
                val toast: Toast? = context?.let { ctxt -> Toast.makeText(ctxt, R.string.secret_pwd_4, Toast.LENGTH_SHORT) }
                toast?.show()
            }

        }
        view!!.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        val secretEt = view!!.findViewById<EditText>(R.id.secret_pwd)
        secretEt.isCursorVisible = false
        view!!.findViewById<EditText>(R.id.secret_pwd).addTextChangedListener(object : TextWatcher {
            private var sb = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                sb = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s = s
                // A deletion removes a character together with its space: erasing the last space
                // of "1 2 " sets the text to sb's first two characters, "1 ".
                if (count == 0) {
                    if (sb.length > 1) {
                        s = sb.substring(0, sb.length - 2)
                        view!!.findViewById<EditText>(R.id.secret_pwd).setText(s)
                    } else if (sb.length == 1) {
                        view!!.findViewById<EditText>(R.id.secret_pwd).setText("")
                    }
                }
                // setText replaces the whole text, so on that pass count equals the full length
                // and this branch does not run again.
                if (count == 1) {
                    view!!.findViewById<EditText>(R.id.secret_pwd).setText("$s ")
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Moving the caret to the end after every change keeps all edits at the end of the
                // text.
                view!!.findViewById<EditText>(R.id.secret_pwd).setSelection(view!!.findViewById<EditText>(R.id.secret_pwd).text.toString().length)
            }
        })
    }


}
