/*
 * A FrameLayout that inflates the emoji panel and, once setupPager is given a FragmentManager,
 * connects an EmotionAdapter to the emoji ViewPager with a sliding tab strip of evenly spaced
 * tabs. setEditView hands an EditText to that adapter, so it must come after setupPager.
 */
package com.dramevik.chat.pages.im.chat.input

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import com.dramevik.chat.R
import com.dramevik.chat.pages.adapter.EmotionAdapter
import kotlinx.android.synthetic.main.view_emoji_pan.view.*

class ViewEmojiPan @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var mViewPagerAdapter: EmotionAdapter

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.view_emoji_pan, this, false))
    }

    fun setupPager(fragmentManager: FragmentManager) {
        mViewPagerAdapter = EmotionAdapter(fragmentManager)
        emojiPage.adapter = mViewPagerAdapter
        emojiPage.currentItem = 0
        sliding_tabs.setCustomTabView(R.layout.widget_tab_indicator, R.id.text)
        sliding_tabs.setSelectedIndicatorColors(ContextCompat.getColor(context, R.color.color_d8d8d8))
        sliding_tabs.setDistributeEvenly(true)
        sliding_tabs.setViewPager(emojiPage)
    }

    fun setEditView(edit: EditText) {
        // Throws UninitializedPropertyAccessException if setupPager has not yet run, because the
        // adapter is lateinit.
        mViewPagerAdapter.setEditText(edit)
    }

}
