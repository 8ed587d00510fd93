/*
 * soundId never changes, while streamId is mutable and starts at 0.
 */
package com.galmeto.base.helper.soundpool

/** A loaded sound of the SoundPool and the stream of its last play (0 when none plays). */
class SoundRes(val soundId: Int) {
    var streamId = 0
}
