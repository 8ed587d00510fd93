/*
 * Supplies the app-private "CommonSpCache" SharedPreferences from CacheContext's context each time
 * it is invoked.
 */
package com.quararen.datasource.cache

import android.content.Context
import android.content.SharedPreferences

/**
 * 包名：com.quararen.datasource.cache
 */
private object CommonSpCacheSp : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return CacheContext.context.getSharedPreferences("CommonSpCache", Context.MODE_PRIVATE)
    }
}
