/*
 * Shows each PearlBean as one row of item_coin with its coin and shell amounts, and colours the
 * row by the bean's isSelected flag. The adapter keeps no selection state of its own, so whoever
 * changes that flag must refresh the list to see the change.
 */
package com.galmeto.moudule.user.wallet

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.PearlBean
import com.galmeto.moudule.user.R

/**
 * 兑换档位列表适配器
 *
 */
class CoinListAdapter : BaseQuickAdapter<PearlBean, BaseViewHolder>(R.layout.item_coin, mutableListOf()) {
    override fun convert(holder: BaseViewHolder?, bean: PearlBean?) {
        holder?.apply {
            setText(R.id.tv_item_coin, "${bean?.coin}")
            setText(R.id.tv_item_pearl, "${bean?.shell}")
            // Both branches set the same three text colours and the background, so a recycled row
            // never keeps the look of the row it showed before.
            if (bean?.isSelected!!) {
                // 选中
                setTextColor(R.id.tv_item_coin, Color.parseColor("#6C44F5"))
                setTextColor(R.id.tv_item_pearl, Color.parseColor("#6C44F5"))
                setTextColor(R.id.tv_consume, Color.parseColor("#6C44F5"))
                setBackgroundRes(R.id.cl_choose_item, R.drawable.cash_btn_money_active_r)
            } else {
                // 未选中
                setTextColor(R.id.tv_item_coin, Color.parseColor("#25252E"))
                setTextColor(R.id.tv_item_pearl, Color.parseColor("#999999"))
                setTextColor(R.id.tv_consume, Color.parseColor("#999999"))
                setBackgroundRes(R.id.cl_choose_item, R.drawable.shape_coin_enable_n)
            }
        }
    }
}
