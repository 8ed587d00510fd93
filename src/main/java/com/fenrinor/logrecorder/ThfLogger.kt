/*
 * Writes each call as one line to a file chosen at construction, while reading the on/off, debug
 * and tag settings on every call.
 */
package com.fenrinor.logrecorder

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Appends timestamped lines to config.filePath/config.fileName; also to logcat when debug is on. */
class ThfLogger(private val config: LogConfig) {
    /**
     * The path is fixed here, so later changes to filePath or fileName do not move the file.
     */
    private val file = File(config.filePath, config.fileName)

    /**
     * Synchronized so lines written from several threads do not mix.
     */
    @Synchronized
    fun log(tag: String?, content: String) {
        if (!config.enabled) return
        // A null tag falls back to config.tag.
        val line = "${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())} ${tag ?: config.tag}: $content\n"
        if (config.debug) Log.d(tag ?: config.tag, content)
        try {
            // Creates missing parent folders before each append.
            file.parentFile?.mkdirs()
            file.appendText(line)
        } catch (e: Exception) {
            // Write failures go to logcat and are not thrown to the caller.
            Log.w(config.tag, "cannot write log file ${file.path}", e)
        }
    }

    fun logException(tag: String?, content: String, e: Exception) {
        // The stack trace is appended to the content in the same log line.
        log(tag, content + "\n" + Log.getStackTraceString(e))
    }
}
