/*
 * Password change screen. On start the view model reports whether a current password exists, and
 * the current-password field is shown or hidden to match. Leaving that field sends its text to
 * checkPassword, and the result comes back to set a correct or error icon. The OK button needs a
 * new password and a confirmation of more than seven characters each. On click it checks that the
 * two match, then opens a confirm dialog whose positive action calls changePassword. A true value
 * from finishLiveData then logs out and sends the user to login.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_orignal_pwd.*

@Route(path = "/userCenter/modifyPwd")
class ModifyOriginalPwdActivity : BaseActivity<ModifyPwdViewModel>(){
    override fun observeLiveData() {
        viewModel.run {
            // True means the change went through. onLogout runs first, then every activity is
            // finished and the login route is opened, and this screen finishes too.
            finishLiveData.observe(this@ModifyOriginalPwdActivity, Observer {
               if (it){
                   EnvironmentConfig.onLogout()
                   ActivityManager.getInstance().finishAll()
                   PRouter.open(this@ModifyOriginalPwdActivity, "/login/login")
                   finish()
               }
            })
            checkLiveData.observe(this@ModifyOriginalPwdActivity, Observer {
                // Only code 200 counts as a pass. Any other code shows the result's own message
                // under the field.
                if (it.code == 200) {
                    tvStatus.visibility = View.GONE
                    ivCurrentStatus.setImageResource(R.drawable.icon_correct)
                } else {
                    // 验证不通过状态
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = it.message
                    ivCurrentStatus.setImageResource(R.drawable.icon_error)
                }
            })
            isSetLiveData.observe(this@ModifyOriginalPwdActivity, Observer {
                // The flag is stored for updateSubmitButton, but the button is only recomputed on
                // the next text change, not here.
                currentPwdVisible = it
                if (it){
                    tv.visibility = View.VISIBLE
                    etCurrentPwd.visibility = View.VISIBLE
                    // 显示当前密码输入框
                }else{
                    // 隐藏当前密码输入框
                    tv.visibility = View.GONE
                    etCurrentPwd.visibility = View.GONE
                }
            })
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_orignal_pwd
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.str_modify_pwd))
        // 初始按钮状态
        btnOk.isEnabled = false
        // 添加文本变化监听
        etCurrentPwd.addTextChangedListener(textWatcher)
        etNewPassword.addTextChangedListener(textWatcher)
        etConfirmPassword.addTextChangedListener(textWatcher)
        // The answer arrives through isSetLiveData. Until then currentPwdVisible is false, so the
        // current password is not required.
        viewModel.loadPasswordSetState()

        //验证当前密码
        etCurrentPwd.setOnFocusChangeListener { _, hasFocus ->

            var etCurrentPwdText: String = etCurrentPwd.text.toString()

            // The check runs only when focus leaves a non-empty field. For example, typing "abc"
            // and moving away calls checkPassword("abc").
            if (!hasFocus && !TextUtils.isEmpty(etCurrentPwdText)){
                viewModel.checkPassword(etCurrentPwdText)
            }

            // This runs on both gaining and losing focus. The icon hides when the field is empty;
            // its image is set later by the checkLiveData observer.
            if (TextUtils.isEmpty(etCurrentPwdText)){
                ivCurrentStatus.visibility = View.GONE
            }else{
                ivCurrentStatus.visibility = View.VISIBLE
            }

        }
        //验证新密码

        etNewPassword.setOnFocusChangeListener { _, hasFocus ->
            var etNewPasswordText: String = etNewPassword.text.toString()
            // The check runs only on losing focus. Length > 7 means at least eight characters:
            // "1234567" shows tvNewStatus and "12345678" hides it.
            if (!hasFocus){
                if (!TextUtils.isEmpty(etNewPasswordText) && etNewPasswordText.length > 7){
                    tvNewStatus.visibility = View.GONE
                }else{
                    tvNewStatus.visibility = View.VISIBLE
                }
            }
        }

        // Both branches of the click lambda return null. The texts are read once here, so the
        // dialog below uses the values from the moment of the click.
        btnOk.doubleCheckClick {
            val oldPassword = etCurrentPwd.text.toString()
            val newPassword = etNewPassword.text.toString()
            val confirmPassword = etConfirmPassword.text.toString()

            // 验证两次输入的密码是否一致
            if (newPassword != confirmPassword) {
                // 显示错误提示
                tvConfirmStatus.visibility = View.VISIBLE
                return@doubleCheckClick null
            } else {
                tvConfirmStatus.visibility = View.GONE

                // 密码验证通过，弹出提示框
                val messageDialog = CommonTipDialog.TipBuild()
                    .setTittle(AppCache.getContext().resources.getString(R.string.str_modify_pwd))
                    .setContent(AppCache.getContext().resources.getString(R.string.sure_change_password)) // 明确确认内容
                    .build()
                val dialog = messageDialog.show(supportFragmentManager)

                dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {

                    // confirmPassword goes in as the new password. It equals newPassword, because
                    // the mismatch branch returned before the dialog was built.
                    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                        // 用户点击确认按钮，执行修改密码操作
                        viewModel.changePassword(oldPassword, confirmPassword)
                    }

                    // Only the negative button dismisses the dialog explicitly in this listener.
                    override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                        dialog.dismiss()

                    }
                    override fun onDismiss(dialog: DialogFragment, data: Any) {}
                })
                null
            }
        }

    }
    // Starts as false, so the current-password field is optional until isSetLiveData says
    // otherwise.
    private var currentPwdVisible = false

    // 文本变化监听
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButton() {
        // 检查输入框是否非空（新密码和确认密码必为非空，当前密码根据可见性处理）
        val isCurrentPwdValid = if (currentPwdVisible) etCurrentPwd.text.length > 0 else true
        val isNewPwdValid = etNewPassword.text.length > 0
        val isConfirmPwdValid = etConfirmPassword.text.length > 0
        // The > 7 checks also cover the non-empty checks. For example, with the current field
        // hidden, new "abcdefgh" and confirm "abcdefg" (length 7), the button stays disabled.
        // Matching the two values is left to the click handler.
        btnOk.isEnabled = isCurrentPwdValid && isNewPwdValid && isConfirmPwdValid
            && etConfirmPassword.text.length > 7 && etNewPassword.text.length > 7
    }

}
