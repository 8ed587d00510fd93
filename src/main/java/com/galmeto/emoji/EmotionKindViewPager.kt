/*
 * Builds the emoji panel as a vertical layout holding a pager and a tab strip, which stays empty
 * until setupEmotionPager gets a fragment manager and the EditText to type into. Each page is a
 * picker fragment for one emotion group from EmotionHelper's map, titled by that group's key, and
 * each fragment is handed the same EditText. The tab strip follows the pager, hides its indicator
 * and shows an icon in place of the first tab's text.
 */
package com.galmeto.emoji

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import kotlinx.android.synthetic.main.base_emotion_kind_viewpager.view.*

import kotlin.jvm.JvmOverloads

/**
 * 表情底部布局
 *
 */
class EmotionKindViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.base_emotion_kind_viewpager, this)
        orientation = VERTICAL
    }

    fun setupEmotionPager(fm: FragmentManager, inputEt: EditText) {
        val pagerAdapter = EmotionKindPager(fm)
        // Set before the adapter is attached so that every fragment getItem creates already has
        // the target field.
        pagerAdapter.setInputEditText(inputEt)
        vp_pager.adapter = pagerAdapter
        sliding_tabs.setupWithViewPager(vp_pager)
        sliding_tabs.setSelectedTabIndicatorHeight(0)
        // An empty emotion map yields no tabs, so the icon step is skipped.
        if (sliding_tabs.tabCount != 0) {
            val tabByIconResource = sliding_tabs.getTabAt(0)
            tabByIconResource?.setIcon(R.raw.face39)
            tabByIconResource?.text=null
        }
    }

    class EmotionKindPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private var inputEditText: EditText? = null
        fun setInputEditText(inputEt: EditText) {
            inputEditText = inputEt
        }

        override fun getCount(): Int {
            return EmotionHelper.getInstance().emotionMap.size
        }

        /**
         * The page title is the group key, so it is what tells the picker which group to show.
         */
        override fun getItem(position: Int): Fragment {
            val item = EmotionPickerFragment.newInstance(
                getPageTitle(position).toString()
            )
            item.setInputEditText(inputEditText)
            return item
        }

        private val titleList: List<String>
                private get() = titleListDelegate.value
        /**
         * The key list is built once on first title lookup while getCount reads the live map, so
         * titles and count agree only while the map keeps its size.
         */
        private val titleListDelegate = lazy { EmotionHelper.getInstance().emotionMap.keys.toList() }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }
}
