/*
 * Builds banner indicator dots from item_indicator_banner, each starting unselected.
 * onSelectionChanged moves the selected flag from the previous dot to the new one, so the layout's
 * selected state styles the current page.
 */
package com.dramevik.chat.pages.mian.voicechat.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ibanner.view.IndicatorAdapter
import com.dramevik.chat.R

class IndicatorItemAdapter(private val context:Context) : IndicatorAdapter {
    override fun createView(i: Int, viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_indicator_banner, viewGroup, false)
        view.isSelected = false
        return view
    }

    override fun onSelectionChanged(i: Int, select: View, lastSelect: View) {
        select.isSelected = true
        lastSelect.isSelected = false
    }


}
