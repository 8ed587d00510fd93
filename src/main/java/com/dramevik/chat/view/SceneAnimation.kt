/*
 * Passes the model's svga address and the target view to one shared player.
 */
package com.dramevik.chat.view

import android.content.Context
import com.dramevik.chat.model.GiftAnimationModel
import com.galmeto.module.chat.util.BigAnimationUtil
import com.opensource.svgaplayer.SVGAImageView

/** Plays a big gift's SVGA animation (its svga address) in the given view, through the live chat's player. */
class SceneAnimation {
    /**
     * One player per SceneAnimation, reused for every play.
     */
    private val player = BigAnimationUtil()

    fun playAnimation(context: Context, view: SVGAImageView, model: GiftAnimationModel) = player.play(context, view, model.svga)
}
