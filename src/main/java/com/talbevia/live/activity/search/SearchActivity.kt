/*
 * The search button sends the trimmed keyword to the view model, and the observer merges the
 * result into one user list. A tap opens the user's profile, or for a user with a room it fetches
 * the entry data and opens the viewer room.
 */
package com.talbevia.live.activity.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.talbevia.live.R

/**
 * Search for users and live rooms by name or id: a user who is live opens the room, any other
 * user opens the profile.
 */
@Route(path = "/search/search")
class SearchActivity : BaseActivity<SearchViewModel>() {
    private val adapter = ResultAdapter()

    override fun requestLayoutId() = R.layout.activity_search

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.search_title)
        val list = findViewById<RecyclerView>(R.id.rvResult)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.tvSearch).setOnClickListener {
            val keyword = findViewById<EditText>(R.id.etSearch).text.toString().trim()
            // A blank or whitespace-only keyword sends nothing.
            if (keyword.isNotEmpty()) viewModel.search(keyword)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val user = adapter.data[position]
            // Rooms are keyed by host uid, so a row's room is found through the user's uid; no
            // room means the profile opens.
            val room = adapter.rooms[user.uid]
            if (room == null) {
                PRouter.navigate(this, ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", user.uid))
                return@setOnItemClickListener
            }
            // A room is entered first, as the home lists do, and opened with its entry data.
            viewModel.getRepo(LiveReposity::class.java).getEntenModel(room.host.uid, room.avRoomId, "", UserInfoManager.userId)
                .subscribe({
                    // The room goes as liveModel, the entry data as entenModel, and a list holding
                    // only this room as ROOM_LIST; on failure the error's message is toasted, if
                    // it has one.
                    PRouter.navigate(this, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", room)
                        .withSerializable("entenModel", it).withSerializable("ROOM_LIST", arrayListOf(room)))
                }, { it.message?.let { msg -> ToastUtil.show(this, msg) } })
        }
    }

    override fun observeLiveData() {
        // Keying rooms by host uid keeps one room per host: with two rooms of one host, the later
        // one wins.
        viewModel.resultLiveData.observe(this, Observer { result ->
            adapter.rooms = result.rooms.orEmpty().associateBy { it.host?.uid }
            // users of the matched rooms come first, then the other matched users
            val users = LinkedHashMap<String?, UserInfo>()
            // Each room's host takes the matching user from the result, or a UserInfo built from
            // the host's uid, name and avatar.
            result.rooms.orEmpty().forEach { room ->
                users[room.host?.uid] = result.users?.firstOrNull { it.uid == room.host?.uid }
                    ?: UserInfo().apply { uid = room.host?.uid; nickname = room.host?.username; avatar = room.host?.avatar }
            }
            // getOrPut keeps the entry already there, so a user who hosts a room is not listed
            // twice. Example: rooms of u1 and users u2, u1 give the order u1, u2.
            result.users.orEmpty().forEach { users.getOrPut(it.uid) { it } }
            adapter.setNewData(users.values.toMutableList())
            // The list is cleared before the toast, so an empty result leaves no old rows.
            if (users.isEmpty()) ToastUtil.show(this, R.string.search_none)
        })
    }

    class ResultAdapter : BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_search_result, mutableListOf()) {
        /**
         * Replaced by the observer before setNewData, so rows are bound with the current rooms.
         */
        var rooms: Map<String?, LiveModel> = emptyMap()

        override fun convert(helper: BaseViewHolder, item: UserInfo) {
            helper.setText(R.id.tvName, item.nickname)
            helper.setText(R.id.tvInfo, "ID: ${item.uid}")
            // The tvLiving label depends on whether rooms holds the user's uid.
            helper.setGone(R.id.tvLiving, rooms.containsKey(item.uid))
            ImageLoader.with(helper.itemView.context).load(item.avatar).into(helper.getView<ImageView>(R.id.ivAvatar))
        }
    }
}
