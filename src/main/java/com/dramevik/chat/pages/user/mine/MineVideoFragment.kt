/*
 * Shows the logged-in user's videos in a three-column grid whose first cell is an upload tile,
 * pages them from the server, and uploads newly picked videos in place. Picking starts from the
 * upload tile or the upload button: an album dialog stores albumFlag and albumId, the picker
 * checks the file, and the new item goes in right after the tile with Idle status. Binding an Idle
 * row starts its upload, which reports progress to that row and, when it ends, updates the item
 * and redraws the row. Pull-to-refresh, album-change events, a matching activity result and each
 * visibility-hint change reload page one, which replaces the list, while load-more appends the
 * next page.
 */
package com.dramevik.chat.pages.user.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.quararen.imagepicker.ContentUriUtil
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.MediaParams
import com.quararen.imagepicker.VideoPickHelper
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.ViewUtil
import com.quararen.ut.helper.RequestCodeCreator
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.fragment.BaseLazyFragment2
import com.dramevik.chat.event.AlbumChangeEvent
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.NewMediaItem
import com.dramevik.chat.model.UploadStatus
import com.dramevik.chat.model.VideoListItem
import com.dramevik.chat.model.base.CommonListResult
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.pages.user.VideoListActivity
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.quararen.json.JsonUtil
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.view.CircleProgress
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.will.web.handle.HttpBusinessCallback
import com.will.web.okhttp3.UIProgressRequestListener

import com.google.gson.reflect.TypeToken

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineVideoFragment : BaseLazyFragment2() {



    private val firstPage = 1
    /**
     * Next page to request on load-more. Reloads reset it to firstPage, and each successful load
     * increments it.
     */
    private var currentPage = firstPage
    /**
     * The album choice from the dialog is read by startUpload when an upload starts or is retried,
     * not stored per item, so a later dialog choice also applies to a pending resend.
     */
    private var albumId: String = ""
    private var albumFlag: Boolean = false
    private val mAdapter by lazy {
        VideoListAdapter()
    }
    /**
     * Built from the host activity on first use and then kept. If the fragment had no activity at
     * that moment it stays null, and picking and result forwarding do nothing.
     */
    private val videoPicker by lazy {
        activity?.let {
            VideoPickHelper(it)
        }
    }

    companion object {

        /**
         * Generated once for the class. A result with this code makes the list reload, and results
         * with any other code go to the video picker.
         */
        val pickRequestCode = RequestCodeCreator.generate()
        /** Whose media UserVideoPhotoActivity lists for this page: the logged-in user's own. */
        val instance: String get() = UserInfoMannager.getUserId()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_video_fragment_list
    }

    /**
     * True once the adapter holds any row besides the upload placeholder.
     */
    fun hasVideos(): Boolean {
        return !mAdapter.isEmptyExceptPlaceholder
    }

    /**
     * Called after adds and loads. It also lets a MineFragment parent update its manager button,
     * since that depends on whether videos exist.
     */
    private fun updateEmptyState() {
        if(mAdapter.isEmptyExceptPlaceholder){
            view?.findViewById<FrameLayout>(R.id.emptyView)?.visibility = View.VISIBLE
        }else{
            view?.findViewById<FrameLayout>(R.id.emptyView)?.visibility = View.GONE
        }
        (parentFragment as? MineFragment)?.updateManagerButtonVisibility()
    }

    private fun startVideoPick(){
        videoPicker?.let {
            it.pickVideo(object : MediaCallback<MediaParams> {
                override fun onSuccess(item: MediaParams?) {
                    item?.let {
                        // Only MP4 is accepted: the MIME type must start with the picker library's
                        // MP4 type.
                        if (!it.mimeType.startsWith(ContentUriUtil.mp4MimeType())) {
                            ToastUtils.show(activity, R.string.tip_only_support_mp4)
                            return
                        }
                        val file = File(it.path)

                        // The limit is 50 × 1024 × 1024 = 52,428,800 bytes. The size check is
                        // skipped when no file exists at the path.
                        if (file.exists() && file.length() > 50 * 1024 * 1024) {
                            ToastUtils.show(activity, R.string.tip_only_pick_video_50mb)
                            return
                        }
                        val mediaItem = NewMediaItem()
                        mediaItem.path = it.path
                        mediaItem.cover_path = it.coverPath
                        // Duration arrives in milliseconds and is rounded up to whole seconds,
                        // e.g. 1500 ms → 1.5 → 2.
                        mediaItem.time = Math.ceil((it.duration / 1000f).toDouble()).toInt()
                        mediaItem.uploadStatus = UploadStatus.Idle
                        // Setting process to "1" makes bindItem show the verify icon for this
                        // item.
                        if(UserInfoMannager.isSpecialType()){
                            mediaItem.process = "1"
                        }
                        // Inserted at index 1, right after the placeholder. Binding it with Idle
                        // status starts the upload.
                        mAdapter.addItem(mediaItem)
                        updateEmptyState()
                    }
                }
            })
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Three columns with 2dp spacing between cells.
        requireView().findViewById<RecyclerView>(R.id.videoRv).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.videoRv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.videoRv).addItemDecoration(GridItemDecration(ViewUtil.dp2px(2f)))
        requireView().findViewById<RecyclerView>(R.id.videoRv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = mAdapter.getItem(position)
                // Only the placeholder tile reacts to taps: position 0 with no item or an empty
                // path.
                if (position == 0 && (item == null || TextUtils.isEmpty(item.path))) {
                    ChooseAlbumDialog(context, false, object : ChooseAlbumDialog.Callback {
                        override fun onAlbumSelected(flag: Boolean, id: String?) {
                            albumFlag = flag
                            // The chosen album is stored before picking because startUpload reads
                            // these fields later.
                            albumId = id!!

                            startVideoPick()
                        }

                        override fun onCancel() {
                        }
                    }).show()
                }
            }
        })
        // Same flow as tapping the placeholder tile.
        requireView().findViewById<ImageButton>(R.id.uploadVideo).setOnClickListener {
            ChooseAlbumDialog(context, false, object : ChooseAlbumDialog.Callback {
                override fun onAlbumSelected(flag: Boolean, id: String?) {
                    albumFlag = flag
                    albumId = id!!

                    startVideoPick()
                }

                override fun onCancel() {
                }
            }).show()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts paging, and the page-1 response clears the list before its
                // results are added.
                loadVideoList(firstPage)
                currentPage = firstPage
                refreshLayout.a(1000)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A failed load leaves currentPage unchanged, so the next load-more asks for the
                // same page again.
                loadVideoList(currentPage)
            }
        })
        // Registered here and unregistered in onDestroyView, so album-change events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == pickRequestCode){
            if(resultCode == Activity.RESULT_OK){
                loadVideoList(firstPage)
                currentPage = firstPage
            }
        }else{
            // Forwarded so the picker can finish the pick it started.
            videoPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Any album change reloads from page 1.
     */
    @Subscribe
    fun onAlbumChange(event: AlbumChangeEvent) {
        loadVideoList(firstPage)
        currentPage = firstPage
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads page 1 on every call, whether the fragment is becoming visible or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadVideoList(firstPage)
        currentPage = firstPage
    }

    /**
     * pageIndex decides between replacing and appending. Page 1 clears the data and re-adds the
     * placeholder first, while later pages append after the existing rows. The request always uses
     * the logged-in user's id.
     */
    private fun loadVideoList(pageIndex:Int){
        HttpAction.getInstance().fetchVideoPage(pageIndex, UserInfoMannager.getUserId(), object : HttpBusinessCallback() {

            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                val videoListResponse = JsonUtil.getInstance().fromJson<CommonListResult<NewMediaItem>>(response, object : TypeToken<CommonListResult<NewMediaItem>>() {

                }.type)
                if(pageIndex == firstPage){
                    mAdapter.clearData()
                    mAdapter.addPlaceholder()
                }
                if (videoListResponse != null) {
                    if (videoListResponse.data != null) {
                        mAdapter.addItems(videoListResponse.data!!)
                    }
                }
                updateEmptyState()
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo)?.b(true)

                // Advances only on success, whichever page was loaded.
                currentPage++
            }

            // On failure the data and currentPage stay as they were; only the empty state and the
            // refresh layout are updated.
            override fun onFailure(map: Map<String, *>?) {
                super.onFailure(map)
                updateEmptyState()
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo)?.b(true)

            }
        })
    }

    /**
     * Rows are nullable NewMediaItem values. Index 0 holds null as the upload placeholder and real
     * items follow, so each item's adapter position is one more than its place among the real
     * items.
     */
    inner class VideoListAdapter constructor(): BaseQuickAdapter<NewMediaItem, VideoListAdapter.VideoViewHolder>(R.layout.mine_video_list_item, java.util.ArrayList()) {

        init {
            // position 0 is the upload placeholder
            mData.add(null)
        }

        /**
         * At most one row means only the placeholder is present, or nothing at all between
         * clearData and addPlaceholder.
         */
        val isEmptyExceptPlaceholder: Boolean
            get() = mData.size <= 1

        fun clearData(){
            // Removes the placeholder too, so callers re-add it with addPlaceholder. No change
            // notification is sent here.
            mData.clear()
        }

        override fun convert(holder: VideoViewHolder?, item: NewMediaItem?) {
            holder?.bindItem(item)
        }


        fun addItem(item:NewMediaItem){
            // Restores the placeholder if the list was cleared, so the insert at index 1 has a
            // valid position.
            if(mData.size == 0){
                mData.add(null)
            }
            addData(1 , item)
        }

        fun addItems(list:List<NewMediaItem>){
            // Appends after the existing rows and redraws the whole grid.
            mData.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Adds the null row without sending a change notification.
         */
        fun addPlaceholder(){
            mData.add(null)
        }


        inner class VideoViewHolder(itemView: View) : BaseViewHolder(itemView) {

            private val picView = getView<ImageView>(R.id.picIv)
            private val progressView = getView<CircleProgress>(R.id.progressView)
            private val resendButton = getView<ImageButton>(R.id.resendBtn)
            private val playButton = getView<Button>(R.id.videoPlayBtn)
            private val payTagView = getView<TextView>(R.id.tvPayTag)
            private val verifyIcon = getView<ImageView>(R.id.ivVerify)
            /**
             * Used by every upload started from this holder. It converts bytes to a percentage,
             * e.g. 5,000,000 of 20,000,000 bytes → 25, and hides the ring when the upload is done.
             */
            private val progressListener = object : UIProgressRequestListener {
                override fun onUIRequestProgress(currentBytes: Long, contentLength: Long, done: Boolean) {
                    progressView.progress = (currentBytes * 100f / contentLength).toInt()
                    if(done){
                        progressView.visibility = View.GONE
                    }
                }
            }


            fun bindItem(item: NewMediaItem?) {
                // Rows with no item or an empty path are drawn as the upload tile.
                if (item == null || TextUtils.isEmpty(item.path)) {
                    picView.setImageResource(R.drawable.video_upload_btn)
                    playButton.visibility = View.GONE
                    progressView.visibility = View.GONE
                    resendButton.visibility = View.GONE
                } else {
                    // Falls back to the video path when there is no cover.
                    val imagePath = if (TextUtils.isEmpty(item.cover_path)) item.path else item.cover_path
                    GlideHelper.loadImage(picView, imagePath)


                    // The status picks which overlay shows: Idle starts an upload, Uploading shows
                    // progress, Fail shows resend, None or Success shows play, and any other value
                    // shows none.
                    when (item.uploadStatus) {
                        UploadStatus.Idle -> {
                            progressView.visibility = View.VISIBLE
                            progressView.progress = 0
                            resendButton.visibility = View.GONE
                            playButton.visibility = View.GONE
                            // startUpload switches the item to Uploading first, so rebinding this
                            // row does not start a second upload.
                            startUpload(item, progressListener)
                        }
                        UploadStatus.Uploading -> {
                            progressView.visibility = View.VISIBLE
                            resendButton.visibility = View.GONE
                            playButton.visibility = View.GONE
                        }
                        UploadStatus.Fail -> {
                            progressView.visibility = View.GONE
                            resendButton.visibility = View.VISIBLE
                            playButton.visibility = View.GONE
                        }
                        UploadStatus.None,
                        UploadStatus.Success -> {
                            progressView.visibility = View.GONE
                            resendButton.visibility = View.GONE
                            playButton.visibility = View.VISIBLE
                        }
                        else -> {
                            progressView.visibility = View.GONE
                            resendButton.visibility = View.GONE
                            playButton.visibility = View.GONE
                        }
                    }
                    resendButton.setOnClickListener {
                        resendButton.visibility = View.GONE
                        progressView.visibility = View.VISIBLE
                        startUpload(item, progressListener)
                    }
                    playButton.setOnClickListener {
                        val items = ArrayList<VideoListItem>()
                        // skip the upload placeholder at position 0
                        mData?.forEachIndexed { index, newItem ->
                            if(index > 0){
                                val videoListItem = VideoListItem()
                                videoListItem.cover = newItem.cover_path
                                videoListItem.url = newItem.path
                                videoListItem.id = newItem.id.toString()
                                videoListItem.is_buy = newItem.is_buy
                                videoListItem.is_pay = newItem.is_pay
                                videoListItem.pay_amount = newItem.pay_amount
                                items.add(videoListItem)
                            }
                        }
                        context?.let {
                            // The start index is the adapter index minus one because the playlist
                            // leaves out the placeholder, e.g. adapter index 3 opens at playlist
                            // index 2.
                            VideoListActivity.start(it, items, mData.indexOf(item) - 1)
                        }

                    }
                }

                // Runs for every row, including the placeholder, where item is null and both
                // badges end up hidden.
                if(item?.is_pay == "1"){
                    payTagView.visibility = View.VISIBLE
                }else{
                    payTagView.visibility = View.GONE
                }

                if(item?.process  == "1"){
                    verifyIcon.visibility = View.VISIBLE
                }else{
                    verifyIcon.visibility = View.GONE
                }
            }

            private fun startUpload(item: NewMediaItem, listener: UIProgressRequestListener?) {
                // Set before the request so that a rebind during the upload shows progress instead
                // of starting again.
                item.uploadStatus = UploadStatus.Uploading
                // The album flag and id are read from the fragment at this moment.
                HttpAction.getInstance().uploadVideo(AppConfig.VIDEO_UPLOAD, albumFlag, albumId, item.time
                        , item.path, item.cover_path, listener, object : HttpBusinessCallback() {
                    override fun onSuccess(response: String) {
                        super.onSuccess(response)
                        val commonModel = JsonUtil.getInstance().fromJson<CommonParseModel<NewMediaItem>>(response, object : TypeToken<CommonParseModel<NewMediaItem>>() {
                        }.type)
                        // Result handling is posted to the main thread because it changes the item
                        // and notifies the adapter.
                        MainThreadHelper.post(Runnable {
                            if (commonModel != null) {
                                if (HttpFunction.isSuccessCode(commonModel.code)) {
                                    // On success the item takes the server's path and cover, and
                                    // its pay flag follows the album choice: a true albumFlag
                                    // gives is_pay "1", otherwise "0".
                                    item.path = commonModel.data.path
                                    item.cover_path = commonModel.data.cover_path
                                    item.uploadStatus = UploadStatus.Success
                                    if (albumFlag) {
                                        item.is_pay = "1"
                                    } else {
                                        item.is_pay = "0"
                                    }
                                } else {
                                    item.uploadStatus = UploadStatus.Fail
                                }
                                // Looks up the item's current position instead of one captured
                                // earlier, since inserts at index 1 shift the rows.
                                notifyItemChanged(mData.indexOf(item))
                                ToastUtils.show(context, commonModel.message)
                            }
                        })
                    }

                    override fun onFailure(error: Map<String, *>) {
                        super.onFailure(error)
                        MainThreadHelper.post(Runnable {
                            ToastUtils.show(activity, error.toString())
                            // Fail makes the redrawn row show the resend button.
                            item.uploadStatus = UploadStatus.Fail
                            notifyItemChanged(mData.indexOf(item))
                        })
                    }
                })
            }
        }

    }
}
