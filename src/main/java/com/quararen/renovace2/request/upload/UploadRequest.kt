/*
 * Collects form fields and files through chained setters, then upload builds a multipart form body
 * and enqueues a POST on the client taken from a config class created by reflection. The body is
 * wrapped in ProgressBody, which counts bytes as OkHttp writes them and reports each write to the
 * listener. The outcome arrives through the same listener on OkHttp's callback thread: a success
 * status calls onSuccess, while anything else, including a network failure, calls onFailure.
 */
package com.quararen.renovace2.request.upload

import com.galmeto.base.config.UploadHttpConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.File
import java.io.IOException

/** A multipart POST of files and form fields to url, sent with the client of the given config. */
class UploadRequest(config: Class<out UploadHttpConfig>) {
    /**
     * newInstance needs a public no-argument constructor; its exceptions propagate out of this
     * constructor.
     */
    private val client = config.newInstance().client
    /**
     * Must be set through url before upload, because the request builder rejects an empty URL.
     */
    private var url = ""
    private val files = mutableListOf<FileInput>()
    /**
     * A LinkedHashMap keeps fields in the order they were first added; adding a key again replaces
     * its value in place.
     */
    private val params = LinkedHashMap<String, String>()

    /** A file sent as the form part name, with its media type. */
    class FileInput(val file: File, val name: String, val mediaType: MediaType?)

    fun url(url: String): UploadRequest = apply { this.url = url }

    fun addFile(input: FileInput): UploadRequest = apply { files.add(input) }

    fun addParam(key: String, value: String): UploadRequest = apply { params[key] = value }

    /** Sends the request in the background; the listener hears progress and the outcome. */
    fun upload(listener: UploadListener) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) builder.addFormDataPart(key, value)
        // Fields go before files in the body; a file's part is named input.name and sent with the
        // file's own name as the filename.
        for (input in files) builder.addFormDataPart(input.name, input.file.name, input.file.asRequestBody(input.mediaType))
        val request = Request.Builder().url(url).post(ProgressBody(builder.build(), listener)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response as soon as the listener returns, so onSuccess must read
                // the body before it returns.
                response.use {
                    if (it.isSuccessful) listener.onSuccess(it) else listener.onFailure(IOException("HTTP " + it.code))
                }
            }
        })
    }

    /** Reports the bytes written of the wrapped body to the listener. */
    private class ProgressBody(private val body: RequestBody, private val listener: UploadListener) : RequestBody() {
        override fun contentType() = body.contentType()

        override fun contentLength() = body.contentLength()

        /**
         * Each call counts from zero, since written is local, so a body written twice reports its
         * progress twice.
         */
        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    // done is true only when the count reaches total; if total is -1 because a
                    // part's length is unknown, it never becomes true.
                    listener.onProgress(written, total, written == total)
                }
            }.buffer()
            body.writeTo(counting)
            // The buffered wrapper holds the body's last bytes until flushed; without this flush
            // they would never reach the counting sink or be reported.
            counting.flush()
        }
    }
}
