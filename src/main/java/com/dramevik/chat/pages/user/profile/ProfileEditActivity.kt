/*
 * Prefills the fields from the cached user and sends the edited nickname and signature as a JSON
 * object to updateProfileInfo. Only after the server accepts are they written back into the cached
 * user, which is then stored with setUserInfo.
 */
package com.dramevik.chat.pages.user.profile

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.handleHttpError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import org.json.JSONObject

/** Edits the user's own nickname and signature; saving sends them as the profile info. */
class ProfileEditActivity : BaseToolbarActivity() {

    override fun requestLayoutId(): Int = R.layout.activity_profile_edit

    override fun setViewData() {
        setTitle(getString(R.string.edit_profile))
        // May be null; the fields then start empty, and on success nothing is cached locally.
        val user = UserInfoMannager.getUser()
        GlideHelper.loadAvatar(findViewById<ImageView>(R.id.ivEditAvatar), user?.avatar)
        val name = findViewById<EditText>(R.id.etEditNickname)
        val sign = findViewById<EditText>(R.id.etEditSign)
        name.setText(user?.nickname)
        sign.setText(user?.sign)
        findViewById<Button>(R.id.btnEditSave).setOnClickListener {
            val nickname = name.text.toString().trim()
            // Only the nickname is required; an empty signature is sent as "".
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.show(this, R.string.tip_nickname_empty)
                return@setOnClickListener
            }
            // The body has exactly two keys, for example {"nickname":"abc","sign":""}. The avatar
            // is shown but never sent.
            val info = JSONObject().put("nickname", nickname).put("sign", sign.text.toString().trim())
            HttpAction.getInstance().updateProfileInfo(info.toString(), HttpMonitor<Any>(this, Any::class.java, {
                user?.nickname = nickname
                // The signature is read from the field again when the response arrives.
                user?.sign = sign.text.toString().trim()
                user?.let { u -> UserInfoMannager.setUserInfo(u) }
                // The result reaches only a caller that started this screen for a result; start
                // uses plain startActivity.
                setResult(Activity.RESULT_OK)
                finish()
            }, { err -> handleHttpError(err, this) }))
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ProfileEditActivity::class.java))
        }
    }
}
