/*
 * Shows the like messages in a pull-to-refresh list. SmartRefreshHelper drives paging and calls
 * loadPage, which asks LikeViewModel for a page. The result comes back through likeMsgLiveData,
 * observed in initData, and is handed to the helper as data or as an error. A response that
 * arrives while refreshHelper is still null is dropped, because the observer reaches the helper
 * only through the nullable field.
 */
package com.dramevik.chat.pages.im.like

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.model.LikeMsg
import kotlinx.android.synthetic.main.activity_like_msg.*

class LikeMsgActivity : BaseVmActivity<LikeViewModel>() {

    private var refreshHelper: SmartRefreshHelper<LikeMsg>? = null
    private val adapter by lazy { LikeAdapter() }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LikeMsgActivity::class.java))
        }
    }

    // The helper's page value is shifted by one, so a value of 0 requests page 1 from the server.
    private fun loadPage(currentPage: Int) {
        viewModel.getLikeMsg(currentPage+1)
    }

    override fun initView3() {
        commonTitleTv.text = getString(R.string.msg_like)
        commonToolbar.title = ""
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationIcon(R.drawable.nav_back_black)
        commonToolbar.setNavigationOnClickListener {
            finish()
        }
        recycler_view.layoutManager = LinearLayoutManager(this)

        recycler_view.adapter = adapter
        refreshHelper =
                SmartRefreshHelper(adapter, recycler_view, refresh_layout, emptyView, 0, 1, false) {
                    loadPage(it)
                }

        refreshHelper?.refresh()

    }

    override fun initData() {
        viewModel.likeMsgLiveData.observe(this,
            object : Observer<List<LikeMsg>?> {
                override fun onChanged(list: List<LikeMsg>?) {
                    // Null is the view model's failure signal, so it is reported as a fetch error
                    // rather than as an empty list.
                    if (list == null) {
                        refreshHelper?.onFetchDataError()
                    } else {
                        refreshHelper?.onFetchDataFinish(list)
                    }
                }

            })
    }

    override fun getLayoutId(): Int = R.layout.activity_like_msg


}
