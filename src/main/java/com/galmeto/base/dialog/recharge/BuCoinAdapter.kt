/*
 * Recycler adapter that shows recharge price options, one ChargePriceModel per item_pay_coin row,
 * starting from an empty list. Each bind draws the selected or unselected look from item.isSelect
 * and fills in the price and diamond text. It also registers layoutBg as a clickable child, so
 * taps go to the host's child-click listener. Changing the selection means updating isSelect and
 * rebinding.
 */
package com.galmeto.base.dialog.recharge

import android.graphics.Color
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.googlepay.ChargePriceModel
import com.galmeto.base.R

class BuCoinAdapter : BaseQuickAdapter<ChargePriceModel, BaseViewHolder>(R.layout.item_pay_coin, ArrayList()) {


    override fun convert(helper: BaseViewHolder, item: ChargePriceModel) {
        val itemView = helper.itemView
        val layoutBg = itemView.findViewById<ConstraintLayout>(R.id.layoutBg)
        // The background view's selected state mirrors the model, so its drawable can reflect the
        // selection.
        layoutBg.isSelected = item.isSelect

        if (item.isSelect) {
            helper.itemView.findViewById<TextView>(R.id.tv_dollor).setTextColor(Color.WHITE)
            helper.itemView.findViewById<TextView>(R.id.tv_coinnum).setTextColor(Color.WHITE)

        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_dollor).setTextColor(mContext.resources.getColor(R.color.color_484848))
            helper.itemView.findViewById<TextView>(R.id.tv_coinnum).setTextColor(mContext.resources.getColor(R.color.color_7f7f7f))
        }

        helper.addOnClickListener(R.id.layoutBg)
        helper.setText(R.id.tv_dollor, item.price)
        helper.setText(R.id.tv_coinnum, item.diamond)
    }

}
