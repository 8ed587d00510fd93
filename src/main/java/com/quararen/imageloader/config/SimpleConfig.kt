package com.quararen.imageloader.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quararen.imageloader.ImageLoadListener

/** The settings of one image load. */
class SimpleConfig {

    /** Builds an image load and runs it with Glide. */
    class ConfigBuilder(private val context: Context) {
        private var source: Any? = null
        private var options = RequestOptions()
        private var bitmap = false

        fun load(any: Any?) = apply { source = any }
        fun url(url: String?) = apply { source = url }
        fun placeholder(resId: Int) = apply { options = options.placeholder(resId) }
        fun error(resId: Int) = apply { options = options.error(resId) }
        fun transform(transformation: Transformation<Bitmap>) = apply { options = options.transform(transformation) }
        fun asBitmap() = apply { bitmap = true }

        /** Loads the image as a bitmap and hands it to listener. */
        fun asBitmap(listener: ImageLoadListener) = into(listener)

        fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply {
            options = options.diskCacheStrategy(
                if (strategy == DiskCacheStrategy.ALL) com.bumptech.glide.load.engine.DiskCacheStrategy.ALL
                else com.bumptech.glide.load.engine.DiskCacheStrategy.NONE
            )
        }

        fun into(view: ImageView) {
            val manager = Glide.with(context)
            (if (bitmap) manager.asBitmap().load(source) else manager.load(source)).apply(options).into(view)
        }

        /** Loads the image as a bitmap and hands it to listener. */
        fun into(listener: ImageLoadListener) {
            Glide.with(context).asBitmap().load(source).apply(options).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = listener.onLoadSucceed(resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = listener.onLoadFailed(null)
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }
}
