/*
 * Runs every subclass setup step from onViewCreated, so the arguments Bundle and the inflated root
 * are both ready when initData and initView run, and onViewReady falls between binding views and
 * filling them. The layout is inflated without attaching it to the container, because the fragment
 * manager adds the returned view itself. The event bus helpers act on the default EventBus.
 */
package com.galmeto.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.greenrobot.eventbus.EventBus

/** Base fragment: shows requestLayoutId(), then calls initData(arguments), initView and setViewData. */
abstract class SimpleBaseFragment : Fragment() {
    /**
     * Set in onAttach; as a lateinit, reading it before the first attach throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context

    protected abstract fun requestLayoutId(): Int

    protected abstract fun initData(argments: Bundle?)

    protected abstract fun initView(rootView: View?)

    protected abstract fun setViewData(savedInstanceState: Bundle?)

    /** The activity's fragment manager, for dialogs and the screen's pages. */
    val supportFM: FragmentManager
        get() = requireActivity().supportFragmentManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requestLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(arguments)
        initView(view)
        onViewReady()
        setViewData(savedInstanceState)
    }

    /** Runs after initView and before setViewData. */
    protected open fun onViewReady() {}

    fun registEventBus(subscriber: Any) {
        // The isRegistered check lets this run again, for example on each new view, without
        // EventBus throwing for a second registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregisterEventBus(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
}
