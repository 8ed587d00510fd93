package com.dramevik.chat.view

import android.content.Context

/** The chat program's name for the live program's tab title that grows when selected. */
class ScaleTransitionPagerTitleView(context: Context) : com.galmeto.base.widget.ScaleTransitionPagerTitleView(context)
