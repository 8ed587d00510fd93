/*
 * Loads a drawable resource through Fresco and rebuilds the controller whenever the resource or
 * the autoplay flag changes, because the flag is fixed when the controller is built. setAutoPlay
 * may come before or after loadRes; before, it is only stored.
 */
package com.galmeto.base.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

/** Shows a webp/gif/png drawable, animated or not. */
class SimpleWebpView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr) {
    private var uri: Uri? = null
    private var autoPlay = false

    /** Shows the drawable resId. */
    fun loadRes(resId: Int) {
        // Fresco's res scheme addresses an app resource by its numeric id.
        uri = Uri.parse("res:///$resId")
        load()
    }

    /** Whether an animated image plays by itself; applies to the image shown. */
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        if (uri != null) load()
    }

    private fun load() {
        // Passing the current controller as the old one lets the builder reuse it where it can.
        controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(autoPlay)
            .setOldController(controller)
            .build()
    }
}
