/*
 * Phone-number login screen: the user picks an area code, requests an SMS code, enters it and logs
 * in, or signs in through Line, Facebook or WeChat via the view model. Results arrive on two
 * LiveData streams. A successful login opens the tab menu and closes this screen, while an
 * edit-info request opens the new-user editor with either phone and SMS data or third-party
 * profile data. A 60-second countdown throttles the verify-code button, and onInputChanged keeps
 * the buttons enabled only for a valid phone number. onActivityResult hands every result to the
 * Line and share-SDK handlers before it reads the area-code pick.
 */
package com.dramevik.chat.pages.login

import android.app.Activity
import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.share.Platform
import com.dramevik.chat.R
import com.dramevik.chat.TalkingDataMobclickAgent
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.model.Country
import com.dramevik.chat.pages.commonvm.LoginViewStatrModel
import com.dramevik.chat.pages.login.areacode.AreaPickActivity
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.user.infoedit.NewUserEditActivity
import com.quararen.json.JsonUtil
import com.dramevik.chat.utils.LineLoginUitls
import com.dramevik.chat.utils.TimeCountUtil
import com.dramevik.chat.utils.VerificationUtils
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_login_by_phone.*

@NBSInstrumented
class LoginByPhoneActivity : BaseVmActivity<LoginViewStatrModel>(){

    // This default is sent with each verify-code request until a picked country's code replaces
    // it.
    private var countryCode: String = "86"

    override fun initData() {
        // The Facebook button is hidden here, even though initView3 still wires its click.
        btn_login_facebook.setVisibility(View.GONE);
        viewModel.loginLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Only true navigates; false or null leave the screen as it is.
                if (t == true) {
                    val it = Intent(this@LoginByPhoneActivity, TabMenuActivity::class.java)
                    this@LoginByPhoneActivity.intent = it
                    this@LoginByPhoneActivity.startActivity(it)
                    //跳到主界面
                    this@LoginByPhoneActivity.finish()
                }
            }
        })
        viewModel.toEditInfoLiveData.observe(this,object : Observer<LoginViewStatrModel.ToEditInfo>{
            override fun onChanged(t: LoginViewStatrModel.ToEditInfo?) {
                // A non-empty cellphone selects the phone-registration editor with SMS id and
                // code. Otherwise the token path with name, avatar URL and referer is used.
                if (!TextUtils.isEmpty(t?.getCellphone())) {
                    NewUserEditActivity.startWithPhone(t!!.getCellphone(), t.getSmsIdValue(), t.getSmsCode(),this@LoginByPhoneActivity)
                } else {
                    NewUserEditActivity.start(this@LoginByPhoneActivity, t!!.getWxToken(), t.getName(), t.getHeadimgurl(), t.getReferer())
                }
            }

        })

    }

    override fun initView3() {
        // The timer is created here, before the text watchers are attached, because onInputChanged
        // reads the lateinit timeCounter and would throw if it ran earlier. Registering it as a
        // lifecycle observer lets the timer receive this activity's lifecycle events.
        timeCounter = TimeCountUtil(60000L)
        lifecycle.addObserver(timeCounter)
        llAreaCode.setOnClickListener {
            // Request code 86 is the value onActivityResult matches to read the picked country.
            AreaPickActivity.startForResult(this, 86)
        }
        tvVerifyCode.setOnClickListener {
            // Each tap logs the click and restarts the full 60-second countdown before the code
            // request goes out with the current phone text and area code.
            onVerifyClick()
            timeCounter.setTotalTime(60000L)
            timeCounter.start()
            viewModel.getVerifyCode(etPhone.text.toString(), countryCode)
        }
        btn_login.setOnClickListener {
            viewModel.loginByPhone(etPhone.text.toString(), etCode.text.toString())
        }

        btn_login_line.setOnClickListener {
            viewModel.loginByPlatform(this, Platform.Line)
        }

        btn_login_facebook.setOnClickListener {
            viewModel.loginByPlatform(this, Platform.Facebook)
        }

        btn_login_weixin.setOnClickListener {
            viewModel.loginByPlatform(this, Platform.Wechat)
        }

        btn_back.setOnClickListener { onBackPressed() }

        etPhone.addTextChangedListener(inputWatcher)
        etCode.addTextChangedListener(inputWatcher)


        timeCounter.setListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onTick(j: Long) {
                // j is the remaining time in milliseconds; for example 45000 shows "45" through
                // the xml_tip_verify_time format.
                tvVerifyCode.text = String.format(getString(R.string.xml_tip_verify_time), (j / 1000).toString())
                // During the countdown the button stays enabled in look but takes no clicks.
                tvVerifyCode.isEnabled = true
                tvVerifyCode.isClickable = false
            }

            override fun onFinish() {
                tvVerifyCode.text = getString(R.string.xml_tip_verify)
                // After the countdown, onInputChanged sets the enabled state from phone validity,
                // provided the timer no longer reports counting.
                onInputChanged()
                tvVerifyCode.isClickable = true
            }

        })


    }




    /**
     * 点击埋点
     */
    private fun onVerifyClick() {
        //验证码点击事件
        TalkingDataMobclickAgent.onVerifyCodeClick()
    }

    // Every edit of either field re-evaluates the button states; the other two callbacks do
    // nothing.
    private var inputWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            onInputChanged()
        }
    }

    private lateinit var timeCounter: TimeCountUtil

    /**
     * 更新提交按钮状态
     */
    private fun onInputChanged() {
        val isPhoneNumber = VerificationUtils.isPhoneNumber(etPhone.text.toString())
        // While the timer counts, the verify button's enabled state is left to the countdown
        // callbacks.
        if (!timeCounter.isCounting()) {
            tvVerifyCode.isEnabled = isPhoneNumber
        }
        val isCodeEmpty = etCode.text.run {
            TextUtils.isEmpty(toString())
        }
        // Login needs a valid phone and any non-empty code; the code's length is not checked here.
        btn_login.isEnabled = isPhoneNumber && !isCodeEmpty
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_login_by_phone
    }
    
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginByPhoneActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result goes first to the Line login helper, with the view model's auth listener,
        // and then to the share SDK. This way third-party sign-in callbacks arrive whatever the
        // request code.
        LineLoginUitls.onActivityResult(requestCode, resultCode, data, viewModel.authListener)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        when (requestCode) {
            86 -> {
                // A cancelled pick keeps the current code.
                if (resultCode != Activity.RESULT_OK) return

                val string = data?.getStringExtra("country")
                if (!TextUtils.isEmpty(string)) {
                    // The picked country arrives as JSON in the "country" extra; for example a
                    // code of 852 makes tvAreaCode read "+852".
                    countryCode = JsonUtil.getInstance().fromJson<Country>(string, Country::class.java)!!.code.toString()

                    tvAreaCode.text = "+"+countryCode

                }
            }
        }
    }

    // Each lifecycle override brackets super with tracing calls: the begin or state call runs
    // before super and the end call runs after it.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key presses are reported to the instrumentation before normal handling, and the return
        // value is left unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

}
