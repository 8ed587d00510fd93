/*
 * Lists one user's photos or videos in a three-column grid, with the mode taken from the "type"
 * extra. onCreate ties the adapter to the two backing lists, and onResume refills them from the
 * server, so the grid is rebuilt each time the screen comes back. A tap hands the whole list and
 * the tapped position to the matching full-screen viewer with request code 112.
 */
package com.dramevik.chat.pages.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseActivity
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.VideoListItem
import com.dramevik.chat.pages.adapter.AnchorPhotoAdapter
import com.dramevik.chat.pages.adapter.AnchorVideoAdapter
import com.galmeto.imglist.img.PhotoListActivity
import com.google.gson.reflect.TypeToken
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import kotlinx.android.synthetic.main.activity_user_video_photo.*

/**
 * All photos ("photo") or all videos ("video") of one user, opened from the "more" of their
 * profile; a tap opens them in PhotoListActivity or VideoListActivity, where a paid one unlocks.
 */
class UserVideoPhotoActivity : BaseActivity() {

    // Only the list matching the mode is ever filled. The adapter holds this same instance, so
    // clearing and refilling it in place is what the grid shows.
    private val photos = ArrayList<AnchorInfo.PhotosBean>()
    private val videos = ArrayList<AnchorInfo.VideosBean>()
    private var uid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_video_photo)
        // A missing extra leaves uid empty, and that empty id is still sent in the page request
        // and stamped on the items.
        uid = intent.getStringExtra("uid") ?: ""
        // Any type other than "photo", including a missing one, runs the screen as the video list.
        val isPhoto = intent.getStringExtra("type") == "photo"
        tvTittle.text = getString(if (isPhoto) R.string.photo else R.string.video)
        ivBack.setOnClickListener { onBackPressed() }
        val adapter = if (isPhoto) AnchorPhotoAdapter(this, photos) else AnchorVideoAdapter(this, videos)
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                if (isPhoto) {
                    // Each photo bean is stamped in place with the owner's uid before the list
                    // goes to the viewer.
                    photos.forEach { it.anchorId = uid }
                    PhotoListActivity.startForResult(this@UserVideoPhotoActivity, photos, position, 112)
                } else {
                    // Videos are copied into VideoListItem objects, with the numeric id and the
                    // buy and pay flags turned into strings; for example, an id of 42 becomes
                    // "42".
                    VideoListActivity.startForResult(this@UserVideoPhotoActivity, ArrayList(videos.map {
                        VideoListItem().apply {
                            cover = it.cover_path
                            url = it.path
                            id = it.id.toString()
                            is_buy = it.is_buy.toString()
                            is_pay = it.is_pay.toString()
                            pay_amount = it.pay_amount
                            anchorId = uid
                        }
                    }), position, 112)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) = false
        })
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // reloaded on each return, so what was bought there shows unlocked
        val isPhoto = intent.getStringExtra("type") == "photo"
        val type = if (isPhoto) object : TypeToken<List<AnchorInfo.PhotosBean>>() {}.type
        else object : TypeToken<List<AnchorInfo.VideosBean>>() {}.type
        HttpAction.getInstance().fetchTypedPage(uid, 1, intent.getStringExtra("type"), HttpMonitor<List<Any>>(this, type, {
            photos.clear()
            videos.clear()
            // filterIsInstance drops any element that is not of the mode's bean type instead of
            // failing on a cast.
            if (isPhoto) photos.addAll(it.filterIsInstance<AnchorInfo.PhotosBean>())
            else videos.addAll(it.filterIsInstance<AnchorInfo.VideosBean>())
            recycler_view.adapter?.notifyDataSetChanged()
            emptyView.visibility = if (photos.isEmpty() && videos.isEmpty()) View.VISIBLE else View.GONE
        }))
    }

    companion object {
        /** type is "photo" or "video". */
        fun start(context: Context, type: String, uid: String) {
            context.startActivity(Intent(context, UserVideoPhotoActivity::class.java)
                .putExtra("type", type).putExtra("uid", uid))
        }
    }
}
