/*
 * Runs a blocking OkHttp GET inside Observable.create on the io scheduler and streams the body
 * into the target file, overwriting it. Each chunk read adds to a running count that is emitted as
 * progress while it is below the reported length. One final pair with both values equal always
 * ends a successful download. An HTTP error status or an IOException ends the stream with onError.
 */
package com.quararen.renovace2.request.download

import android.util.Pair
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Downloads url into the file at path, reporting (bytes done, bytes total) as it goes. */
class DownloadRequest(private val url: String, private val path: String) {
    fun download(): Observable<Pair<Long, Long>> = Observable.create<Pair<Long, Long>> { emitter ->
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body
            // Thrown inside Observable.create, so subscribers receive it through onError rather
            // than as a crash.
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code} for $url")
            // contentLength is -1 when the server sends no length; then no intermediate progress
            // is emitted, only the final pair.
            val total = body.contentLength()
            val file = File(path)
            // Missing parent folders are created first, so outputStream can open the file.
            file.parentFile?.mkdirs()
            var done = 0L
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Example: total 20000 and reads of 8192, 8192 and 3616 emit (8192, 20000)
                        // and (16384, 20000); the last read reaches total and is skipped.
                        if (done < total) emitter.onNext(Pair(done, total))
                    }
                }
            }
            // Emitted after both streams are closed, so the file is complete when a subscriber
            // sees equal values.
            emitter.onNext(Pair(done, done))
            emitter.onComplete()
        }
    }.subscribeOn(Schedulers.io())
}
