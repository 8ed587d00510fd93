/*
 * Fetches once per view: the first time the page is both resumed and visible, whichever of the two
 * happens last.
 */
package com.galmeto.base

import android.os.Bundle
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** A page that fetches its data with lazyFetcher the first time it is shown to the user. */
abstract class BaseLazyLoadFragment<VM : BaseViewModel> : BaseFragment<VM>() {
    /**
     * Reset when the view is destroyed, so a rebuilt page fetches again.
     */
    private var fetched = false

    open fun lazyFetcher(savedInstanceState: Bundle?) {}

    override fun onResume() {
        super.onResume()
        // Covers pages whose visible hint was already true when they resumed.
        fetchIfVisible()
    }

    @Deprecated("ViewPager pages learn their visibility here")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Covers hints that change while the page is resumed, as when a pager swipes to it.
        if (isResumed) fetchIfVisible()
    }

    @Suppress("DEPRECATION")
    private fun fetchIfVisible() {
        // Needs no earlier fetch, a visible hint and a live view.
        if (!fetched && userVisibleHint && view != null) {
            fetched = true
            // The saved state is never passed; the fetcher always gets null.
            lazyFetcher(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fetched = false
    }
}
