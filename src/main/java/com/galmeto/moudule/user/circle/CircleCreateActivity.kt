/*
 * Builds a post from up to nine images or a single video plus text, shows the chosen media in a
 * three-column grid, and hands them to the view model to publish. The adapter's data list keeps a
 * placeholder entry of type ITEM_TYPE_TEMP at its end while more media may be added. Tapping the
 * placeholder opens the image or video picker according to mediaPubType, and picked items are
 * inserted at the front. Deleting an item restores the trailing placeholder. When the view model
 * reports a publish, a PubCircleEvent is posted on EventBus and the screen closes.
 */
package com.galmeto.moudule.user.circle

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.mediapicker.PickCallback
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.quararen.prouter.PRouter
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.event.PubCircleEvent
import com.galmeto.base.utils.TCUtils
import com.galmeto.moudule.user.R

import java.io.File
import java.util.EnumSet

import kotlinx.android.synthetic.main.activity_circle_create.*
import kotlinx.android.synthetic.main.item_circle_create_img.view.*
import kotlinx.android.synthetic.main.item_circle_create_video.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@Route(path = "/userCenter/CircleCreateActivity")
@NBSInstrumented
class CircleCreateActivity : BaseActivity<CircleVm>() {
    
    val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    
    /**
     * Starts with only the placeholder, so the grid first shows just the add cell.
     */
    private val createAdapter: CreateAdapter by lazy {
        CreateAdapter(mutableListOf(CircleMedia(ITEM_TYPE_TEMP, ""))) }
    /**
     * Upper bound on adapter entries, placeholder included: when the list already holds nine
     * entries, each new image evicts the last one before being inserted at the front.
     */
    private val maxImageCount: Int = 9
    private val singleSelectCount: Int = 1
    private val maxVideoCount: Int = 11
    
    /**
     * Any emission from pubFriendTimeLineLiveData is taken as a finished publish, so listeners of
     * PubCircleEvent are notified before the activity finishes.
     */
    override fun observeLiveData() {
        viewModel.pubFriendTimeLineLiveData.observe(this, {
            EventBus.getDefault().post(PubCircleEvent())
            finish()
        })
    }
    
    override fun requestLayoutId(): Int {
        return R.layout.activity_circle_create
    }
    
    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must run before the listeners below are used, because they read mediaPubType,
        // which is filled from the intent extra during inject.
        ARouter.getInstance().inject(this)
        mediaRecycler.layoutManager = GridLayoutManager(this, 3)
        mediaRecycler.adapter = createAdapter
        mediaRecycler.addItemDecoration(GridThreeItemDecoration())
        ivCircleCreate.setOnClickListener {
            val mutableList = ArrayList<CircleMedia>(createAdapter.data)
            // The post has no media when the first entry is the placeholder, because picked items
            // always go in at index 0. The toast text follows the media kind: images for type 1,
            // video otherwise.
            if (mutableList.isEmpty() || mutableList[0].type == ITEM_TYPE_TEMP) {
                Toast.makeText(this,
                    if (mediaPubType == 1) R.string.tip_empty_circle_im else R.string.tip_empty_circle_video,
                    Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val price = etPrice.text.toString()
            when (mediaPubType) {
                else -> {
                }
            }
            // Passes the adapter's live list, which has media at index 0 here but may still end
            // with the placeholder.
            viewModel.pubFriendTimeLine(mediaPubType, etContent.text.toString(), createAdapter.data)
        }
    }
    
    override fun isToolBarEnable(): Boolean {
        return false
    }
    
    /**
     * Spaces the three-column grid. The left column gets 5dp on its right, the middle column 3dp
     * on both sides, and the right column 5dp on its left, so each gap between columns totals 8dp
     * and the outer edges get none. For example, position 4 gives column 1, the middle one, with
     * 3dp on each side.
     */
    inner class GridThreeItemDecoration: RecyclerView.ItemDecoration() {
        
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition
            // Views that are being removed can report a negative position, and they get no
            // offsets.
            if (position < 0) return
            val column = position % 3
            val leftSpace: Int
            val rightSpace: Int
            if (column == 0) {
                leftSpace = 0
                rightSpace = TCUtils.dp2pxConvertInt(view.context, 5f)
            } else if (column == 1) {
                leftSpace = TCUtils.dp2pxConvertInt(view.context, 3f)
                rightSpace = TCUtils.dp2pxConvertInt(view.context, 3f)
            } else {
                leftSpace = TCUtils.dp2pxConvertInt(view.context, 5f)
                rightSpace = 0
            }
            outRect.set(leftSpace, 0, rightSpace, 0)
        }
    }
    
    /**
     * Binds three item types from one list: type 1 images, type 2 videos, and ITEM_TYPE_TEMP, the
     * add cell. Media entries take mediaPubType as their type, so the publish mode decides which
     * layout they use.
     */
    inner class CreateAdapter(dataList: MutableList<CircleMedia>):
        BaseMultiItemQuickAdapter<CircleMedia, BaseViewHolder>(dataList) {
    
        init {
            addItemType(1, R.layout.item_circle_create_img)
            addItemType(ITEM_TYPE_TEMP, R.layout.item_circle_create_temp)
            addItemType(2, R.layout.item_circle_create_video)
            
        }
    
        @SuppressLint("CheckResult")
        override fun convert(helper: BaseViewHolder, item: CircleMedia) {
            if (helper.itemViewType == 1) {
                Glide.with(mContext)
                    .asBitmap()
                    .load(item.playUrlString)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            Log.d("RequestListener", "h " + resource.width + "     " + resource.height)
                            // Stores the loaded bitmap's width-to-height ratio in caption as a
                            // string, so a 1080 by 1920 image yields 0.5625.
                            item.caption = (resource.width.toDouble() / resource.height.toDouble()).toString()
                            helper.itemView.ivImg.setImageBitmap(resource)
                        }
                    })
                helper.itemView.icDelete.setOnClickListener {
                    val indexOf = data.indexOf(item)
                    data.remove(item)
                    // After removal, the placeholder is appended only if the list is empty or does
                    // not already end with one. Deleting from a full grid of nine images therefore
                    // brings the add cell back without ever adding two.
                    if (data.isEmpty() || data[data.size - 1].type != ITEM_TYPE_TEMP) {
                        data.add(CircleMedia(ITEM_TYPE_TEMP, ""))
                    }
                    notifyDataSetChanged()
                }
                // Opens the image viewer route with a list holding just this image.
                helper.itemView.ivImg.setOnClickListener{
                    val arrayList = ArrayList<ImgWatchWrap>(1)
                    arrayList.add(ImgWatchWrap().apply {
                        setThumbnail(item.playUrlString)
                    })
                    val build = ARouter.getInstance().build("/ImgList/photoList")
                        .withSerializable("img_lists", arrayList)
                    PRouter.navigate(mContext, build)
                }
            }
            if (helper.itemViewType == ITEM_TYPE_TEMP) {
                // The add cell opens the image picker when mediaPubType is 1 and the video picker
                // for any other value.
                helper.itemView.setOnClickListener {
                    if (mediaPubType == 1) {
                        pickImages()
                    } else {
                        pickVideo()
                    }
                }
            }
            if (helper.itemViewType == 2) {
                Glide.with(mContext)
                    .asBitmap()
                    .load(item.playUrlString)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            Log.d("RequestListener", "h " + resource.width + "     " + resource.height)
                            // Gives the same aspect-ratio caption as for images, taken from the
                            // bitmap Glide decodes for the video path.
                            item.caption = (resource.width.toDouble() / resource.height.toDouble()).toString()
                            helper.itemView.ivCover.setImageBitmap(resource)
                        }
                    })
                // Restores the placeholder the same way as for images; after the only video is
                // deleted, the list becomes just the add cell.
                helper.itemView.icDeleteV.setOnClickListener {
                    val indexOf = data.indexOf(item)
                    data.remove(item)
                    if (data.isEmpty() || data[data.size - 1].type != ITEM_TYPE_TEMP) {
                        data.add(CircleMedia(ITEM_TYPE_TEMP, ""))
                    }
                    notifyDataSetChanged()
                }
                // Opens the video player route with a list holding just this entry.
                helper.itemView.ivPlay.setOnClickListener{
                    val arrayList = ArrayList<CircleMedia>()
                    arrayList.add(item)
                    val build = ARouter.getInstance().build("/VideoWatch/VideoList")
                        .withSerializable("video_lists", arrayList)
                    PRouter.navigate(mContext, build)
                }
            }
        }
        
        /**
         * Offers MP4 files through the picker. For exactly one returned path, it replaces the
         * trailing entry with a new video entry at the front.
         */
        private fun pickVideo() {
            val kdMatisse = KdMatisse(this@CircleCreateActivity)
            val setChoice = EnumSet.of(MimeType.MP4)
            kdMatisse.a(setChoice)
                .f(R.style.Matisse_Dracula)
                .a(0.85f)
                .c(1)
                .f(true)
                .a(object : PickCallback {
                    override fun onSuccess(pathList: List<String>) {
                        if (pathList.size != 1) return
                        GlobalScope.launch(Dispatchers.Main) {
                            val frame = async {
                                var sortOrder = 0
                                if (createAdapter.data.size >= 1) {
                                    // Drops the last entry, normally the add cell, so a posted
                                    // video leaves the grid without one until the video is
                                    // deleted.
                                    createAdapter.data.removeAt(createAdapter.data.size - 1)
                                }
                                val file = File(pathList[0])
                                var thumbnailPath = ""
                                try {
                                    val mmr =
                                        MediaMetadataRetriever() //实例化MediaMetadataRetriever对象
                                    mmr.setDataSource(pathList[0])
                                    //获取第一帧图像的bitmap对象
                                    val bitmap = mmr.getFrameAtTime(3)
                                    // The cover is written to the cache directory under a name
                                    // made of the current time in milliseconds plus .jpeg.
                                    thumbnailPath =
                                        FileConstants.CACHE_DIR + System.currentTimeMillis() + ".jpeg"
                                    BitmapUtils.saveBitmap(bitmap, thumbnailPath)
                                    val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                    val duration =
                                        java.lang.Long.parseLong(rotation)
                                    FileUtil.getFileSize(file)
                                    val localFormat =
                                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                                    // For a path without an extension, copies the file into the
                                    // cache with an extension taken from the MIME subtype, so
                                    // video/mp4 gives name.mp4. The entry still keeps the picked
                                    // path.
                                    if (!file.name.contains(".")) {
                                        val index = localFormat.indexOf("/")
                                        val fileType = localFormat.substring(index + 1)
                                        val fileName = FileConstants.CACHE_DIR + file.name + "." + fileType
                                        val target = FileUtil.createFile(fileName)
                                        target?.let { file.copyTo(it, true) }
                                    }
                                    // sortOrder carries the duration in milliseconds. If any step
                                    // above throws, it stays 0 and thumbnailPath keeps whatever
                                    // was set before the failure.
                                    sortOrder = Integer.parseInt(
                                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                CircleMedia(mediaPubType, pathList[0], thumbnailPath).apply {
                                    this.sortOrder = sortOrder
                                }
                            }
                            // The built entry goes to index 0 and the whole grid is redrawn.
                            createAdapter.data.add(0, frame.await())
                            createAdapter.notifyDataSetChanged()
                        }
                    }
                })
        }
    
        /**
         * Offers JPEG, PNG, GIF and BMP files to the picker and inserts each returned path at the
         * front.
         */
        private fun pickImages() {
            val kdMatisse = KdMatisse(this@CircleCreateActivity)
            val setChoice = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP)
            kdMatisse.a(setChoice)
                .f(R.style.Matisse_Dracula)
                .c(if (mediaPubType == 1) 10 - data.size else 1)
                .f(true)
                .a(0.85f)
                .a(object : PickCallback {
                    override fun onSuccess(pathList: List<String>) {
                        pathList.forEach {
                            // Keeps at most maxImageCount entries. With eight images and the add
                            // cell (nine entries), the next image first removes the add cell, and
                            // any later one removes the image at the end. Because each path goes
                            // to index 0, the last picked path appears first.
                            if (createAdapter.data.size >= maxImageCount) {
                                createAdapter.data.removeAt(createAdapter.data.size - 1)
                            }
                            createAdapter.data.add(0, CircleMedia(mediaPubType, it))
                        }
                        createAdapter.notifyDataSetChanged()
                    }
                })
        }
    
    }
    
    companion object {
        
        const val REQUEST_CODE = 111
        /**
         * View type of the add cell, distinct from the media types 1 and 2.
         */
        const val  ITEM_TYPE_TEMP = 0
    
    }
    
    /**
     * Filled from the media_pub_type intent extra when ARouter injects this activity. The value 1
     * selects image posting and is kept when the extra is absent.
     */
    @Autowired(required = true)
    @JvmField var mediaPubType = 1

    /**
     * Each lifecycle override below wraps the superclass call with the tracing agent's hooks,
     * begun before it and ended after it, and tagged with this class name.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(CircleCreateActivity::class.java.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CircleCreateActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CircleCreateActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CircleCreateActivity::class.java.name)
        super.onStop()
    }
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CircleCreateActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CircleCreateActivity::class.java.name);
        return super.onKeyDown(keyCode, event)
    }
    @JvmField var traceUnit: NBSTraceUnit? = null
}
