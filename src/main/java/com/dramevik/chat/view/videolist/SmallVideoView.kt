/*
 * A video view that attaches a SmallVideoCtroller when created and sends every touch through a
 * GestureDetector. Double taps go to the optional doubleClickCall, and confirmed single taps go to
 * the controller. resetPlayer stops playback, shows the cover image again and resets the
 * controller.
 */
package com.dramevik.chat.view.videolist

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.fenrinor.player.video.LifecycleVideoView

class SmallVideoView : LifecycleVideoView {

    lateinit var mSmallVideoCtroller: SmallVideoCtroller

    /**
     * Runs after either secondary constructor's super call, so both constructors get the
     * controller and the gestures.
     */
    init {
        mSmallVideoCtroller = SmallVideoCtroller(context)
        addController(mSmallVideoCtroller)
        initGestures()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    lateinit var gd: GestureDetector

    var doubleClickCall:(() -> Boolean) ?= null
    fun initGestures() {
        gd = GestureDetector(context, MyOnGestureListener())
        setOnTouchListener { _, event ->
            gd.onTouchEvent(event)
            // Consuming every touch lets the detector see full tap sequences.
            true
        }
    }
    inner class MyOnGestureListener : GestureDetector.SimpleOnGestureListener() {


        override fun onDoubleTap(e: MotionEvent?): Boolean {
            // Reports the tap as unhandled when no callback is set.
            return doubleClickCall?.invoke() ?: false
        }

        /**
         * Fires only after the detector has ruled out a double tap.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            mSmallVideoCtroller.c()
            return true
        }


    }
    fun resetPlayer() {
        stop()
        coverImg.visibility = View.VISIBLE
        mController?.reset()
    }
}
