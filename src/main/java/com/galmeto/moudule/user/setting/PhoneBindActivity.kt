/*
 * Screen that lets the signed-in user bind a phone number, or remove the one already on their
 * account, choosing the mode from the cached user info when the view is set up. Edits to the phone
 * and code fields go through one shared watcher that recomputes which buttons are enabled. The
 * send-code button asks the view model for an SMS, and the view model's success signal starts a
 * 60-second countdown that blocks new sends until it ends. The confirm button sends a bind or an
 * unbind request with the typed phone and code, and binding also sends the area code returned by a
 * separate picker screen.
 */
package com.galmeto.moudule.user.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.phoneFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_phone_bind.*

@Route(path = "/userCenter/bindPhone")
class PhoneBindActivity : BaseActivity<PhoneBindViewModel>(){
    override fun requestLayoutId(): Int = R.layout.activity_phone_bind
    // Assigned and tied to the lifecycle in setViewData. updateButtonState reads it, so the text
    // watchers must only be attached after this is assigned, which is the order setViewData uses.
    private lateinit var timeCountUtil: TimeCountUtil
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateButtonState()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
    // Starts at 0 and is set to TYPE_BIND or TYPE_UNBIND in setViewData. Its number is sent as the
    // SMS type string (for example "4" when binding), and it decides which request the confirm
    // button makes.
    var bindType = 0
    val TYPE_BIND = 4
    val TYPE_UNBIND = 6

    private fun updateButtonState() {
        val etPhone = findViewById<EditText>(R.id.etPhone)
        val have = etPhone.text.length != 0
        if (timeCountUtil.isCountDownTimering()) {//处于倒计时时要进行的工作
            tvCode.isEnabled = true
            tvCode.isClickable = false
        } else {
            tvCode.isEnabled = have
        }
        val etCode = findViewById<EditText>(R.id.etCode)
        val code = !TextUtils.isEmpty(etCode.text.toString())
        val btnOk = findViewById<Button>(R.id.btnOk)
        // Confirm needs both fields to be non-empty, whether or not the countdown is running.
        btnOk.isEnabled = have && code
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.str_bind_phone))
        timeCountUtil = TimeCountUtil(60000)
        lifecycle.addObserver(timeCountUtil)
        // A null user info and a null or empty number both lead to bind mode.
        val strPhone = UserInfoManager.getUserInfo()?.cellphone
        if (TextUtils.isEmpty(strPhone)) { //该用户没绑定手机号
            bindType = TYPE_BIND
            findViewById<LinearLayout>(R.id.layoutBind).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.IsBind).visibility = View.GONE
            findViewById<Button>(R.id.btnOk).setText(R.string.str_binding)
        } else {//用户之前绑定过手机号
            bindType = TYPE_UNBIND
            findViewById<TextView>(R.id.strPhone).text = strPhone!!.phoneFormat()


            findViewById<LinearLayout>(R.id.layoutBind).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.IsBind).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnOk).setText(R.string.str_unbinded)
        }
        // Both buttons start disabled because the fields begin empty and no watcher event has
        // fired yet.
        tvCode.isEnabled = false
        btnOk.isEnabled = false
        etPhone.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        tvCode.setOnClickListener {
            viewModel.sendCode2(etPhone.text.toString(), bindType.toString(), areaCode)
        }
        btnOk.setOnClickListener {
            if (bindType == TYPE_UNBIND) viewModel.cancelBindPhone2(etPhone.text.toString(), etCode.text.toString())
            else viewModel.bindPhone2(etPhone.text.toString(), etCode.text.toString(), areaCode)
        }
        // This only reveals the input form. bindType stays TYPE_UNBIND, so confirming then sends
        // an unbind request with the phone and code typed there.
        btnUnBind.setOnClickListener {
            findViewById<LinearLayout>(R.id.layoutBind).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.IsBind).visibility = View.GONE
        }
        tv_choose_areacode.setOnClickListener {
            PRouter.openUrlForResult(this@PhoneBindActivity, "/areacode/chooseareacode", REQUEST_CODE_AREA_CODE)
        }
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, truncated: 45300 ms shows 45. Enabled but not
                // clickable keeps the enabled look while blocking taps.
                tvCode.text = (millisUntilFinished / 1000).toString()
                tvCode.isEnabled = true
                tvCode.isClickable = false
            }
            override fun onFinish() {
                // Restores the label and re-evaluates the enabled state from the phone field, then
                // makes the button clickable again.
                tvCode.text = getString(R.string.str_send_code)
                updateButtonState()
                tvCode.isClickable = true
            }
        })
    }
    // Used until the picker returns a value. It is sent with send-code and bind requests, but not
    // with unbind.
    private var areaCode = "886"
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the current area code unchanged.
        if (requestCode == REQUEST_CODE_AREA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            areaCode = data.getStringExtra("areacode")
            tv_choose_areacode.setText("+" + areaCode)
        }
    }
    companion object {
        const val REQUEST_CODE_AREA_CODE = 300
    }
    override fun observeLiveData() {
        // The countdown starts only when the view model reports a successful SMS send, not on the
        // click itself.
        viewModel.showTimeCountLiveData.observe(this, Observer {
            timeCountUtil.start()
        })
        // the bind result is only checked for null here
        viewModel.bindPhoneLivedata.observe(this, Observer {
            it!!
        })
    }
}
