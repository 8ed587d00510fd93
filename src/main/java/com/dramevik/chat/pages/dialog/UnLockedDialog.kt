/*
 * Centered dialog that offers ways to unlock content for an anchor and reports the user's choice
 * to mDefaultListener.onConfirm as code 1, 2 or 3. newInstance puts freeCount, vipLevel, price and
 * anchorId into the arguments, and init() reads them to pick one of three layouts. A positive
 * freeCount gives a free-use prompt. freeCount 0 with a positive vipLevel gives a VIP prompt.
 * Anything else gives a non-VIP prompt. In both paid layouts the cancel button is relabelled as
 * pay-with-coins and checks the user's coins against price: if they are short it opens
 * ChargeDialog for the anchor, otherwise it reports code 2.
 */
package com.dramevik.chat.pages.dialog

import android.os.Bundle
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.view.ChargeDialog
import kotlinx.android.synthetic.main.dialog_unlock.*

class UnLockedDialog : BaseDialogFragment() {

    companion object {
        /**
         * price is stored as a String and only parsed to Int when the coin button is tapped.
         */
        fun newInstance(anchorId: String, freeCount: Int, vipLevel: Int, price: String): UnLockedDialog {
            val dialog = UnLockedDialog()
            val args = Bundle()
            args.run {
                putInt("freeCount", freeCount)
                putInt("vipLevel", vipLevel)
                putString("price", price)
                putString("anchorId", anchorId)
            }
            dialog.arguments = args
            return dialog
        }
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        // This default close behaviour applies only in the free-use case, because the paid
        // branches replace this listener.
        btn_cancel.run {
            setOnClickListener {
                dismiss()
            }
        }
        // These are the labels for the free-use case; the paid branches overwrite them.
        btn_cancel.setText(this@UnLockedDialog.getString(R.string.cancel))
        btn_ok.setText(this@UnLockedDialog.getString(R.string.confirm))

        arguments?.let {
            var freeCount = it.getInt("freeCount", 0)
            // For any positive freeCount, the confirm button reports code 1, and vipLevel, price
            // and anchorId are never read.
            if (freeCount > 0) {

                tvFreeCount.setText(String.format(this@UnLockedDialog.getString(R.string.unlock_free_count), freeCount.toString()))

                btn_ok.run {
                    setOnClickListener {
                        mDefaultListener?.onConfirm(this@UnLockedDialog, 1)
                        dismiss()
                    }
                }
            } else {

                var vipLevel = it.getInt("vipLevel", 0)
                var price = it.getString("price", "")
                var anchorId = it.getString("anchorId", "")
                // Reached only when freeCount is 0 or less. For example, freeCount 0 with vipLevel
                // 0, or any negative freeCount, skips this block and goes to the last branch.
                if(freeCount == 0 && vipLevel > 0) {
                    tvFreeCount.setText(String.format(this@UnLockedDialog.getString(R.string.vip_use_coin), price.toString()))
                    btn_ok.run {
                        setOnClickListener {
                            mDefaultListener?.onConfirm(this@UnLockedDialog, 2)
                            dismiss()
                        }
                    }
                    btn_cancel.run {
                        setOnClickListener {
                            val userInfo = UserInfoMannager.getUser()
                            // A missing user or coin value counts as 0. For example, with coin 30
                            // and price "50", 30 < 50, so ChargeDialog opens and no code is
                            // reported to the listener.
                            if ((userInfo?.coin?.toInt() ?: 0) < price.toInt()) {
                                ChargeDialog(this@UnLockedDialog.context, anchorId).showDialog()
                                dismiss()
                            } else {
                                mDefaultListener?.onConfirm(this@UnLockedDialog, 2)
                                dismiss()
                            }
                        }
                    }
                    btn_cancel.setText(this@UnLockedDialog.getString(R.string.use_coin))
                    btn_ok.setText(this@UnLockedDialog.getString(R.string.get_vip))
                } else {
                    // This is the only place code 3 is reported: when freeCount is negative or
                    // vipLevel is not positive.
                    btn_ok.run {
                        setOnClickListener {
                            mDefaultListener?.onConfirm(this@UnLockedDialog, 3)
                            dismiss()
                        }
                    }
                    btn_cancel.run {
                        setOnClickListener {
                            val userInfo = UserInfoMannager.getUser()
                            if ((userInfo?.coin?.toInt() ?: 0) < price.toInt()) {
                                ChargeDialog(this@UnLockedDialog.context, anchorId).showDialog()
                                dismiss()

                            } else {
                                mDefaultListener?.onConfirm(this@UnLockedDialog, 2)
                                dismiss()
                            }

                        }
                    }
                    btn_cancel.setText(this@UnLockedDialog.getString(R.string.use_coin))
                    btn_ok.setText(this@UnLockedDialog.getString(R.string.get_vip))

                    // Differs from the VIP prompt only in which string resource formats the price.
                    tvFreeCount.setText(String.format(this@UnLockedDialog.getString(R.string.is_not_vip_use_coin), price.toString()))
                }
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_unlock
    }

    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
