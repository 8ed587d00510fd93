/*
 * Owns one SoundPoolManager and preloads a fixed list of raw sound effects the first time the
 * object is touched. It then plays them by resource id; ids outside the list are silently not
 * played.
 */
package com.galmeto.base.helper.soundpool

import androidx.annotation.RawRes
import com.quararen.ut.AppCache
import com.galmeto.base.R

object MediaManager {

    var soundPoolManager =
        SoundPoolManager()

    val list: List<Int> by lazy {
        listOf(
            R.raw.reword_coin,
            R.raw.lhd_start_bet,
            R.raw.lhd_end_bet,
            R.raw.lhd_start_game,
            R.raw.lhd_turn_card,
            R.raw.sanguo_card_turn_music,
            R.raw.sanguo_stamp_music,
            R.raw.sanguo_bet_music
        )
    }

    init {
        soundPoolManager.intiResources(AppCache.getContext(), list)
    }

    /**
     * The parameter order differs from SoundPoolManager.play, which takes loop after priority, so
     * the call below passes them by position in that order.
     */
    fun playSound(
        @RawRes soundResId: Int,
        loop: Int = 0,
        leftVolume: Float = 1f,
        rightVolume: Float = 1f,
        priority: Int = 1,
        rate: Float = 1f) {
        soundPoolManager.play(
            soundResId,
            leftVolume,
            rightVolume,
            priority,
            loop,
            rate
        )
    }

    fun playSoundDefaltConfig(@RawRes soundResId: Int) {
        soundPoolManager.play(soundResId)
    }
}
