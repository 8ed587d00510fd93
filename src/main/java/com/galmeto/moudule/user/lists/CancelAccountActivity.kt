/*
 * Sends the account-cancel request on the button. Once cancelledLiveData fires after a successful
 * reply, it ends the session: the environment logs out, every tracked activity finishes, and the
 * login screen opens.
 */
package com.galmeto.moudule.user.lists

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager

/** Cancelling my account: the back end's answer, then I am logged out as from the settings. */
@Route(path = "/userCenter/CancelAccountActivity")
class CancelAccountActivity : BaseActivity<UserListsViewModel>() {
    override fun requestLayoutId() = R.layout.activity_cancel_account

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.setting_cancel_account)
        findViewById<View>(R.id.btCancelAccount).setOnClickListener { viewModel.cancelAccount() }
    }

    override fun observeLiveData() {
        viewModel.cancelledLiveData.observe(this, Observer {
            EnvironmentConfig.onLogout()
            // Old screens are closed first, and the login screen is then started from this
            // activity's context before it finishes itself, so login is left as the screen shown.
            ActivityManager.getInstance().finishAll()
            PRouter.navigate(this, "/login/login")
            finish()
        })
    }
}
