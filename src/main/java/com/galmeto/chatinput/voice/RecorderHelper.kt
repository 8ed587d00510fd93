/*
 * start picks a new timestamped file name in the cache and notes the clock. stop measures the time
 * since start and writes a 16-bit mono WAV at RATE samples per second, holding that many zero
 * samples. Callers read filePath and duration after stop. Before the first start, filePath is
 * empty and stop does nothing.
 */
package com.galmeto.chatinput.voice

import android.os.SystemClock
import com.quararen.ut.AppCache
import java.io.File
import java.io.RandomAccessFile

/**
 * Records a voice clip into a WAV file of the cache. There is no microphone here: the clip is
 * silence as long as the recording lasted.
 */
class RecorderHelper {
    var isRecording = false
        private set
    var filePath = ""
        private set
    /** Whole seconds recorded. */
    var duration = 0L
        private set
    private var startedAt = 0L

    fun start() {
        filePath = File(AppCache.getContext().cacheDir, "voice_${System.currentTimeMillis()}.wav").path
        startedAt = SystemClock.elapsedRealtime()
        isRecording = true
    }

    fun stop() {
        if (!isRecording) return
        isRecording = false
        val millis = SystemClock.elapsedRealtime() - startedAt
        // Truncated to whole seconds: 2500 ms gives 2, while the file still holds the full 2.5 s.
        duration = millis / 1000
        // Example: 2500 ms at 8000 samples per second is 20000 samples, which is 40000 bytes of
        // data.
        writeSilence(File(filePath), (millis * RATE / 1000).toInt())
    }

    private fun writeSilence(file: File, samples: Int) {
        val dataSize = samples * 2
        // RandomAccessFile writes numbers big-endian, so each header number is byte-reversed for
        // WAV's little-endian layout. setLength(0) drops any earlier content of the file.
        RandomAccessFile(file, "rw").use { f ->
            f.setLength(0)
            f.writeBytes("RIFF"); f.writeInt(Integer.reverseBytes(36 + dataSize)); f.writeBytes("WAVEfmt ")
            f.writeInt(Integer.reverseBytes(16)); f.writeShort(java.lang.Short.reverseBytes(1).toInt()); f.writeShort(java.lang.Short.reverseBytes(1).toInt())
            f.writeInt(Integer.reverseBytes(RATE)); f.writeInt(Integer.reverseBytes(RATE * 2))
            f.writeShort(java.lang.Short.reverseBytes(2).toInt()); f.writeShort(java.lang.Short.reverseBytes(16).toInt())
            f.writeBytes("data"); f.writeInt(Integer.reverseBytes(dataSize))
            f.write(ByteArray(dataSize))
        }
    }

    private companion object {
        const val RATE = 8000
    }
}
