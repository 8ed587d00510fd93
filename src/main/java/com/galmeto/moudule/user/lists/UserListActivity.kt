/*
 * Subclasses supply the adapter and a show method. This base class attaches the adapter to a
 * vertical list, and whenever usersLiveData emits, it passes the users to show and then toggles
 * the empty text.
 */
package com.galmeto.moudule.user.lists

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserRowModel
import com.galmeto.moudule.user.R

/** Base of the user-center list screens: a list of users, or a line saying it is empty. */
abstract class UserListActivity : BaseActivity<UserListsViewModel>() {
    abstract val adapter: RecyclerView.Adapter<*>

    abstract fun show(users: List<UserRowModel>)

    override fun requestLayoutId() = R.layout.activity_user_list

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    override fun observeLiveData() {
        viewModel.usersLiveData.observe(this, Observer {
            show(it)
            // Emptiness is read from the adapter after show rather than from the emitted list,
            // because a subclass may add rows of its own.
            findViewById<View>(R.id.tvEmpty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        })
    }
}
