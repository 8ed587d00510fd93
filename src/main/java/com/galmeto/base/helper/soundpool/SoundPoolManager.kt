/*
 * Wraps one SoundPool and maps each raw resource id to its loaded sound id and its latest stream
 * id, so callers control playback by resource id alone. intiResources must run before play. Pause,
 * resume and stop act only on the stream from the last play of that resource, and all of them do
 * nothing for an id that was never loaded.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log
import androidx.annotation.RawRes

class SoundPoolManager {
    /**
     * At most five streams play at once; SoundPool ends lower-priority streams beyond that.
     */
    private val MAX_STREAMS = 5

    val soundPool: SoundPool

    private val soundsMap = HashMap<Int, SoundRes>()

    init {
        // SoundPool.Builder exists from API 21 onward; both branches route audio to the music
        // stream.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.e("SoundPool", "onFalling: SDK_INT>=21")
            val builder = SoundPool.Builder()

            builder.setMaxStreams(MAX_STREAMS)

            val attrBuilder = AudioAttributes.Builder()

            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)

            builder.setAudioAttributes(attrBuilder.build())

            soundPool = builder.build()
        } else {
            Log.e("SoundPool", "onFalling: SDK_INT<21")
            soundPool = SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0)
        }
    }

    fun intiResources(context: Context, @RawRes resId: Int) {
        // Each resource is loaded only once, and SoundPool loads in the background, so a play
        // right after this may return stream id 0 and be silent.
        if (!soundsMap.containsKey(resId)) {
            val sound = soundPool.load(context, resId,1)
            soundsMap[resId] = SoundRes(sound)
        }
    }

    fun pause(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            var streamId = soundRes.streamId
            // A value of 0 means nothing has played yet, or the stream was stopped.
            if (streamId == 0) {
                return
            }
            soundPool.pause(streamId)
        }
    }

    fun play(
        @RawRes resId: Int,
        leftVolume: Float = 1f,
        rightVolume: Float = 1f,
        priority: Int = 1,
        loop: Int = 0,
        rate: Float = 1f
    ) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            val streamId = soundPool.play(
                soundRes.soundId, leftVolume, rightVolume,
                priority, loop, rate
            )
            // This overwrites the previous stream id, so an earlier overlapping play of the same
            // resource can no longer be paused or stopped here; a failed play stores 0.
            soundRes.streamId = streamId
        }
    }

    fun resume(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            var streamId = soundRes.streamId
            if (streamId == 0) {
                return
            }
            soundPool.resume(streamId)
        }
    }

    fun stop(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            var streamId = soundRes.streamId
            if (streamId == 0) {
                return
            }
            soundPool.stop(streamId)
            // The reset makes later pause, resume or stop calls for this resource return early.
            soundRes.streamId = 0
        }
    }

    fun unload(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            soundPool.unload(soundRes.soundId)
            soundsMap.remove(resId)
        }
    }

    fun intiResources(context: Context, resIds: List<Int>) {
        resIds.forEach {
            intiResources(context, it)
        }
    }

    fun unload(resIds: List<Int>) {
        resIds.forEach {
            unload(it)
        }
    }
}
