/*
 * Lets the user pick up to nine images or one video, preview them in a three-column grid and
 * publish them with a text and, for some media types, a price. The media type comes in through the
 * launch intent and decides the layouts, the picker branch, the limits and whether a price is
 * required. Picked paths go into the adapter's list in onActivityResult, always ahead of the
 * trailing placeholder cell. On submit, each media and cover path goes through a compression step
 * on an io thread. The resulting paths are collected on the main thread, and only when all of them
 * have finished does httpCall upload them.
 */
package com.dramevik.chat.pages.user.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.dramevik.chat.R
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.handleResponse
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.VideoListItem
import com.galmeto.imglist.img.PhotoListActivity
import com.dramevik.chat.pages.user.VideoListActivity
import com.dramevik.chat.utils.TCUtils
import com.dramevik.chat.view.LoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vincent.videocompressor.video.VideoCompress
import com.will.web.okhttp3.UIProgressRequestListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_circle_create.*
import top.zibin.luban.Luban
import java.io.File

class CircleCreateActivity : AppCompatActivity() {
    /**
     * Defaults to 1 and is replaced in onCreate by the intent extra. In the code below, 1 and 3
     * are handled as images and 2 and 4 as videos, and only 3 and 4 require a price.
     */
    private var MediaType = 1

    val rxPermissions by lazy {
        RxPermissions(this)
    }


    /**
     * The type also serves as the adapter view type, and 0 marks the add-button placeholder. The
     * url is a local file path. The cover is set only for videos. The ratio stays empty until
     * Glide has delivered the bitmap in convert.
     */
    inner class CircleMedia(val type: Int, val url: String, val cover: String = "") :
        MultiItemEntity {
        //视频媒体才需要，时长信息
        var duration = 0
        //媒体的ratio信息
        var ratio = ""
        override fun getItemType(): Int {
            return type
        }
    }

    /**
     * Starts with only the placeholder. New media is always inserted at index 0, so the
     * placeholder, when present, stays last.
     */
    private val createAdapter by lazy {
        // 类型0为添加按钮的占位项
        CreateAdapter(mutableListOf<CircleMedia>().apply {
            add(CircleMedia(0, ""))
        })
    }


    companion object {

        /**
         * The context is cast to Activity, so calling this with any other Context throws
         * ClassCastException.
         */
        fun launch(context: Context, mediaType: Int) {
            (context as Activity).startActivityForResult(
                Intent(context, CircleCreateActivity::class.java).apply {
                    putExtra("mediaType", mediaType)
                }, 111
            )
        }
    }

    /**
     * Builds the Luban/image folder path under external storage and returns it. Each compression
     * request calls this to get its output directory.
     */
    private fun createCacheDirectory(): String {
        val filePath =
            "${Environment.getExternalStorageDirectory().toString()}/Luban/image/"
        val file = File(filePath)
        if (!file.mkdirs()) {
        }
        return filePath
    }

    /**
     * Receives the picker result. Each selected path becomes a CircleMedia at the head of the
     * list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is compared with the current media type value, not with the code that
        // launch uses.
        if (requestCode == getMediaType() && resultCode == Activity.RESULT_OK && data != null) {
            val path = Matisse.obtainPathResult(data)
            // 倒序插入到头部，保持选择顺序
            for (item in path.reversed()) {
                //先清掉 空的placeholder
                if (createAdapter.data.size >= if (MediaType == 1) 9 else 1) {
                    createAdapter.data.removeAt(createAdapter.data.size - 1)
                }
                //后插入数据
                if (MediaType == 2 || MediaType == 4) {
                    val src = File(item)
                    var coverPath = ""
                    var videoDuration = 0
                    try {
                        //创建MediaMetadataRetriever对象
                        val mmr = MediaMetadataRetriever()
                        //设置数据源
                        mmr.setDataSource(item)
                        // The time argument is in microseconds, so this takes a frame right at the
                        // start of the clip.
                        val bitmap = mmr.getFrameAtTime(3)
                        // The file name is the current millisecond time, so each cover gets its
                        // own file in the cache directory.
                        coverPath = "${FileConstants.CACHE_DIR}${System.currentTimeMillis()}.jpeg"
                        BitmapUtils.saveBitmap(bitmap, coverPath)
                        //时长
                        val duration = (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).toLong()
                        val temp = FileUtil.getFileSize(src)
                        val mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                        // For a source without an extension, it copies the file into the cache
                        // directory and uses the MIME subtype as the extension; for example,
                        // "video/mp4" gives ".mp4".
                        if (!src.name.contains(".")) {
                            val subMime = mime.substring(mime.indexOf("/") + 1)
                            val newPath = FileConstants.CACHE_DIR + src.name + "." + subMime
                            val tempFile = FileUtil.createFile(newPath)
                            if (tempFile != null) {
                                src.copyTo(tempFile, true)
                            }
                        }
                        // The duration is in milliseconds as reported by the retriever. It is
                        // stored on the item, and the first item's value is sent with the upload.
                        videoDuration =
                            (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val circleMedia = CircleMedia(MediaType, item, coverPath).also {
                        it.duration = videoDuration
                    }
                    // Video items carry their cover path. The submit step compresses the cover as
                    // an extra upload file.
                    createAdapter.data.add(0, circleMedia)
                } else {
                    createAdapter.data.add(
                        0,
                        CircleMedia(MediaType, item)
                    )
                }
            }

            // The whole list is refreshed, because items were both removed and inserted.
            createAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Maps each media type to a layout. Images and paid images share one cell, and the two video
     * types share another. Every cell edits the same backing list that the activity reads on
     * submit.
     */
    inner class CreateAdapter(list: MutableList<CircleMedia>) :
        BaseMultiItemQuickAdapter<CircleMedia, BaseViewHolder>(list) {
        init {
            addItemType(1, R.layout.item_circle_create_img)
            addItemType(3, R.layout.item_circle_create_img)
            addItemType(0, R.layout.item_circle_create_temp)
            addItemType(2, R.layout.item_circle_create_video)
            addItemType(4, R.layout.item_circle_create_video)
        }

        @SuppressLint("CheckResult")
        override fun convert(helper: BaseViewHolder, item: CircleMedia) {
            when (helper.itemViewType) {
                1, 3 -> {
                    Glide.with(mContext).asBitmap().load(item.url)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                Log.d(
                                    "RequestListener",
                                    "h " + resource.width + "     " + resource.height
                                )
                                // Width over height as a string; for example, 1080 by 1920 gives
                                // "0.5625". This value is the only source of the ratio sent with
                                // the upload.
                                item.ratio =
                                    (resource.width.toDouble() / resource.height.toDouble()).toString()
                                helper.itemView.findViewById<ImageView>(R.id.ivImg)
                                    .setImageBitmap(resource)
                            }
                        })

                    // Removing an item may leave the list without a placeholder, for example after
                    // deleting from a full set of nine. In that case a placeholder is added back
                    // at the end so that more media can be picked.
                    helper.itemView.findViewById<ImageView>(R.id.icDelete).setOnClickListener {
                        val indexOf = data.indexOf(item)
                        data.remove(item)
                        if (data.isEmpty() || data[data.size - 1].type != 0) {
                            data.add(CircleMedia(0, ""))
                        }
                        notifyDataSetChanged()
                    }
                    // Opens the single image in PhotoListActivity. The photo is marked as bought
                    // and not pay-gated so that it shows unlocked.
                    helper.itemView.findViewById<ImageView>(R.id.ivImg).setOnClickListener {
                        val fakePhotos = arrayListOf<AnchorInfo.PhotosBean>()
                        fakePhotos.add(AnchorInfo.PhotosBean().apply {
                            this.id = ""
                            this.is_pay = 0
                            this.is_buy = 1
                            this.path = item.url
                            this.pay_amount = ""
                        })
                        PhotoListActivity.launch(mContext, fakePhotos, 0)
                    }
                }
                // The picker opens only after the storage permission is granted. A denial returns
                // silently, without any message.
                0 -> {
                    helper.itemView.setOnClickListener {
                        rxPermissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                                if (!it) {
                                    return@subscribe
                                }

                                // Image types and video types take separate picker branches. In
                                // the image branch for type 1, the number passed is 10 minus the
                                // list size, and that size includes the placeholder. With three
                                // images, it is 10 − 4 = 6. The video branch passes 1.
                                if (getMediaType() == 1 || getMediaType() == 3) {
                                    Matisse.from(mContext as Activity)
                                        .choose(MimeType.a())
                                        .d(R.style.Matisse_Dracula)
                                        .a(false)
                                        .b(if (getMediaType() == 1) 10 - getData().size else 1)
                                        .c(-1)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(Glide4Engine())
                                        .a(getMediaType())
                                } else {
                                    Matisse.from(mContext as Activity)
                                        .choose(MimeType.b())
                                        .d(R.style.Matisse_Dracula)
                                        .a(false)
                                        .b(1)
                                        .c(-1)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(Glide4Engine())
                                        .a(getMediaType())
                                }
                            }
                    }
                }
                // Preview for type 2. The cell is filled from the local video path, and the
                // bitmap's ratio is stored on the item.
                2 -> {
                    Glide.with(mContext).asBitmap().load(item.url)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                Log.d(
                                    "RequestListener",
                                    "h " + resource.width + "     " + resource.height
                                )
                                item.ratio =
                                    (resource.width.toDouble() / resource.height.toDouble()).toString()
                                helper.itemView.findViewById<ImageView>(R.id.ivCover)
                                    .setImageBitmap(resource)
                            }
                        })


                    // Uses the same delete-and-restore-placeholder rule as the image cells.
                    helper.itemView.findViewById<ImageView>(R.id.icDeleteV).setOnClickListener {
                        val indexOf = data.indexOf(item)
                        data.remove(item)
                        if (data.isEmpty() || data[data.size - 1].type != 0) {
                            data.add(CircleMedia(0, ""))
                        }
                        notifyDataSetChanged()
                    }

                    // Plays the local file through VideoListActivity. It uses a one-item list
                    // whose cover and url are both the local path, marked as bought.
                    helper.itemView.findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
                        val fakeList = arrayListOf<VideoListItem>()
                        fakeList.add(VideoListItem().apply {
                            this.cover = item.url
                            this.url = item.url
                            this.id = ""
                            this.is_buy = "1"
                            this.is_pay = "0"
                            this.pay_amount = "1"
                        })
                        VideoListActivity.start(mContext, fakeList, 0)
                    }
                }
                // Type 4 uses the same binding as type 2. Only the media type differs, which is
                // used in the price check and the upload.
                4 -> {
                    Glide.with(mContext).asBitmap().load(item.url)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                Log.d(
                                    "RequestListener",
                                    "h " + resource.width + "     " + resource.height
                                )
                                item.ratio =
                                    (resource.width.toDouble() / resource.height.toDouble()).toString()
                                helper.itemView.findViewById<ImageView>(R.id.ivCover)
                                    .setImageBitmap(resource)
                            }
                        })

                    helper.itemView.findViewById<ImageView>(R.id.icDeleteV).setOnClickListener {
                        val indexOf = data.indexOf(item)
                        data.remove(item)
                        if (data.isEmpty() || data[data.size - 1].type != 0) {
                            data.add(CircleMedia(0, ""))
                        }
                        notifyDataSetChanged()
                    }

                    helper.itemView.findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
                        val fakeList = arrayListOf<VideoListItem>()
                        fakeList.add(VideoListItem().apply {
                            this.cover = item.url
                            this.url = item.url
                            this.id = ""
                            this.is_buy = "1"
                            this.is_pay = "0"
                            this.pay_amount = "1"
                        })
                        VideoListActivity.start(mContext, fakeList, 0)
                    }
                }
            }
        }
    }

    /**
     * Read by the adapter and the submit handler, so both see the type set in onCreate.
     */
    fun getMediaType() = MediaType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_create)


        // The span count of 3 matches the modulo-3 column logic in GridThreeItemDecoration.
        mediaRecycler.layoutManager =
            GridLayoutManager(this@CircleCreateActivity, 3)
        mediaRecycler.adapter = createAdapter
        mediaRecycler.addItemDecoration(GridThreeItemDecoration())

        // Set after the adapter is attached. Layouts are chosen per item type, so the initial
        // placeholder does not depend on this value.
        MediaType = intent.getIntExtra("mediaType", 1)

        // The price field is hidden for types 1 and 2, which are the types the submit check lets
        // through without a price.
        if (MediaType == 1 || MediaType == 2) {
            llPay.visibility = View.GONE
        }

        // Checks the input, compresses all media, then uploads. A loading dialog covers the
        // process from compression until the request ends.
        ivCircleCreate.setOnClickListener {
            val allMedias = mutableListOf<CircleMedia>().apply {
                this.addAll(createAdapter.data)
            }
            // Media is always inserted ahead of the placeholder, so a placeholder at index 0 means
            // nothing was picked.
            if (allMedias.isEmpty() || allMedias[0].type == 0) {
                Toast.makeText(
                    this@CircleCreateActivity,
                    if (getMediaType() == 1 || getMediaType() == 3) R.string.tip_empty_circle_im else R.string.tip_empty_circle_video,
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            val price = etPrice.text.toString()
            // Types 3 and 4 need a non-empty, non-zero price. Otherwise a centered custom toast is
            // shown and nothing is uploaded.
            if ((getMediaType() == 4 || getMediaType() == 3) && (TextUtils.isEmpty(price) || price.toInt() == 0)) {
                val inflate = LayoutInflater.from(this@CircleCreateActivity).inflate(
                    R.layout.toast_center,
                    null
                )
                Toast(this@CircleCreateActivity).apply {
                    view = inflate
                    duration = Toast.LENGTH_SHORT
                    setGravity(Gravity.CENTER, 0, 0)
                }.show()

                return@setOnClickListener
            }
            LoadingDialog.getInstance().show(this@CircleCreateActivity)
            // Filled on the main thread as compressed paths arrive, and read by httpCall only
            // after every source has completed.
            val tempFiles = arrayListOf<String>()


            // Builds one source per media item, plus one more for each non-empty cover. The
            // placeholder gets no source.
            val allReq = mutableListOf<Observable<String>>()
            allMedias.forEach { media ->
                if (media.type != 0) {
                    // Images go through Luban into the Luban/image folder, and each resulting path
                    // is emitted. Nothing is emitted if Luban returns no files.
                    if (media.type == 1 || media.type == 3) {
                        allReq.add(Observable.create(ObservableOnSubscribe<String> {
                            Luban.with(this)
                                .b(createCacheDirectory())
                                .load(listOf(media.url))
                                .get().forEach { res ->
                                    //发射结果
                                    it.onNext(res.path)
                                }
                            it.onComplete()
                        }))
                    } else {
                        // The string returned by VideoCompress.a is emitted as the upload path for
                        // the video.
                        allReq.add(Observable.create(ObservableOnSubscribe<String> {
                            it.onNext(VideoCompress.a(media.url))
                            //完成
                            it.onComplete()
                        }))
                    }
                    // Video covers are compressed like images, so the cover path follows its
                    // video's path in tempFiles.
                    if (!TextUtils.isEmpty(media.cover)) {
                        allReq.add(Observable.create(ObservableOnSubscribe<String> { observableEmitter ->
                            Luban.with(this)
                                .b(createCacheDirectory())
                                .load(listOf(media.cover))
                                .get().forEach { res ->
                                    //发射结果
                                    observableEmitter.onNext(res.path)
                                }
                            observableEmitter.onComplete()
                            observableEmitter.onComplete()
                        }))
                    }
                }
            }

            // Sends the collected paths with the type, text, price and the first item's duration
            // and ratio. The three HttpMonitor callbacks do three things: the first shows success,
            // returns RESULT_OK and closes; the second passes a non-null value to handleResponse;
            // the third dismisses the loading dialog.
            fun httpCall() {
                val monitor = HttpMonitor(this@CircleCreateActivity, Any::class.java, {
                    Toast.makeText(this@CircleCreateActivity, "发表成功", Toast.LENGTH_LONG)
                        .show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    if (it != null) {
                        handleResponse(it, this@CircleCreateActivity)
                    }
                }, {
                    LoadingDialog.getInstance().dismiss()
                })
                // Only the first item's ratio and duration are sent. The ratio is still empty if
                // Glide has not yet loaded that item's bitmap.
                val ratio = createAdapter.data[0].ratio
                val duration = createAdapter.data[0].duration
                HttpAction.getInstance().uploadMedia(
                    tempFiles,
                    getMediaType().toString(),
                    etContent.text.toString(),
                    price,
                    duration.toString(),
                    ratio,
                    object :
                        UIProgressRequestListener {
                        override fun onUIRequestProgress(
                            bytesWrite: Long,
                            contentLength: Long,
                            done: Boolean
                        ) {
                            Log.d("CircleCreateActivity", "bytesWrite" + bytesWrite)
                        }
                    },
                    monitor
                )
            }

            // All sources are subscribed on one io thread and emit synchronously. As a result,
            // paths arrive in list order, and doOnComplete starts the upload only after the last
            // one.
            Observable.merge(allReq).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(Action { httpCall() })
                .subscribe(Consumer<String> { t ->
                    Log.d("COMPRESS_QUALITY_MEDIUM", "得到一个数据 $t")
                    // Appended in arrival order. This order is the order of the file list passed
                    // to uploadMedia.
                    tempFiles.add(t)
                }, Consumer<Throwable> { t ->
                    t.printStackTrace()
                    // An error from any source ends the whole merge. doOnComplete never runs, so
                    // nothing is uploaded and only the dialog is dismissed.
                    LoadingDialog.getInstance().dismiss()
                    Toast.makeText(this@CircleCreateActivity, "发表失败", Toast.LENGTH_LONG)
                        .show()
                })
        }
    }

    /**
     * Spaces the three grid columns: the left column gets 5dp on its right, the middle gets 3dp on
     * each side, and the right column gets 5dp on its left. Each column thus gives up about 5, 6
     * and 5 dp, so the cells stay close to equal width.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State?
        ) {
            // The layout position is used here. A negative value means the view has no position
            // yet, and then no offset is set.
            val manager = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (manager < 0) return
            val spaceLeft: Int
            val spaceRight: Int
            if (manager % 3 == 0) {
                spaceLeft = 0
                spaceRight = TCUtils.dip2px(view.context, 5F)
            } else if (manager % 3 == 1) {
                spaceLeft = TCUtils.dip2px(view.context, 3F)
                spaceRight = TCUtils.dip2px(view.context, 3F)
            } else {
                spaceLeft = TCUtils.dip2px(view.context, 5F)
                spaceRight = 0
            }
            // Only horizontal gaps are added, so rows touch vertically unless the item layouts add
            // their own spacing.
            outRect.set(spaceLeft, 0, spaceRight, 0)
        }
    }
}
