package com.dramevik.chat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver

/**
 * The home header's corner beside the order banner. Its host adds it as an observer of its
 * lifecycle; it has nothing of its own to load, so it holds only what its layout puts in it.
 */
class YueDanQueenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver
