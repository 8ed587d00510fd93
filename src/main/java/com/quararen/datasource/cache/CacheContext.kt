package com.quararen.datasource.cache

import android.content.Context
import com.quararen.ut.AppCache

/** The context the data-source caches open their stores with: the application's. */
object CacheContext {
    val context: Context
        get() = AppCache.getContext()
}
