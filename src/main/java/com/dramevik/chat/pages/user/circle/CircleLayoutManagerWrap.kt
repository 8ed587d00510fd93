package com.dramevik.chat.pages.user.circle

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The moments list's layout: one post under another. */
class CircleLayoutManagerWrap(context: Context?) : LinearLayoutManager(context)
