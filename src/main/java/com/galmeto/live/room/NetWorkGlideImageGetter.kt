/*
 * Lets Html text show remote images. Each image tag gets an empty placeholder at once, and Glide
 * fills it later.
 */
package com.galmeto.live.room

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Loads the images of an Html text with Glide; each one shows in the text view once it arrives. */
class NetWorkGlideImageGetter(private val context: Context, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        // A new LevelListDrawable has zero bounds and nothing at level 0, so the placeholder takes
        // no space until level 1 holds the loaded image.
        val holder = LevelListDrawable()
        Glide.with(context).load(source).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                holder.addLevel(1, 1, resource)
                holder.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
                holder.level = 1
                // Setting the same text again makes the view lay out anew and pick up the
                // placeholder's new size.
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        return holder
    }
}
