/*
 * Upload progress callback: bytes written so far, total length, and whether they match.
 */
package com.will.web.okhttp3;

/** Progress of an upload, told on the main thread. */
public interface UIProgressRequestListener {
    void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);
}
