/*
 * Shows either a waiting notice or the embedded edit form, chosen once from the "status" extra.
 * When the form reports its info, the activity turns it into JSON and sends it with
 * updateProfileInfo. It then marks the cached user as waiting and closes with RESULT_OK.
 */
package com.dramevik.chat.pages.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseToolbarActivity
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.handleHttpError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.utils.ToastUtils
import com.quararen.json.JsonUtil

/**
 * The anchor identity authentication: AnchorBaseInfoEditFragment collects cover, signature,
 * voice greeting and tags, and the filled info goes to the server as the profile info; it is
 * then waiting for review. Status 2 (already waiting) shows that instead of the form.
 */
class IdentityAuthActivity : BaseToolbarActivity() {

    override fun requestLayoutId(): Int = R.layout.activity_identity_auth

    override fun setViewData() {
        setTitle(getString(R.string.identity_auth))
        // Only status 2 counts as waiting. A missing extra reads as -1 and, like every other
        // value, shows the form.
        val waiting = intent.getIntExtra("status", -1) == 2
        findViewById<TextView>(R.id.tvAuthWaiting).visibility = if (waiting) View.VISIBLE else View.GONE
        if (waiting) return
        val form = AnchorBaseInfoEditFragment()
        form.onIdentityAuthListener = { info ->
            HttpAction.getInstance().updateProfileInfo(JsonUtil.toJson(info), HttpMonitor<Any>(this, Any::class.java, {
                // The cached user is set to 2 only after the server accepts, so a failed upload
                // leaves the old status and keeps the screen open.
                UserInfoMannager.getUser()?.anchorCertifyStatus = 2
                ToastUtils.show(this, R.string.wait_examine)
                setResult(Activity.RESULT_OK)
                finish()
            }, { err -> handleHttpError(err, this) }))
        }
        supportFragmentManager.beginTransaction().replace(R.id.flAuthForm, form).commit()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, status: Int) {
            activity.startActivity(Intent(activity, IdentityAuthActivity::class.java).putExtra("status", status))
        }
    }
}
