/*
 * Lists applications to join the guild and sends each decision to the view model. A handled
 * application is removed from the list when the view model reports it done.
 */
package com.galmeto.module.chat.guildapply

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.module.chat.R
import com.quararen.toast.ToastUtil

/** The applications to join the user's guild (for its leaders): each is let in or refused. */
class GuildApplyActivity : BaseActivity<GuildApplyViewModel>() {
    private val adapter = GuildApplyAdapter()

    override fun requestLayoutId() = R.layout.chat_guild_apply

    override fun observeLiveData() {
        viewModel.getApplyListLiveData2().observe(this, Observer { adapter.setNewData(it) })
        // Removes the row equal to the reported application, compared with equals. If it is no
        // longer listed, nothing happens.
        viewModel.getApplyResultLiveData2().observe(this, Observer { done -> adapter.data.indexOf(done).takeIf { it >= 0 }?.let { adapter.remove(it) } })
        viewModel.showToastLiveData.observe(this, Observer { ToastUtil.show(this, it) })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(R.string.chat_guild_apply)
        findViewById<RecyclerView>(R.id.rvGuildApply).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Any child click on a row sends a decision: agreeBtn sends 1, and every other child view
        // sends 2.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item: ApplyMemberModel = adapter.getItem(position) ?: return@setOnItemChildClickListener
            viewModel.dealApply(item, if (view.id == R.id.agreeBtn) 1 else 2)
        }
        // The first load is started after the list and its click handling are in place.
        viewModel.loadApplyList()
    }
}
