/*
 * Sets the title by type, hosts NobleFragment in flNoble, starts the honor load and opens the web
 * purchase page from the button. The loaded data is observed by the fragments, not here.
 */
package com.galmeto.moudule.user.vip

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.R
import com.quararen.prouter.PRouter

/**
 * VIP and noble membership: the noble ranks (NobleFragment) and the web page that sells them;
 * type 7 (a feature that needs membership) sells the VIP membership, other types the noble ranks.
 */
@Route(path = "/userCenter/VipNobleActivity")
class VipNobleActivity : BaseActivity<VipNobleViewModel>() {
    override fun requestLayoutId() = R.layout.activity_vip_noble

    override fun setViewData(savedInstanceState: Bundle?) {
        val vip = intent.getIntExtra("type", 0) == 7
        title = getString(if (vip) R.string.vip_member else R.string.noble_member)
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.flNoble, NobleFragment()).commit()
        findViewById<View>(R.id.btOpenMember).setOnClickListener {
            PRouter.navigate(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", WebTransportModel().also {
                // The web page's title reuses this screen's title, so both name the same
                // membership.
                it.url = if (vip) WebUrlConfig.VIP_MEMBER else WebUrlConfig.NOBLE_MEMBER
                it.title = title.toString()
            }))
        }
        viewModel.loadVipHonor()
    }

    override fun observeLiveData() {
    }
}
