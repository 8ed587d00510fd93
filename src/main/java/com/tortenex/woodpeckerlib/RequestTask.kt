/*
 * Opens a POST to WoodpeckerManager.baseUrl plus path and writes the form fields, then the file
 * part, with WoodpeckerManager's boundary. It hands the parsed reply or any exception to back.
 */
package com.tortenex.woodpeckerlib

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Posts the fields and the file as one multipart form to the service's path, on its own thread. */
class RequestTask(
    private val path: String,
    private val params: Map<String, String>,
    private val fileKey: String,
    private val file: File,
    private val back: NetCallBack?
) : Runnable {
    override fun run() {
        try {
            val connection = URL(WoodpeckerManager.baseUrl + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=${WoodpeckerManager.boundaryId}")
            // The body stream is closed before the reply is read.
            connection.outputStream.use {
                it.write(WoodpeckerManager.buildFormBody(params).toByteArray(Charsets.UTF_8))
                WoodpeckerManager.writeFilePart(fileKey, file, it)
            }
            // An error status makes inputStream throw, so it reaches onError; a null back drops
            // the outcome.
            back?.onResponse(WoodpeckerManager.readResponse(connection.inputStream))
        } catch (e: Exception) {
            back?.onError(e)
        }
    }
}
