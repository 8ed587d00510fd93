/*
 * Pager of emotion pickers, one page per key of EmotionHelper's emotionMap. Call setEditText
 * before pages are created, because each page receives the edit text only when it is built.
 */
package com.dramevik.chat.pages.adapter

import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galmeto.emoji.EmotionHelper
import com.galmeto.emoji.EmotionPickerFragment

/** One page per kind of emotion; a tap on an emotion puts it into the edit text. */
class EmotionAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var editText: EditText? = null
    /**
     * Computed once, on first use, after initializing the helper if its map is empty. Later
     * changes to the map do not change the page count or titles.
     */
    private val kinds by lazy {
        if (EmotionHelper.getInstance().emotionMap.isEmpty()) EmotionHelper.getInstance().init()
        EmotionHelper.getInstance().emotionMap.keys.toList()
    }

    fun setEditText(edit: EditText) {
        editText = edit
    }

    override fun getCount(): Int = kinds.size

    override fun getItem(position: Int): Fragment =
        EmotionPickerFragment.newInstance(kinds[position]).apply { setInputEditText(editText) }

    override fun getPageTitle(position: Int): CharSequence = kinds[position]
}
