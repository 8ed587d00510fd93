package com.quararen.imageloader

import android.content.Context
import com.quararen.imageloader.config.SimpleConfig

/** Loads images with Glide: ImageLoader.with(context).load(url).placeholder(..).error(..).into(view). */
object ImageLoader {
    @JvmStatic
    fun with(context: Context) = SimpleConfig.ConfigBuilder(context)

    @JvmStatic
    fun with(fragment: androidx.fragment.app.Fragment) = with(fragment.requireContext())
}
