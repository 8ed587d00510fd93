/*
 * Resets the account password from a phone number, an SMS code and a new password, and hands every
 * network call to ModifyPwdViewModel. setViewData wires one shared text watcher, the click
 * handlers and a 60-second countdown. observeLiveData starts that countdown once the view model
 * reports a sent SMS, and closes the screen when finishLiveData posts. The selected area code
 * lives in a field, is replaced by the chooser screen's result, and goes out with every SMS and
 * reset request.
 */
package com.galmeto.moudule.user.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_modify_pwd_by_phone.*

@Route(path = "/userCenter/modifyPwdByPhone")
class ModifyPwdByPhoneActivity : BaseActivity<ModifyPwdViewModel>() {
    companion object {
        /**
         * Matched in onActivityResult to recognise the reply from the area-code chooser opened
         * below.
         */
        const val REQUEST_CODE_CHOOSE_AREA = 300
    }

    // Assigned in setViewData; updateButtonStates and the observers read it, so they depend on
    // that assignment having run first.
    private lateinit var timeCountUtil: TimeCountUtil
    // Sent with every SMS and reset request and changed only by a successful chooser result.
    private var areaCode: String = "886"
    // A single watcher serves all three input fields, so any edit re-evaluates both buttons.
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateButtonStates()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    // While the countdown runs, the send-code view stays enabled (onTick makes it unclickable
    // instead); otherwise it is enabled only when the phone field has text. OK needs all three
    // fields non-empty, e.g. phone and code filled but an empty password keeps it disabled.
    private fun updateButtonStates() {
        // True when the phone field holds at least one character.
        val phoneEmpty = etPhoneNumber.text.isNotEmpty()
        if (timeCountUtil.isCountDownTimering()) {
            tvStrCode.isEnabled = true
        } else {
            tvStrCode.isEnabled = phoneEmpty
        }
        val codeEmpty = !TextUtils.isEmpty(etCode.text.toString())
        val pwdEmpty = !TextUtils.isEmpty(etPassWord.text.toString())
        btnOk.isEnabled = phoneEmpty && codeEmpty && pwdEmpty
    }

    override fun observeLiveData() {
        viewModel.showTimeCountLiveData.observe(this, Observer {
            timeCountUtil.start()
        })
        // The posted value is ignored, so any post, including false, finishes the activity.
        viewModel.finishLiveData.observe(this, Observer<Boolean> {
            this.finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or data-less result leaves the previous area code in place.
        if(requestCode == REQUEST_CODE_CHOOSE_AREA && resultCode == Activity.RESULT_OK && data != null){
            areaCode = data.getStringExtra("areacode")
            // Shown with a plus prefix, e.g. a returned "44" displays "+44".
            tv_choose_areacode.text = "+$areaCode"
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_modify_pwd_by_phone
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.str_modify_pwd))
        // 60 000 ms countdown, registered with the lifecycle so it receives this activity's
        // lifecycle events.
        timeCountUtil = TimeCountUtil(60 * 1000L)
        lifecycle.addObserver(timeCountUtil)
        tvStrCode.isEnabled = false
        btnOk.isEnabled = false
        etPhoneNumber.addTextChangedListener(mTextWatcher)
        etCode.addTextChangedListener(mTextWatcher)
        etPassWord.addTextChangedListener(mTextWatcher)
        // The countdown does not start here; it starts only after the view model posts
        // showTimeCountLiveData on a successful send.
        tvStrCode.setOnClickListener {
            val phone = etPhoneNumber.text.toString()
            viewModel.sendSmsCode(phone, areaCode)
        }
        btnOk.setOnClickListener {
            val phone = etPhoneNumber.text.toString()
            val code = etCode.text.toString()
            val pwd = etPassWord.text.toString()
            viewModel.resetPasswordByPhone(phone, pwd, code, areaCode)
        }
        text_modify_pwd_by_former.setOnClickListener {
            PRouter.openUrl(this@ModifyPwdByPhoneActivity,"/userCenter/modifyPwd")
        }
        tv_choose_areacode.setOnClickListener {
            PRouter.openUrlForResult(this@ModifyPwdByPhoneActivity, "/areacode/chooseareacode", REQUEST_CODE_CHOOSE_AREA)
        }

        // onTick shows whole seconds left by integer division, e.g. 42 500 ms shows "42". onFinish
        // restores the label, then updateButtonStates sees no running countdown, so the phone
        // field's text alone decides enabling, and clickability returns.
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                tvStrCode.text = getString(R.string.str_send_code)
                updateButtonStates()
                tvStrCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tvStrCode.text = (millisUntilFinished / 1000).toString()
                tvStrCode.isEnabled = true
                tvStrCode.isClickable = false
            }
        })
    }
}
