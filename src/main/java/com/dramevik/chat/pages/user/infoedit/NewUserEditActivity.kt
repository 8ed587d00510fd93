/*
 * Collects a first profile and hands it to LoginViewStatrModel, choosing the call by whether a
 * "cellphone" extra is present. With it, registerByPhone is called with the SMS id and code;
 * without it, saveBaseInfo is called with the platform token and referer. The screen itself only
 * watches loginLiveData and moves to the main tabs once it turns true.
 */
package com.dramevik.chat.pages.user.infoedit

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.pages.commonvm.LoginViewStatrModel
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_new_user_edit.*

/**
 * A new user's profile before the first login: nickname, sex and age (and the platform's avatar).
 * A phone sign-up registers with the SMS code; a platform sign-up saves the profile with the
 * platform's token. Either logs in and opens the main tabs.
 */
class NewUserEditActivity : BaseVmActivity<LoginViewStatrModel>() {
    // Read from the intent on every access, so an absent extra always gives an empty string, never
    // null.
    private val cellphone get() = intent.getStringExtra("cellphone") ?: ""
    private val avatar get() = intent.getStringExtra("headimgurl") ?: ""

    override fun getLayoutId(): Int = R.layout.activity_new_user_edit

    override fun initData() {
        // Only a true value navigates; false or null leaves the user on the form. finish removes
        // this screen from the back stack, so back does not return to it.
        viewModel.loginLiveData.observe(this, Observer {
            if (it == true) {
                startActivity(Intent(this, TabMenuActivity::class.java))
                finish()
            }
        })
    }

    override fun initView3() {
        etNickname.setText(intent.getStringExtra("name"))
        if (!TextUtils.isEmpty(avatar)) GlideHelper.loadWithPlaceholder(ivAvatar, avatar, R.drawable.star_bg)
        btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        val nickname = etNickname.text.toString().trim()
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(this, R.string.chat_reg_nickname_empty)
            return
        }
        // Sex is sent as "2" when female is checked and "1" otherwise, including when neither
        // button is checked.
        val sex = if (rbFemale.isChecked) "2" else "1"
        // Age is passed as typed, with no check, so it may be empty.
        val age = etAge.text.toString().trim()
        // A phone sign-up is recognised only by a non-empty cellphone extra, which startWithPhone
        // sets and start never does.
        if (!TextUtils.isEmpty(cellphone)) {
            viewModel.registerByPhone(avatar, nickname, sex, "", "", age, cellphone,
                intent.getStringExtra("smsId") ?: "", intent.getStringExtra("smsCode") ?: "")
        } else {
            viewModel.saveBaseInfo(intent.getStringExtra("referer") ?: "", avatar, nickname, sex, "", "", age,
                intent.getStringExtra("wxToken") ?: "")
        }
    }

    companion object {
        /** A sign-up through a platform: its token, the user's name and picture, and the platform. */
        fun start(context: Context, wxToken: String, name: String, headimgurl: String, referer: String) {
            context.startActivity(Intent(context, NewUserEditActivity::class.java)
                .putExtra("wxToken", wxToken).putExtra("name", name)
                .putExtra("headimgurl", headimgurl).putExtra("referer", referer))
        }

        /** A sign-up with a phone number and its SMS code. */
        fun startWithPhone(cellphone: String, smsId: String, smsCode: String, context: Context) {
            context.startActivity(Intent(context, NewUserEditActivity::class.java)
                .putExtra("cellphone", cellphone).putExtra("smsId", smsId).putExtra("smsCode", smsCode))
        }
    }
}
