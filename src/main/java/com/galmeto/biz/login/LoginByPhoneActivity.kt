/*
 * Screen for logging in with a phone number and password through LoginViewModel. setViewData wires
 * up the inputs and buttons, and observeLiveData registers this activity and a result listener
 * with the view model. A login click disables the button and calls loginWithPassword. The listener
 * then either re-enables the button on error, or stores the login and opens the main screen on
 * success. The login button is enabled only while both fields pass the length check in
 * updateLoginButton.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.StatisticUtil
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.login_phone_activity.*

/**
 * 当用户输入手机号密码登录时候的登录界面
 */
@Route(path = "/login/loginbyphone")
@NBSInstrumented
class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {

    override fun observeLiveData() {

        viewModel.setActivityHandler(this)

        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                showLoadDialog("")
            }

            // Re-enables the button that the click handler disabled, so the user can retry. The
            // message is the login_fail format string filled with Utility.getErrMsg of the error
            // text.
            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(
                    this@LoginByPhoneActivity,
                    String.format(
                        AppCache.getContext().getString(R.string.login_fail),
                        Utility.getErrMsg(e.message)
                    )
                )
                btn_login.isEnabled = true
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                // Login data is handed to EnvironmentConfig before navigating, and finish then
                // closes this screen.
                EnvironmentConfig.onLogin(loginData)
                PRouter.navigate(this@LoginByPhoneActivity, "/main/main")
                finish()

            }
        })
    }

    override fun requestLayoutId(): Int = R.layout.login_phone_activity

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.string_number_login))
        etUserId.addTextChangedListener(mTextWatcher)
        etPassWord.addTextChangedListener(mTextWatcher)

        btn_login.setOnClickListener {
            StatisticUtil.staticBehavior(this, 8)
            // Disabled before the request so that repeated taps cannot start a second login; only
            // onLoginError turns it back on.
            btn_login.isEnabled = false
            val phoneNumber = etUserId.text.toString()
            val pwd = etPassWord.text.toString()
            viewModel.loginWithPassword(phoneNumber, pwd)
        }

        btn_forgetPwd.setOnClickListener {
            //找回密码
            PRouter.navigate(this@LoginByPhoneActivity, "/userCenter/modifyPwdByPhone")
        }

        tv_go_login_verification.setOnClickListener {
            StatisticUtil.staticBehavior(this, 4)
            PRouter.navigate(this@LoginByPhoneActivity, "/login/loginbyverification")
        }


    }

    private fun updateLoginButton() {
        val userId = etUserId.text.toString()
        val pwd = etPassWord.text.toString()
        // Requires at least 2 characters of user id and at least 8 of password. "13" with
        // "12345678" enables the button, while "1", or any 7-character password, keeps it
        // disabled.
        val hasUserId = userId.length > 1
        val hasPwd = pwd.length > 7
        btn_login.isEnabled = hasUserId && hasPwd
    }

    // Shared by both fields and created with the activity instance, so it exists when setViewData
    // attaches it. Only afterTextChanged does any work, rechecking the button after each edit.
    private val mTextWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }


}
