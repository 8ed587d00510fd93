/*
 * Keeps the sound resource ids in a companion, so they are read without making an instance.
 */
package com.galmeto.base.helper.soundpool

import com.galmeto.base.R

/** The sounds MediaManager plays for room effects. */
class MediaResConfig {
    companion object {
        val EFFECT_COIN_REWORD = R.raw.reword_coin
    }
}
