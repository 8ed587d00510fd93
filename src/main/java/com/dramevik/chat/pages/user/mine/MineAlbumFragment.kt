/*
 * Shows the logged-in user's album as a three-column grid whose first slot is a null upload
 * placeholder. Pages come from the server through getPhotoList: the first page clears the list and
 * re-adds the placeholder, and later pages are appended. Tapping the placeholder or the upload
 * button opens ChooseAlbumDialog, and showPickDialog then picks an image, inserts it right after
 * the placeholder marked Uploading, and uploads it. The upload callbacks change that item in place
 * and post successWhat or failWhat to the handler, which redraws the list. An adapter data
 * observer keeps the empty view and the parent MineFragment's manager button in step. Album-change
 * events, visibility changes and an OK pick result reload from the first page.
 */
package com.dramevik.chat.pages.user.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.ut.helper.RequestCodeCreator
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.fragment.BaseLazyFragment2
import com.dramevik.chat.event.AlbumChangeEvent
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.NewMediaItem
import com.dramevik.chat.model.UploadStatus
import com.dramevik.chat.model.base.CommonListResult
import com.dramevik.chat.model.base.CommonParseModel
import com.galmeto.imglist.img.PhotoListActivity
import com.dramevik.chat.utils.DebugLogs
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.quararen.json.JsonUtil
import com.dramevik.chat.utils.ScreenUtils
import com.dramevik.chat.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.will.web.handle.HttpBusinessCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineAlbumFragment : BaseLazyFragment2() {

    /**
     * Keeps a null entry at index 0 as the upload slot, with real photos from index 1 on.
     * isDataEmpty, addItem and the click handler all count on that layout.
     */
    inner class AlbumListAdapter : BaseQuickAdapter<NewMediaItem, AlbumListAdapter.AlbumViewHolder>(R.layout.mine_album_list_item, ArrayList()) {
        override fun convert(helper: AlbumViewHolder?, item: NewMediaItem?) {
            helper?.bind(item)
        }

        /**
         * Clears the backing list without notifying. getPhotoList re-adds the placeholder next,
         * and addItems then calls notifyDataSetChanged, so one redraw covers both steps.
         */
        fun clearData() {
            mData.clear()
        }

        inner class AlbumViewHolder(itemView: View?) : BaseViewHolder(itemView) {
            private val picView: ImageView = getView(R.id.picIv)
            private val tvPayTag: TextView = getView(R.id.tvPayTag)
            private val ivVerify: ImageView = getView(R.id.iv_verify)

            /**
             * A null item, or one without a path, is drawn as the upload button image. The pay tag
             * shows only when is_pay is "1", and the verify badge only when process is "1".
             */
            fun bind(item: NewMediaItem?) {
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    GlideHelper.loadImage(picView, item.path)
                } else {
                    picView.setImageResource(R.drawable.album_upload_btn)
                }
                if (item?.is_pay == "1") {
                    tvPayTag.visibility = View.VISIBLE
                } else {
                    tvPayTag.visibility = View.GONE
                }
                if (item?.process == "1") {
                    ivVerify.setVisibility(View.VISIBLE)
                } else {
                    ivVerify.setVisibility(View.GONE)
                }
            }
        }

        /**
         * True when only the placeholder is left (size 1) or the list is empty (size 0). For
         * example, one photo gives size 2, so the value is false.
         */
        val isDataEmpty: Boolean
            get() = mData.size <= 1

        init {
            mData.add(null)
        }

        /**
         * Re-creates the placeholder if the list was emptied, then inserts at index 1 so the
         * newest upload comes first, right after the placeholder. The insert goes through addData,
         * not a full notify.
         */
        fun addItem(item: NewMediaItem) {
            if (mData.size == 0) {
                mData.add(null)
            }
            addData(1, item)
        }

        /**
         * Appends after whatever is already there, so each later page follows the previous one.
         * The full notify also fires the onChanged observer and so updateEmptyView.
         */
        fun addItems(list: List<NewMediaItem>) {
            mData.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Appends without notifying. It is called right after clearData, so the null lands at
         * index 0.
         */
        fun addUploadPlaceholder() {
            mData.add(null)
        }
    }

    private val firstPage = 1
    /**
     * The next page to request. It is reset to firstPage on reloads and increased after each
     * successful response, whatever that response holds.
     */
    private var currentPage = firstPage
    private val mAdapter: AlbumListAdapter by lazy { AlbumListAdapter() }

    /**
     * The unchecked cast to MineFragment means this fragment must sit inside a MineFragment, or
     * the cast throws. emptyView2 is found through view, so it is left alone when there is no
     * view.
     */
    private fun updateEmptyView() {
        if (mAdapter.isDataEmpty) {
            var empty = view?.findViewById<FrameLayout>(R.id.emptyView2)
            empty?.visibility = View.VISIBLE
        } else {
            var empty = view?.findViewById<FrameLayout>(R.id.emptyView2)
            empty?.visibility = View.GONE
        }
        (parentFragment as MineFragment).updateManagerButtonVisibility()
    }

    override fun doHandler(msg: Message?) {
        super.doHandler(msg)
        // A null message throws here, so every branch below sees a non-null msg.
        if (msg == null) throw NullPointerException()
        // Upload callbacks report through handler. Redrawing here shows the item's new path
        // and status, and the data observer then refreshes the empty view.
        if (msg?.what == successWhat) {
            ToastUtils.showToast(activity, msg.obj.toString())
            mAdapter.notifyDataSetChanged()
        } else if (msg?.what == failWhat) {
            mAdapter.notifyDataSetChanged()
            ToastUtils.showToast(activity, msg.obj.toString())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The three columns become the spanCount that GridItemDecration uses to pick left and
        // right offsets. The spacing passed to it is 2 dp converted to pixels.
        requireView().findViewById<RecyclerView>(R.id.albumRv).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.albumRv).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.albumRv).addItemDecoration(GridItemDecration(ScreenUtils.dpToPx(activity, 2f)))

        requireView().findViewById<RecyclerView>(R.id.albumRv).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, pos: Int) {
                val item = mAdapter.getItem(pos)
                // Position 0 with no path is the placeholder: it starts the upload flow instead of
                // opening the viewer.
                if (pos == 0 && (item == null || TextUtils.isEmpty(item.path))) {
                    ChooseAlbumDialog(context, true, object : ChooseAlbumDialog.Callback {
                        override fun onConfirm(isPay: Boolean, anchorApply: String?) {
                            showPickDialog(isPay, anchorApply!!)
                        }

                        override fun onCancel() {

                        }
                    }).show()
                } else {
                    val photoList = ArrayList<AnchorInfo.PhotosBean>()
                    // Position 0 holds the upload placeholder, so it is skipped
                    mAdapter.data.forEachIndexed { index, newMediaItem ->
                        if (index > 0) {
                            val photo = AnchorInfo.PhotosBean()
                            photo.id = newMediaItem.id.toString()
                            // is_pay must be a numeric string and is_buy must be non-null, or
                            // parseInt or the !! throws. toBoolean gives 1 only for "true" in any
                            // case, so "1" becomes 0.
                            photo.is_pay = Integer.parseInt(newMediaItem.is_pay)
                            photo.is_buy = if (newMediaItem.is_buy!!.toBoolean()) 1 else 0
                            photo.path = newMediaItem.path
                            photo.pay_amount = newMediaItem.pay_amount
                            photoList.add(photo)
                        }
                    }
                    context?.let {
                        // The index into photoList is one less than the adapter position because
                        // the placeholder was left out. For example, adapter position 3 opens
                        // photo 2.
                        PhotoListActivity.start(it, photoList, mAdapter.data.indexOf(item) - 1)
                    }
                }
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshAlbum).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Requests page 1 and resets currentPage, and the success handler later raises it
                // to 2.
                getPhotoList(firstPage)
                currentPage = firstPage
                refreshLayout.a(1000)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshAlbum).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Loads currentPage, which the last successful response already moved forward.
                getPhotoList(currentPage)
            }
        })

        requireView().findViewById<ImageButton>(R.id.uploadAlbum).setOnClickListener {
            ChooseAlbumDialog(context, true, object : ChooseAlbumDialog.Callback {
                override fun onConfirm(isPay: Boolean, anchorApply: String?) {
                    showPickDialog(isPay, anchorApply!!)
                }

                override fun onCancel() {

                }
            }).show()
        }

        // Only onChanged is overridden, so it fires on full notifies such as addItems and the
        // handler redraw, not on the single insert from addItem.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                DebugLogs.debug("onChanged")
                updateEmptyView()
            }
        })
        // This pairs with the unregister in onDestroyView, so onAlbumChange is delivered only
        // between these two points.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for pickRequestCode reloads page 1. Any other request code goes to
        // PicPickHelper, the helper that showPickDialog uses.
        if (requestCode == pickRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                getPhotoList(firstPage)
                currentPage = firstPage
            }
        } else {
            avatarPickDialogHelper?.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Subscribe
    fun onAlbumChange(event: AlbumChangeEvent) {
        getPhotoList(firstPage)
        currentPage = firstPage
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads page 1 on every visibility change, whether the fragment is being shown or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        getPhotoList(firstPage)
        currentPage = firstPage
    }

    fun hasPhotos(): Boolean {
        return !mAdapter.isDataEmpty
    }

    /**
     * On success, page 1 first empties the list down to a new placeholder. A null parse result
     * still does that and still advances currentPage. Both callbacks skip updateEmptyView and the
     * SmartRefreshLayout call once the fragment has no view.
     */
    private fun getPhotoList(page: Int) {
        HttpAction.getInstance().fetchPhotoPage(page, UserInfoMannager.getUserId(), object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                val result: CommonListResult<NewMediaItem>? = JsonUtil.getInstance().fromJson(response, object : TypeToken<CommonListResult<NewMediaItem>>() {}.type)
                if (page == firstPage) {
                    mAdapter.clearData()
                    mAdapter.addUploadPlaceholder()
                }
                if (result != null) {
                    result.data?.let {
                        mAdapter.addItems(it)
                    }
                }
                currentPage++
                val root = view ?: return
                updateEmptyView()
                root.findViewById<SmartRefreshLayout>(R.id.smartRefreshAlbum).b(true)
            }

            override fun onFailure(errorMap: Map<String, *>?) {
                super.onFailure(errorMap)
                val root = view ?: return
                updateEmptyView()
                root.findViewById<SmartRefreshLayout>(R.id.smartRefreshAlbum).b(true)
            }
        })
    }

    /**
     * If avatarPickDialogHelper is null, nothing happens. The lazy value keeps a null from its
     * first read when no activity was attached then.
     */
    private fun showPickDialog(isPay: Boolean, anchorApply: String) {
        avatarPickDialogHelper?.pickImage(Size.Origin, object : MediaCallback<String> {
            override fun onSuccess(mediaItem: String?) {
                val newMediaItem = NewMediaItem()
                if (isPay) {
                    newMediaItem.is_pay = "1"
                } else {
                    newMediaItem.is_pay = "0"
                }
                newMediaItem.path = mediaItem
                newMediaItem.setUploadStatus(UploadStatus.Uploading)
                val user = UserInfoMannager.getUser()
                // Setting process to "1" shows the verify badge in bind. It is set only for a user
                // whose anchorCertifyStatus is 0.
                if (user != null && user.anchorCertifyStatus == 0) {
                    newMediaItem.process = "1"
                }
                // The callbacks below hold this same object and change it in place, so the
                // handler's notifyDataSetChanged redraws it with the server path and the new
                // status.
                mAdapter.addItem(newMediaItem)
                HttpAction.getInstance().uploadPhoto(AppConfig.ALBUM_UPLOAD, isPay, anchorApply, mediaItem, object : HttpBusinessCallback() {
                    override fun onSuccess(response: String) {
                        super.onSuccess(response)
                        val commonModel: CommonParseModel<NewMediaItem>? = JsonUtil.getInstance().fromJson(response, object : TypeToken<CommonParseModel<NewMediaItem>>() {}.type)
                        // A null parse result posts no message, so the item stays marked
                        // Uploading. A parsed response with a code that is not a success code is
                        // treated as a failure.
                        if (commonModel != null) {
                            if (HttpFunction.isSuccessCode(commonModel.code)) {
                                newMediaItem.path = commonModel.data.path
                                newMediaItem.setUploadStatus(UploadStatus.Success)
                                val msg = handler
                                        .obtainMessage(successWhat, commonModel.message)
                                msg.sendToTarget()
                            } else {
                                newMediaItem.setUploadStatus(UploadStatus.Fail)
                                val msg = handler
                                        .obtainMessage(failWhat, commonModel.message)// 图片上传失败
                                msg.sendToTarget()
                            }
                        }
                    }

                    override fun onFailure(errorMap: Map<String, *>) {
                        super.onFailure(errorMap)
                        newMediaItem.setUploadStatus(UploadStatus.Fail)
                        val msg = handler
                                .obtainMessage(failWhat, getString(R.string.tip_failed_upload_photo))
                        msg.sendToTarget()
                    }
                })
            }
        })
    }

    /**
     * Created on first use from the attached activity. It is shared by the picking in
     * showPickDialog and the result routing in onActivityResult.
     */
    private val avatarPickDialogHelper: PicPickHelper? by lazy {
        activity?.let {
            PicPickHelper(it)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_album_fragment_list
    }


    companion object {
        /**
         * The handler message codes for upload outcomes, which doHandler compares msg.what
         * against.
         */
        val successWhat = RequestCodeCreator.generate()
        val failWhat = RequestCodeCreator.generate()

        val pickRequestCode = RequestCodeCreator.generate()
        /** Whose media UserVideoPhotoActivity lists for this page: the logged-in user's own. */
        val instance: String get() = UserInfoMannager.getUserId()
    }
}
