/*
 * One page per rank index, built by newInstance and filled from the activity-scoped
 * VipNobleViewModel, so every page reads the same honor list and picks its own entry. The page's
 * scroll position is reduced to 0 or 1 and reported to the host's listener, both while scrolling
 * and when the host calls onSelected.
 */
package com.galmeto.moudule.user.vip

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.BaseFragment
import com.galmeto.moudule.user.R

/** One noble rank: its name, level, price and privileges; scrolling darkens the screen's cover. */
class NoblePagesFragment : BaseFragment<VipNobleViewModel>() {
    private var onAlphaChange: ((Int) -> Unit)? = null

    fun setOnAlphaChangeListener(listener: (Int) -> Unit) {
        onAlphaChange = listener
    }

    /** The page came into view: the cover follows its scroll again. */
    fun onSelected() {
        view?.findViewById<ScrollView>(R.id.svNoble)?.let { onAlphaChange?.invoke(alphaOf(it.scrollY)) }
    }

    /**
     * Any scroll below the top gives 1 and the top itself gives 0; there are no values in between.
     */
    private fun alphaOf(scrollY: Int) = if (scrollY > 0) 1 else 0

    override fun requestLayoutId() = R.layout.fragment_noble_page

    override fun initData(argments: Bundle?) {
    }

    override fun initView(rootView: View?) {
        // rootView can be null here, in which case no scroll reports are sent.
        rootView?.findViewById<ScrollView>(R.id.svNoble)?.setOnScrollChangeListener { _, _, y, _, _ -> onAlphaChange?.invoke(alphaOf(y)) }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun observeLiveData() {
        // Scoped to the activity, so all pages share one instance and one load.
        val shared = ViewModelProviders.of(requireActivity())[VipNobleViewModel::class.java]
        shared.getVipHonorData().observe(this, Observer {
            // The index argument must fall within the loaded honor list, or the lookup throws.
            val honor = it.viphonor.honor[requireArguments().getInt("index")]
            requireView().findViewById<TextView>(R.id.tvHonorName).text = honor.honor
            requireView().findViewById<TextView>(R.id.tvHonorLevel).text = getString(R.string.noble_level, honor.level, honor.coin)
            requireView().findViewById<TextView>(R.id.tvHonorState).text =
                getString(if (shared.getUserLevel() >= honor.level) R.string.noble_reached else R.string.noble_not_reached)
            requireView().findViewById<TextView>(R.id.tvPrivilege).text = honor.privilege
        })
    }

    companion object {
        /**
         * The index travels in the arguments, so it survives the fragment being recreated.
         */
        fun newInstance(index: Int) = NoblePagesFragment().apply { arguments = Bundle().apply { putInt("index", index) } }
    }
}
