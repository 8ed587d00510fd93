/*
 * Shows a user's photo or video album in a three-column grid that SmartRefreshHelper pages through
 * loadPage and fills from the list LiveData in observeLiveData. When uid matches the signed-in
 * user, setViewData switches to manager mode. In that mode the bottom button either adds media
 * through a pick dialog or, after toggleEditMode, deletes the rows gathered in selectedItems.
 * Adding shows the row at once and then asks the view model to upload it. Upload and delete
 * results come back through LiveData observers that update the adapter, and a successful delete
 * makes back navigation return RESULT_OK. Tapping a row outside edit mode opens a viewer route
 * with the whole list and the tapped position.
 */
package com.galmeto.moudule.user.aibum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.dialog.MediaPickDialog
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.TCUtils
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_user_more_video_photo.*

import java.io.File

import kotlin.io.copyTo
import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@Route(path = "/userCenter/AlbumActivity")
class AlbumActivity : BaseActivity<UserAlbumVm>() {
    private val photoPickType = 10
    private val videoPickType = 11
    /**
     * Set by the two pick-dialog methods to the matching type constant before each dialog is
     * shown.
     */
    private var pickType = photoPickType
    @JvmField
    @Autowired(required = false)
    var mediaType: String = PHOTO
    @JvmField
    @Autowired(required = false)
    var uid: String? = null
    /**
     * Becomes ACTION_TYPE_MANAGER in setViewData when uid is the current user. The lazy adapter
     * reads it only once, at creation, so it must be set before the adapter is first touched.
     */
    var actionType: String = TYPE_DEFAUT
    /**
     * Set after a successful delete so onBackPressed reports RESULT_OK to the caller.
     */
    private var hasDeleted = false
    private lateinit var smartRefreshHelper: SmartRefreshHelper<PhotoOrVideoBeen>

    private var editMode = false
    /**
     * Items ticked in edit mode. They are sent as ids by deleteSelected and removed from the
     * adapter by removeDeletedItems.
     */
    val selectedItems = ArrayList<PhotoOrVideoBeen>()

    override fun requestMenuId(): Int = R.menu.menu_video_photo
    override fun requestLayoutId(): Int = R.layout.activity_user_more_video_photo
    /**
     * Created on first access, which happens at recycler_view.adapter in setViewData after
     * actionType is settled. Only manager mode wires resend and selection handling; other users'
     * albums just open the preview.
     */
    private val adapter: MorePhotoOrVideoAdapter by lazy {
        MorePhotoOrVideoAdapter(mediaType, actionType).also {
            if (actionType == ACTION_TYPE_MANAGER) {
                // A resend goes back to the same view model call that first uploaded the item,
                // chosen by mediaType.
                it.onResendClick = { photoOrVideoBeen ->
                    if (mediaType == PHOTO) {
                        viewModel.uploadPhoto(
                            photoOrVideoBeen
                        )
                    } else {
                        viewModel.addUserVideo(
                            photoOrVideoBeen
                        )
                    }
                }
                it.onItemClick = { view, item ->
                    if (editMode) {
                        // The selected state of the tapped view decides whether the item joins or
                        // leaves selectedItems, and the contains checks keep each item in the list
                        // at most once.
                        if (view.isSelected) {
                            if (!selectedItems.contains(item)) {
                                selectedItems.add(item)
                            }
                        } else {
                            if (selectedItems.contains(item)) {
                                selectedItems.remove(item)
                            }
                        }
                    } else {
                        openPreview(view, item, adapter.data)
                    }
                }
            } else {
                it.onItemClick = { view, item ->
                    openPreview(view, item, adapter.data)
                }
            }

        }
    }
    // 显示选择对话框
    private fun showPickDialog() {
        // Any non-photo mediaType opens the video picker.
        if (mediaType == PHOTO) {
            showPhotoPickDialog()
        } else {
            showVideoPickDialog()
        }
    }
    // 删除选中
    private fun deleteSelected() {
        // Builds a comma-led id string: ids 5 and 9 give ",5,9". The caller returns early when
        // nothing is selected, so the string is never empty here.
        var ids = ""
        for (bean in selectedItems) {
            ids += ("," + bean.id)
        }
        viewModel.deleteUserPhotoVideo(ids, mediaType)
    }

    private fun removeDeletedItems() {
        // Runs only after the server confirms deletion. It clears the adapter's own selection
        // state, drops the rows, and refreshes the list.
        adapter.selectedMap.clear()
        hasDeleted = true
        val data = adapter.data
        val iterator = selectedItems.iterator()
        while (iterator.hasNext()) {
            data.remove(iterator.next())
        }
        selectedItems.clear()
        adapter.notifyDataSetChanged()

        // Once the last row is gone, the action button is hidden and the empty view is shown
        // instead.
        if (adapter.data.isEmpty()) {
            tvDelete.visibility = View.GONE
            emptyView.setErrorType(2)
        } else {
            tvDelete.visibility = View.VISIBLE
        }
    }


    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        // Compares as strings, so a null uid never matches and the page opens in view-only mode.
        if (uid == UserInfoManager.getUserId().toString()) {
            title = if (mediaType == PHOTO) getString(R.string.photo_manage) else getString(
                R.string.video_manage
            )
            actionType = ACTION_TYPE_MANAGER
        } else {
            title = if (mediaType == PHOTO) "相片" else "视频"
            tvDelete.visibility = View.GONE
        }
        if (mediaType == PHOTO) {
            tv_manager.text = getString(R.string.add_photo_book)
        } else {
            tv_manager.text = getString(R.string.add_video)
        }
        if (mediaType == PHOTO) {
            emptyView.setEmptyImageResource(R.drawable.ic_no_photo_inner)
            emptyView.setTips(getString(R.string.upload_first_img))
        } else {
            emptyView.setEmptyImageResource(R.drawable.ic_no_video_inner)
            emptyView.setTips(getString(R.string.upload_first_viode))
        }
        // The grid is three columns wide, and GridThreeItemDecoration works out its spacing from
        // the same count of 3.
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(GridThreeItemDecoration())
        recycler_view.adapter = adapter
        // One button does both jobs: in edit mode it deletes the selection, otherwise it opens the
        // picker for the current mediaType.
        tvDelete.setOnClickListener {
            if (editMode){
                if (selectedItems.isEmpty())return@setOnClickListener
                deleteSelected()
            }else{
                showPickDialog()
            }
        }
        emptyView.setEmptyClickListener {
            showPickDialog()
        }
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            10,
            0,
            false
        ) { page -> loadPage(page) }
        // The first refresh triggers loadPage. Its result arrives through
        // listUserPhotoVideoLiveData, which hands it back to smartRefreshHelper.
        smartRefreshHelper.refresh()
    }

    private fun showPhotoPickDialog() {
        pickType = photoPickType
        val addPhotoBookDialog =
            MediaPickDialog(true)
        addPhotoBookDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(
                dialog: DialogFragment,
                `object`: Any
            ) {
                super.onDialogPositiveClick(dialog, `object`)
                // Only the first path in the returned list is used. The row is added with
                // Uploading status before uploadPhoto is called, so it shows at once, and its
                // later state comes through uploadLiveData.
                if (`object` is List<*>) {
                    val photoBean = PhotoOrVideoBeen()
                    photoBean.is_pay = "0"
                    photoBean.path = `object`[0] as String
                    photoBean.uploadStatus = UploadStatus.Uploading
                    photoBean.process = "1"
                    adapter.addItem(photoBean)
                    emptyView?.visibility = View.GONE
                    tvDelete?.visibility=View.VISIBLE
                    viewModel.uploadPhoto(photoBean)
                }
            }

            override fun onDialogNegativeClick(
                dialog: DialogFragment,
                `object`: Any
            ) {
                super.onDialogNegativeClick(dialog, `object`)
            }

            override fun onDismiss(dialog: DialogFragment, `object`: Any) {
                super.onDismiss(dialog, `object`)
            }
        })
        addPhotoBookDialog.show(supportFragmentManager)
    }

    private fun showVideoPickDialog() {
        pickType = videoPickType
        val addPhotoBookDialog = MediaPickDialog(false)
        addPhotoBookDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(
                dialog: DialogFragment,
                `object`: Any
            ) {
                super.onDialogPositiveClick(dialog, `object`)
                if (`object` is List<*>) {
                    // Starts on the main thread so the adapter and views can be touched safely.
                    // File probing and frame extraction run on Dispatchers.Default, and a null
                    // result from async means no row is added.
                    GlobalScope.launch(Dispatchers.Main) {
                        // 超过50MB的视频不处理,否则提取封面、时长并补全文件后缀
                        val bean = async(Dispatchers.Default) {
                            var path = `object`[0] as String
                            var coverPath: String? = ""
                            var videoTime = 0
                            val videoFile = File(path)
                            // 1024 * 1024 * 50 = 52,428,800 bytes. The check only applies when the
                            // file exists. Above it, only a toast is shown and no row is added.
                            if (videoFile.exists() && videoFile.length() > 1024 * 1024 * 50) {
                                addPhotoBookDialog.getString(R.string.tip_only_pick_video_50mb)
                                    .asToast()
                                return@async null
                            } else {
                                try {
                                    val media = MediaMetadataRetriever()
                                    media.setDataSource(path)
                                    // The frame at time 3 becomes the cover. It is written as a
                                    // JPEG named by the current millisecond under the cache
                                    // directory, and that path is stored in cover_path.
                                    val bmp = media.getFrameAtTime(3)
                                    coverPath = FileConstants.CACHE_DIR + System.currentTimeMillis() + ".jpeg"
                                    BitmapUtils.saveBitmap(bmp, coverPath)
                                    val videoTimeLong =
                                        media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                    videoTimeLong.toLong()
                                    FileUtil.getFileSize(videoFile)
                                    val videoType =
                                        media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                                    val fileName = videoFile?.name
                                    // A file name with no dot gets an extension taken from the
                                    // MIME subtype. For example, "video/mp4" has indexOf("/") + 1
                                    // = 6, which gives "mp4". The file is then copied into the
                                    // cache directory under that new name and path points at the
                                    // copy.
                                    if (fileName?.contains(".") == false) {
                                        val indexType = videoType.indexOf("/") + 1
                                        val type = videoType.substring(indexType)
                                        path = FileConstants.CACHE_DIR + videoFile.name + "." + type
                                        FileUtil.createFile(path)?.let {
                                            videoFile.copyTo(it, overwrite = true)
                                        }
                                    }
                                    // Duration in milliseconds. If any extraction step throws, the
                                    // exception is printed and the bean is still built with
                                    // whatever was set before the failure, for example videoTime
                                    // 0.
                                    videoTime =
                                        media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                            .toInt()

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            val photoBean = PhotoOrVideoBeen().apply {
                                this.path = path
                                this.cover_path = coverPath
                                // Milliseconds are rounded up to whole seconds: 61500 ms gives
                                // 61.5 and then 62. An exact 60000 ms gives 60.
                                this.videoTime = ceil((videoTime / 1000f).toDouble()).toInt()
                                this.process = "-1"
                                uploadStatus = UploadStatus.Idle
                            }
                            photoBean
                        }
                        // A null result (file too large) ends the coroutine, so nothing is added
                        // or uploaded.
                        val photoBean = bean.await() ?: return@launch
                        adapter.addItem(photoBean)
                        emptyView?.visibility = View.GONE
                        tvDelete?.visibility=View.VISIBLE
                        viewModel.addUserVideo(photoBean)
                    }
                }
            }

            override fun onDialogNegativeClick(
                dialog: DialogFragment,
                `object`: Any
            ) {
                super.onDialogNegativeClick(dialog, `object`)
            }

            override fun onDismiss(dialog: DialogFragment, `object`: Any) {
                super.onDismiss(dialog, `object`)
            }
        })
        addPhotoBookDialog.show(supportFM)
    }

    /**
     * Runs through post so the lookup happens on a later pass of the main loop. If the menu item
     * is rendered as a TextView it is colored directly. Otherwise its title is wrapped in a
     * ForegroundColorSpan covering the whole string.
     */
    private fun setMenuTextColor(context: Context, toolbar: Toolbar, itemId: Int, color: Int) {
        toolbar.post {
            val menuItem = toolbar.findViewById<View>(itemId)
            if(menuItem is TextView) {
                menuItem.setTextColor(color)
                return@post
            }
            val menu = toolbar.menu
            val item = menu.findItem(itemId)
            val s = item.title
            val spanString = SpannableString(s)
            val span = ForegroundColorSpan(color)
            spanString.setSpan(span, 0, spanString.length, 0)
            item.title = spanString
        }
    }

    /**
     * Flips editMode and swaps the button label, icon, menu title and menu color to match. The
     * item is null when called after a failed delete, so then only the title stays unchanged. The
     * adapter is told the new mode and fully redrawn.
     */
    fun toggleEditMode(item: MenuItem?) {
        if (editMode) {
            editMode = false
            if (mediaType == PHOTO) {
                tv_manager.text = getString(R.string.add_photo_book)
            } else {
                tv_manager.text = getString(R.string.add_video)
            }
            iv_manager_img.setImageResource(R.drawable.ic_photo_video_add)
            item?.title = getString(R.string.select)
            setMenuTextColor(this, mToolbar!!, R.id.btn_select, Color.parseColor("#5e75ff"))
        } else {
            editMode = true
            tv_manager.text = getString(R.string.delete)
            iv_manager_img.setImageResource(R.drawable.ic_delete_black_manager)
            item?.title = getString(R.string.cancel)
            setMenuTextColor(this, mToolbar!!, R.id.btn_select, Color.parseColor("#999999"))
        }
        adapter.isEditMode = editMode
        adapter.notifyDataSetChanged()
    }

    /**
     * Toggles edit mode for the select item and still passes every click on to the base class.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_select) {
            toggleEditMode(item)
        }
        return super.onMenuItemClick(item)
    }

    /**
     * The position comes from adapter.data.indexOf. Both callers pass adapter.data as data, so the
     * index matches the list that is sent.
     */
    private fun openPreview(
        view: View,
        photoOrVideoBeen: PhotoOrVideoBeen,
        data: List<PhotoOrVideoBeen>
    ) {
        // The photo viewer gets a list of thumbnail wrappers built from each bean's path. The
        // video viewer gets the beans themselves.
        if (mediaType == PHOTO) {
            val imgWatchWraps =
                ArrayList<ImgWatchWrap>()
            for (bean in data) {
                val imgWatchWrap = ImgWatchWrap()
                imgWatchWrap.setThumbnail(bean.path)
                imgWatchWraps.add(imgWatchWrap)
            }
            PRouter.navigate(
                this,
                ARouter.getInstance().build("/ImgList/photoList")
                    .withSerializable("img_lists", imgWatchWraps)
                    .withInt("position", adapter.data.indexOf(photoOrVideoBeen))
            )
        } else {
            val videoListWatchWrap = ArrayList<PhotoOrVideoBeen?>()
            videoListWatchWrap.addAll(data)
            PRouter.navigate(
                this,
                ARouter.getInstance().build("/VideoWatch/VideoList")
                    .withSerializable("video_lists", videoListWatchWrap)
                    .withInt(
                        "position",
                        adapter.data.indexOf(photoOrVideoBeen)
                    )
            )
        }
    }

    private fun loadPage(page: Int) {
        // Adds one to the helper's page number before the request, so helper page 0 asks the
        // server for page 1.
        viewModel.loadUserPhotoVideo(uid!!.toInt(), page + 1, mediaType)
    }

    override fun observeLiveData() {
        // Every upload result redraws the list so status and progress changes show up. An Illegal
        // result also removes the matching row.
        viewModel.uploadLiveData.observe(this, Observer<PhotoOrVideoBeen?> { it ->
            if (it != null && it.uploadStatus == UploadStatus.Illegal) {
                // An Illegal upload result drops the row matching the returned bean.
                adapter.data.remove(it)
            }
            adapter.notifyDataSetChanged()
        })
        viewModel.listUserPhotoVideoLiveData.observe(this, Observer<List<PhotoOrVideoBeen>?> {
            // A null list is treated as a failed fetch. A non-empty list in manager mode reveals
            // the delete/add button, which can be hidden after the album was empty.
            if (it != null) {
                if (actionType == ACTION_TYPE_MANAGER && !it.isEmpty()){
                    tvDelete.visibility = View.VISIBLE
                }
                smartRefreshHelper.onFetchDataFinish(it)
            } else {
                smartRefreshHelper.onFetchDataError()
            }
        })
        viewModel.delUserVideoPhotoLiveData.observe(this, Observer<Boolean> {
            // On failure the selection stays, and edit mode is left by calling toggleEditMode
            // while editMode is still true.
            if (it == true) {
                removeDeletedItems()
            }else{
                toggleEditMode(null)
            }
        })

    }

    override fun onBackPressed() {
        // Only a manager who deleted something returns RESULT_OK. All other cases use the default
        // back behavior.
        if (actionType == ACTION_TYPE_MANAGER && hasDeleted) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Gives each cell 1dp on top and bottom. Horizontally, column 0 gets only a right margin,
     * column 1 gets both, and column 2 gets only a left margin. For example, position 4 gives 4 %
     * 3 = 1, the middle column.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            // A negative layout position (a view with no adapter position yet) gets no offsets.
            if (position < 0) return
            val margin = TCUtils.dp2pxConvertInt(view.context, 1f)
            val column = position % 3
            var left = 0
            var right = 0
            if (column == 0) {
                right = margin
            } else if (column == 1) {
                right = margin
                left = right
            } else {
                left = margin
            }
            val top = margin
            val bottom = margin
            outRect.set(left, top, right, bottom)
        }
    }

    companion object {
        const val VIDEO = "video"
        const val PHOTO = "photo"
        const val ACTION_TYPE_MANAGER = "ACTION_TYPE_MANAGER"
        const val TYPE_DEFAUT = "TYPE_DEFAUT"
        private const val MEDIA_TYPE_EXTRA = "mediaType"
        private const val UID_EXTRA = "uid"

        /**
         * Each code is generated once, when the companion is first loaded, and the getters below
         * return that same value every time.
         */
        private val photoRequestCode: Int =RequestCodeCreator.generate()
        private val videoRequestCode: Int = RequestCodeCreator.generate()
        fun getVideoRequestCode(): Int {
            return videoRequestCode
        }

        fun getPhotoRequestCode(): Int {
            return photoRequestCode
        }

        fun start(context: Context, mediaType: String, uid: String = UserInfoManager.getUserId().toString()) {
            val intent = Intent(context, AlbumActivity::class.java)
            intent.putExtra(MEDIA_TYPE_EXTRA, mediaType)
            intent.putExtra(UID_EXTRA, uid)
            context.startActivity(intent)
        }
    }
}
