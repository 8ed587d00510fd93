/*
 * Supplies the OkHttpClient that uploads go through; the class and property are open, so a
 * subclass can swap the client.
 */
package com.galmeto.base.config

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/** The HTTP client settings of file uploads: long write and read timeouts for big files. */
open class UploadHttpConfig {
    /**
     * Built once per instance at construction, with a 15 s connect, 120 s write and 60 s read
     * timeout.
     */
    open val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
}
