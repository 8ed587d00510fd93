/*
 * Plays SVGA animations from a url into a given view. Each url is parsed once and the result kept
 * in memory until clearCache, so the next play of the same url starts without parsing. The view is
 * shown when an animation starts and hidden again when it finishes.
 */
package com.galmeto.module.chat.util

import android.content.Context
import android.view.View
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

/** Plays a gift's SVGA animation over the chat, keeping the parsed animations until clearCache. */
class BigAnimationUtil {
    private val cache = HashMap<String, SVGAVideoEntity>()

    fun play(context: Context, view: SVGAImageView, svg: String?) {
        // A null or malformed url makes URL throw, which runCatching turns into null, and then
        // nothing plays.
        val url = runCatching { URL(svg) }.getOrNull() ?: return
        // Set on every play, so the view hides itself when this animation ends.
        view.callback = object : SVGACallback {
            override fun onFinished() {
                view.visibility = View.GONE
            }
        }
        // A cached animation starts at once, without parsing.
        cache[url.toString()]?.let { return start(view, it) }
        SVGAParser(context).parse(url, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Stored under the url's string form, the same key the lookup above uses.
                cache[url.toString()] = videoItem
                start(view, videoItem)
            }
        })
    }

    private fun start(view: SVGAImageView, item: SVGAVideoEntity) {
        view.visibility = View.VISIBLE
        view.setVideoItem(item)
        view.startAnimation()
    }

    fun clearCache() = cache.clear()
}
