/*
 * Returns a new empty FrameLayout each time the view is created, with no layout file, no children
 * and no state to restore.
 */
package com.dramevik.chat.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/** A blank page: the call room's first pager page, swiped to uncover the room. */
class EmptyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}
