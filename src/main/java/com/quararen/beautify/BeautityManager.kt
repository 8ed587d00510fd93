/*
 * Keeps one process-wide camera display reference and the beauty parameter array. The array is
 * stored in SpUtil's "BeautityManager" store as a comma-joined string: saveBeautifyParams writes
 * that string, and beautifyParams parses it back or falls back to defaultParams when nothing is
 * stored.
 */
package com.quararen.beautify

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.quararen.beautify.display.CameraDisplayDoubleInputMultithread
import com.quararen.beautify.utils.FileUtils
import com.quararen.beautify.utils.STLicenseUtils
import com.quararen.ut.SpUtil

/**
 * 包名：com.quararen.beautify
 */
object BeautityManager {

    @SuppressLint("StaticFieldLeak")
    var cameraDisplay: CameraDisplayDoubleInputMultithread? = null
        private set
    val defaultParams = floatArrayOf(0.36f, 0.74f, 0.02f, 0.13f, 0.11f, 0.1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    val beautifyParams: FloatArray
        get() {
            val beautifyStr = SpUtil.get("BeautityManager").getString("mBeautifyParams")
            if (TextUtils.isEmpty(beautifyStr)) {
                val lis = mutableListOf<Float>()
                defaultParams.forEach {
                    lis.add(it)
                }
                // A new array is built so callers cannot change defaultParams through the result.
                return lis.toFloatArray()
            } else {
                val tempParams = beautifyStr.split(",")
                val lis = mutableListOf<Float>()
                // saveBeautifyParams puts a comma before every value, so [0.36, 0.74] is stored as
                // ",0.36,0.74", and the empty first piece is skipped here.
                tempParams.forEach {
                    if (!TextUtils.isEmpty(it)) {
                        lis.add(it.toFloat())
                    }
                }
                return lis.toFloatArray()
            }
        }

    fun setCameraDisplay(cameraDisplay: CameraDisplayDoubleInputMultithread) {
        this.cameraDisplay = cameraDisplay
    }

    fun releaseCameraDisplay() {
        this.cameraDisplay = null
    }

    fun init(context: Context) {
        //激活美颜
        STLicenseUtils.a(context)

        // The two file calls run on a new thread, so init returns before they finish.
        object : Thread() {
            override fun run() {
                FileUtils.b(context, "newEngine")
                FileUtils.a(context)
            }
        }.start()
    }

    fun saveBeautifyParams(params: FloatArray) {
        // An empty array stores an empty string, which beautifyParams reads back as the defaults.
        var beautifyStr = ""
        params.forEach {
            beautifyStr += "," + it
        }
        SpUtil.get("BeautityManager").putString("mBeautifyParams", beautifyStr)
    }

}
