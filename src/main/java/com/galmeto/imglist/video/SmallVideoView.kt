/*
 * Plays a small video with its own controller and routes every touch through a GestureDetector. A
 * double tap runs doubleTapListener, and a confirmed single tap goes to the controller.
 */
package com.galmeto.imglist.video

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.fenrinor.player.video.LifecycleVideoView

class SmallVideoView : LifecycleVideoView {

    lateinit var mSmallVideoCtroller: SmallVideoCtroller

    //双击事件
    var doubleTapListener: (()->Boolean) ?= null
    lateinit var gd: GestureDetector

    constructor(context: Context) : super(context) {
        mSmallVideoCtroller = SmallVideoCtroller(context)
        a(mSmallVideoCtroller)
        initGestureDetector()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mSmallVideoCtroller = SmallVideoCtroller(context)
        a(mSmallVideoCtroller)
        initGestureDetector()
    }

    inner class MyOnGestureListener: GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            // Returns false when no listener is set, leaving the double tap unhandled.
            return doubleTapListener?.invoke() ?: false
        }

        /**
         * Fires only after the double-tap timeout passes with no second tap, so a double tap never
         * also triggers it.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            mSmallVideoCtroller.c()
            return true
        }
    }

    fun initGestureDetector() {
        gd = GestureDetector(this.context,MyOnGestureListener())

        setOnTouchListener { v, event ->
            gd.onTouchEvent(event)
            // Returning true consumes every touch, so gestures reach this view only through gd.
            true
        }
    }

    fun resetPlayer(){
        stop()
        C().visibility = View.VISIBLE
        D()?.reset()
    }
}
