/*
 * Full-screen image pager reached by the route "/ImgList/photoList", running in one of two modes.
 * setViewData injects the routed extras first, then uses ChatPhotoAdapter when the intent carries
 * a "photos" list, as the companion starters build, and MyFragmentAdapter over imgLists otherwise,
 * opening at position. The save button reloads the current page's image from imgLists and stores
 * it, reporting by toast. In chat mode the save button is hidden and the ids of photos unlocked on
 * any page return through the activity result.
 */
package com.galmeto.imglist.img

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.utils.BitMapUitls
import com.galmeto.imglist.R
import com.dramevik.chat.model.AnchorInfo
import kotlinx.android.synthetic.main.activity_photo_list.*

import kotlin.jvm.JvmField

@Route(path = "/ImgList/photoList")
class PhotoListActivity : SimpleBaseActivity() {

    @Autowired(name = "img_lists", required = true)
    @JvmField
    var imgLists: ArrayList<ImgWatchWrap> = arrayListOf()

    @Autowired(name = "position")
    @JvmField
    var position: Int = 0


    override fun requestLayoutId(): Int {
        return R.layout.activity_photo_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before imgLists and position are read; without it the pager opens empty at page
        // 0.
        ARouter.getInstance().inject(this)
        val adapter =
            MyFragmentAdapter(
                imgLists,
                supportFragmentManager
            )
        // The "photos" extra decides the mode; the image adapter is built either way and only used
        // when that extra is absent.
        vp_pager.adapter = intent.getParcelableArrayListExtra<AnchorInfo.PhotosBean>(KEY_PHOTOS)
            ?.let { ChatPhotoAdapter(it) } ?: adapter
        vp_pager.currentItem = position
        iv_back.setOnClickListener {
            onBackPressed()
        }
        btSave.setOnClickListener {
            saveCurrentImage()
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    private fun saveCurrentImage() {
        // The index comes from the pager, so it matches imgLists only in the image mode; an empty
        // list throws here.
        val imgWrap =
            imgLists.get(vp_pager.currentItem)
        // Prefer the high quality image, fall back to the thumbnail
        val highQuality = imgWrap?.highQuality ?: imgWrap?.thumbnail
        ImageLoader.with(this@PhotoListActivity).load(highQuality).asBitmap(object :
            ImageLoadListener {
            override fun onLoadFailed(e: Throwable?) {
                ToastUtil.show(this@PhotoListActivity, getString(R.string.save_failure))
            }

            override fun onLoadSucceed(bitmap: Bitmap) {
                // Saving is asynchronous and the callback's flag picks the success or failure
                // message.
                BitMapUitls.savePhotoAsnc(this@PhotoListActivity, bitmap) { saved ->
                    ToastUtil.show(this@PhotoListActivity, getString(if (saved) R.string.save_success else R.string.save_failure))
                }
            }
        })
    }


    /**
     * The chat program's photos: each page is its PhotoFragment, where a paid photo unlocks. The
     * ids bought here go back to the caller under "key_result", as VideoListActivity does.
     */
    inner class ChatPhotoAdapter(val photos: ArrayList<AnchorInfo.PhotosBean>) :
        FragmentPagerAdapter(supportFragmentManager) {
        /**
         * Ids collect across unlocks, and each result replaces the previous one with the full
         * list, so unlocking "a" then "b" returns ["a", "b"].
         */
        private val unlockedIds = ArrayList<String>()

        /**
         * Runs when setViewData builds this adapter, after the layout is set, so btSave already
         * exists.
         */
        init {
            // a paid photo is not saved from here
            btSave.visibility = View.GONE
        }

        override fun getItem(position: Int): Fragment =
            com.dramevik.chat.pages.user.PhotoFragment.newInstance(photos[position]).apply {
                // Called by the chat page with the id of the photo just unlocked.
                callback = {
                    unlockedIds.add(it)
                    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("key_result", unlockedIds))
                }
            }

        override fun getCount(): Int = photos.size
    }

    companion object {
        /**
         * Its presence in the intent selects the chat mode in setViewData.
         */
        private const val KEY_PHOTOS = "photos"

        /** The chat program's starters: its photo list, opened at position. */
        fun start(context: Context, photos: List<AnchorInfo.PhotosBean>, position: Int) =
            context.startActivity(intent(context, photos, position))

        fun launch(context: Context, photos: List<AnchorInfo.PhotosBean>, position: Int) =
            start(context, photos, position)

        /**
         * Without a request code the result comes back under 112.
         */
        fun startForResult(activity: Activity, photos: List<AnchorInfo.PhotosBean>, position: Int, requestCode: Int = 112) =
            activity.startActivityForResult(intent(activity, photos, position), requestCode)

        /**
         * Copies the photos into an ArrayList for the parcelable extra, and puts the page under
         * "position", the key the injector reads.
         */
        private fun intent(context: Context, photos: List<AnchorInfo.PhotosBean>, position: Int) =
            Intent(context, PhotoListActivity::class.java)
                .putParcelableArrayListExtra(KEY_PHOTOS, ArrayList(photos))
                .putExtra("position", position)
    }

    /**
     * Pages over the routed image list, one PhotoFragment per ImgWatchWrap.
     */
    inner class MyFragmentAdapter(
        val images: ArrayList<ImgWatchWrap>,
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return PhotoFragment.newInstance(images[position])
        }

        override fun getCount(): Int {
            return images.size
        }
    }
}
