/*
 * ImageView with two helpers that load an image URL into the view through Glide.
 */
package com.quararen.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GlideImageView: ImageView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Always center-crops: centerCrop is applied to the given options, or to fresh defaults when
     * none are passed, before loading.
     */
    fun loadUrl(url: String, options: RequestOptions? = null) {
        context ?: return
        Glide.with(context).load(url)
            .apply((options?:RequestOptions()).also { it.centerCrop() })
            .into(this)
    }

    /**
     * Unlike loadUrl, this accepts a null url, applies options only when they are given and forces
     * no crop.
     */
    fun loadImage(url: String?, options: RequestOptions? = null) {
        context ?: return

        val buidler = Glide.with(context).load(url)

        options?.let { buidler.apply(it) }

        buidler.into(this)
    }
}
