/*
 * Full-screen page, reached through the "/login/UserAgreement" route, that shows a bundled HTML
 * agreement in a WebView and uses its own back image instead of the toolbar.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.SimpleBaseActivity

@Route(path = "/login/UserAgreement")
class UserAgreementActivity : SimpleBaseActivity() {


    override fun requestLayoutId(): Int {
        return R.layout.activity_user_agreement
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_user_agreement_back).setOnClickListener { onBackPressed() }
        // Loads the file from the APK assets folder, so no network is needed.
        findViewById<WebView>(R.id.web_content).loadUrl("file:////android_asset/lanprotocol_sc.html")

    }
}
