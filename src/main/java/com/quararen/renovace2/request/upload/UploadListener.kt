package com.quararen.renovace2.request.upload

import okhttp3.Response

/** Callbacks of an UploadRequest, called on the HTTP client's thread. */
abstract class UploadListener {

    /** The server answered with a success status; the body can still be read. */
    open fun onSuccess(response: Response?) {}

    /** Bytes of the request body written so far out of contentLength; done on the last call. */
    open fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {}

    /** The upload failed: no connection, or an HTTP error status. */
    open fun onFailure(error: Throwable?) {}
}
