/*
 * Shows a free/paid choice with a price field that appears only while paid is checked. On confirm
 * it checks the price, dismisses itself and reports once through Callback.
 */
package com.dramevik.chat.pages.user.mine

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import com.dramevik.chat.R
import com.dramevik.chat.utils.ToastUtils

/**
 * Asks before an upload whether the photo (isPhoto) or video goes to the free or the paid album,
 * and for a paid one its price. A photo answers onConfirm, a video onAlbumSelected; both get
 * the price ("0" when free) as their second argument.
 */
class ChooseAlbumDialog(context: Context?, private val isPhoto: Boolean, private val callback: Callback) :
    Dialog(context!!) {

    /**
     * Every method has an empty body, so a caller overrides only the answers it uses.
     */
    interface Callback {
        fun onAlbumSelected(flag: Boolean, id: String?) {}
        fun onConfirm(isPay: Boolean, anchorApply: String?) {}
        fun onCancel() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_album)
        val group = findViewById<RadioGroup>(R.id.rgAlbum)
        val price = findViewById<EditText>(R.id.etAlbumPrice)
        group.setOnCheckedChangeListener { _, id ->
            price.visibility = if (id == R.id.rbAlbumPaid) View.VISIBLE else View.GONE
        }
        findViewById<Button>(R.id.btnAlbumCancel).setOnClickListener {
            // Cancel closes the dialog before telling the callback, so onCancel runs after the
            // dialog is already dismissed.
            dismiss()
            callback.onCancel()
        }
        findViewById<Button>(R.id.btnAlbumConfirm).setOnClickListener {
            val paid = group.checkedRadioButtonId == R.id.rbAlbumPaid
            val amount = if (paid) price.text.toString().trim() else "0"
            // A paid price must parse as a whole number above zero. "abc", "1.5" and "0" all
            // become 0 or less, so they are refused with a toast and the dialog stays open.
            if (paid && (TextUtils.isEmpty(amount) || (amount.toIntOrNull() ?: 0) <= 0)) {
                ToastUtils.show(context, R.string.tip_album_price)
                return@setOnClickListener
            }
            dismiss()
            if (isPhoto) callback.onConfirm(paid, amount) else callback.onAlbumSelected(paid, amount)
        }
    }
}
