/*
 * Process-wide holder of the Application, written by init; getContext and getInstance return the
 * same object.
 */
package com.quararen.ut

import android.app.Application

/**
 * Holds the Application for code that has no context of its own; BaseApplication sets it first
 * thing in attachBaseContext.
 */
object AppCache {
    /**
     * lateinit: reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic
    fun getContext(): Application = application

    @JvmStatic
    fun getInstance(): Application = application
}
