/*
 * Builds one gift page from its arguments. The gifts are filtered to this page's category and
 * shown in a four-column grid, and the count options become a row of text buttons. The selection
 * lives in two fields, selected and count; whenever either changes, tellPanel hands both to the
 * parent GiftAminViewFragment. Nothing is told until a gift has been picked, so a count chosen
 * first only takes effect with the next gift tap.
 */
package com.galmeto.lib_giftview.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.GiftModel
import com.galmeto.lib_giftview.R
import com.quararen.imageloader.ImageLoader

/**
 * One page of the gift panel: the gifts of one category and the counts they can be sent in.
 * Picking a gift or a count tells the panel (the parent GiftAminViewFragment) the gift and count.
 */
class GiftViewFragment : SimpleBaseFragment() {
    private var category: String? = null
    private var gifts: List<GiftModel.GrabsBean> = emptyList()
    private var counts: List<String> = emptyList()
    /**
     * This count is sent until a count button is tapped.
     */
    private var count = 1
    private var selected: GiftModel.GrabsBean? = null
    private lateinit var adapter: BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder>

    override fun requestLayoutId() = R.layout.fragment_gift_page

    @Suppress("UNCHECKED_CAST")
    override fun initData(argments: Bundle?) {
        category = argments?.getString("CATEGORY")
        // A missing or non-list GIFTS argument gives an empty page. Only gifts of this page's
        // category are kept; with a null category, only gifts whose category is null remain.
        gifts = (argments?.getSerializable("GIFTS") as? List<GiftModel.GrabsBean>).orEmpty().filter { it.category == category }
        counts = argments?.getStringArrayList("COUNTS").orEmpty()
    }

    override fun initView(rootView: View?) {
        val root = rootView ?: return
        adapter = object : BaseQuickAdapter<GiftModel.GrabsBean, BaseViewHolder>(R.layout.item_gift, gifts) {
            override fun convert(helper: BaseViewHolder, item: GiftModel.GrabsBean) {
                helper.setText(R.id.tv_name, item.grab_name).setText(R.id.tv_coin, item.grab_price)
                // Identity, not equality, marks the picked cell, so only that exact object lights
                // up.
                helper.itemView.isSelected = item === selected
                ImageLoader.with(mContext).load(item.img).into(helper.getView<ImageView>(R.id.iv))
            }
        }
        // The position indexes gifts directly, which holds because the adapter was built on that
        // same list.
        adapter.setOnItemClickListener { _, _, position ->
            selected = gifts[position]
            adapter.notifyDataSetChanged()
            tellPanel()
        }
        val list = root.findViewById<RecyclerView>(R.id.rvGifts)
        list.layoutManager = GridLayoutManager(mContext, 4)
        list.adapter = adapter
        val countRow = root.findViewById<LinearLayout>(R.id.llCounts)
        counts.forEach { c ->
            countRow.addView(TextView(mContext).apply {
                text = c
                setPadding(24, 8, 24, 8)
                setTextColor(resources.getColorStateList(R.color.gift_count_text, null))
                // toInt throws on a count text that is not a whole number.
                setOnClickListener { v ->
                    count = c.toInt()
                    // Only the tapped button stays selected, so the row acts as a single choice.
                    for (i in 0 until countRow.childCount) countRow.getChildAt(i).isSelected = countRow.getChildAt(i) === v
                    tellPanel()
                }
            })
        }
        // The first count button is marked from the start; an empty row has nothing to mark.
        if (countRow.childCount > 0) countRow.getChildAt(0).isSelected = true
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    private fun tellPanel() {
        // With no gift picked, nothing is told. Outside a GiftAminViewFragment parent, the call is
        // dropped silently.
        val gift = selected ?: return
        (parentFragment as? GiftAminViewFragment)?.selectGift(count, gift)
    }

    companion object {
        @JvmStatic
        fun newInstance(category: String, firstChargeUrl: String?, liverId: String?, gifts: ArrayList<GiftModel.GrabsBean>?, multiCount: ArrayList<String>?): GiftViewFragment {
            val f = GiftViewFragment()
            f.arguments = Bundle().apply {
                putString("CATEGORY", category)
                putString("FIRST_CHARGE_URL", firstChargeUrl)
                putString("LIVER_ID", liverId)
                putSerializable("GIFTS", gifts)
                putStringArrayList("COUNTS", multiCount)
            }
            return f
        }
    }
}
