/*
 * Drives phone-number login with an SMS verification code: the user picks an area code, asks for a
 * code, then submits the phone number and code to LoginViewModel. setViewData wires up the views
 * and a countdown timer. observeLiveData links view-model events (start countdown, finish, login
 * result) to the UI. Typing in either field calls updateButtonStates, which decides which buttons
 * are enabled. On success the login data goes to EnvironmentConfig and the main route opens.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.cyrolia.module_areacode.CountryManager
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.StatisticUtil
import com.galmeto.base.utils.TimeCountUtil

import kotlinx.android.synthetic.main.activity_login_by_verification.*

import java.util.Locale

@Route(path = "/login/loginbyverification")
@NBSInstrumented
class LoginByVerificationActivity : BaseActivity<LoginViewModel>() {

    companion object {
        /**
         * Passed when opening the area-code picker, so that onActivityResult can recognise the
         * picker's result.
         */
        const val requestCodeAreaCode = 300
    }

    /**
     * Sent with code requests; starts as "886" and can be replaced by locale matching in
     * setViewData or by the picker.
     */
    private var areaCode = "886"
    private lateinit var timeCountUtil: TimeCountUtil
    lateinit var traceUnit: NBSTraceUnit

    override fun observeLiveData() {
        // The view model signals here after a code request, which starts the countdown whose ticks
        // lock the send button.
        viewModel.showTimeCountLiveData.observe(this, Observer { timeCountUtil.start() })
        viewModel.finishLiveData.observe(this, Observer {
            finish()
        })
        viewModel.setActivityHandler(this)
        viewModel.setResultListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                showLoadDialog("")
            }

            override fun onLoginError(e: Throwable) {
                hideLoadDialog()
                ToastUtil.show(this@LoginByVerificationActivity, String.format(getString(R.string.login_fail), e.message))
                // Re-enabled so the user can retry after a failure.
                bt_login_vertification.isEnabled = true
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                hideLoadDialog()
                EnvironmentConfig.onLogin(loginData)
                PRouter.openUrl(this@LoginByVerificationActivity, "/main/main")
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's result is handled; a cancelled or empty result keeps the current area
        // code.
        if (requestCode == requestCodeAreaCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                areaCode =
                    data.getStringExtra("areacode")
                tv_choose_areacode.text = "+$areaCode"
            }
        }
    }


    override fun requestLayoutId(): Int {
        return R.layout.activity_login_by_verification
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.string_phone_regist_and_login))
        // Countdown length of 60000 ms; as a lifecycle observer, the timer receives this
        // activity's lifecycle events.
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)
        val list = CountryManager.getAllCountries(this, null)
        val country = Locale.getDefault().country
        // Takes the phone code of the country matching the device locale; for a "CN" locale the
        // loop exits at once and the default stays. Example: locale "US" with an entry whose
        // countryCode is "US" sets areaCode to that entry's phoneCode.
        for (country1 in list) {
            if ("CN" == country) {
                break
            }
            if (country1.countryCode == country) {
                areaCode = country1.phoneCode.toString()
                tv_choose_areacode.text = "+$areaCode"
            }
        }
        // Stays disabled until a phone number is typed.
        bt_login_sendverification.isEnabled = false
        et_login_phonenum.addTextChangedListener(mTextWatcher)
        et_login_verification.addTextChangedListener(mTextWatcher)
        bt_login_sendverification.setOnClickListener {
            StatisticUtil.staticBehavior(this, 5)
            viewModel.sendVerificationCode(et_login_phonenum.text.toString(), areaCode)
        }
        tv_choose_areacode.setOnClickListener {
            PRouter.openUrlForResult(this, "/areacode/chooseareacode", requestCodeAreaCode)
        }

        bt_login_vertification.setOnClickListener {
            StatisticUtil.staticBehavior(this, 6)
            // Disabled while the login runs; onLoginError re-enables only the login button.
            bt_login_sendverification.isEnabled = false
            viewModel.loginWithVerificationCode(
                et_login_phonenum.text.toString(),
                et_login_verification.text.toString()
            )
        }
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                // Countdown over: relabel the button, recompute enabled states, and accept taps
                // again.
                bt_login_sendverification.text = getString(R.string.string_reissued_code)
                updateButtonStates()
                bt_login_sendverification.isClickable = true
            }

            override fun onTick(l: Long) {
                // Example: l = 45000 shows "45s"; the button is enabled but not clickable, so taps
                // are ignored until onFinish.
                bt_login_sendverification.text = "${l / 1000}s"
                bt_login_sendverification.isEnabled = true
                bt_login_sendverification.isClickable = false
            }
        })


    }

    /**
     * Shared by both input fields; only afterTextChanged acts, recomputing the button states on
     * every edit.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateButtonStates()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    private fun updateButtonStates() {
        val s1 = et_login_phonenum.text
        val s2 = et_login_verification.text
        var enable = et_login_phonenum.text.isNotEmpty()
        // While counting down, the button stays enabled and its clickability is handled by onTick
        // and onFinish; otherwise it needs a non-empty phone number.
        bt_login_sendverification.isEnabled = if (timeCountUtil.isCountDownTimering) {
            true
        } else {
            enable
        }
        //validate
        bt_login_vertification.isEnabled = s1.length > 1 && s2.length == 4
    }
}
