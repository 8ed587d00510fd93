/*
 * Shows one image as a pager page: newInstance packs an ImgWatchWrap into the arguments under
 * ARG_IMAGE, initData unpacks it into watchWrap, and setViewData loads its thumbnail as a bitmap
 * into picture_view. A failed load shows a toast instead of the image.
 */
package com.galmeto.imglist.img

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.imglist.R
import kotlinx.android.synthetic.main.item_photo_list.*

class PhotoFragment : SimpleBaseFragment() {
    // Reads the fragment's own arguments rather than the passed bundle; a missing bundle or image
    // leaves watchWrap null, and the load then gets a null source.
    override fun initData(argments: Bundle?) {
        if (arguments != null) {
            val parcelable: ImgWatchWrap? = arguments!!.getParcelable(ARG_IMAGE)
            if (parcelable != null) {
                watchWrap = parcelable
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.item_photo_list
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ImageLoader.with(context).load(watchWrap?.thumbnail).asBitmap(object : ImageLoadListener{
            override fun onLoadSucceed(bitmap: Bitmap?) {
                // The load finishes later, so a view destroyed in between is left alone instead of
                // touching picture_view.
                if (view == null) return
                picture_view.setImageBitmap(bitmap)
            }

            override fun onLoadFailed(e: Throwable?) {
                ToastUtil.show(context, "查看图失败")
            }

        })


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(rootView: View?) {

    }

    var watchWrap: ImgWatchWrap? = null

    companion object {
        const val ARG_IMAGE = "string"
        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            val fragment = PhotoFragment()
            val args = Bundle()
            args.putParcelable(ARG_IMAGE, img)
            fragment.arguments = args
            return fragment
        }
    }
}
