/*
 * Shows the backpack as a four-column grid of props and their remaining counts. A tap asks
 * BackPackViewModel to use that prop with liverId. Its LiveData then drive the screen: the loaded
 * list refills the grid, a successful use lowers that prop's count and calls the BackpackListener
 * by prop type, and failures show toasts. liverId comes in through the newInstance arguments and
 * is read in initData.
 */
package com.galmeto.lib_giftview.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BackpackListener
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.lib_giftview.R
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil

/**
 * The backpack page: the user's props with how many are left. Using one spends it on the back end,
 * then the room does what the prop is for (through the BackpackListener).
 */
class BackpackFragment : BaseFragment<BackPackViewModel>() {
    private var liverId: String = ""
    private var backpackListener: BackpackListener? = null
    private lateinit var adapter: BaseQuickAdapter<PackbackPropModel, BaseViewHolder>

    fun setBackpackListener(listener: BackpackListener?) {
        backpackListener = listener
    }

    override fun requestLayoutId() = R.layout.fragment_backpack

    override fun initData(argments: Bundle?) {
        // A missing argument leaves liverId empty, and that empty id is still sent when a prop is
        // used.
        liverId = argments?.getString("LIVER_ID").orEmpty()
    }

    override fun initView(rootView: View?) {
        adapter = object : BaseQuickAdapter<PackbackPropModel, BaseViewHolder>(R.layout.item_gift) {
            override fun convert(helper: BaseViewHolder, item: PackbackPropModel) {
                helper.setText(R.id.tv_name, item.name).setText(R.id.tv_coin, "x" + item.num)
                ImageLoader.with(mContext).load(item.img).into(helper.getView<ImageView>(R.id.iv))
            }
        }
        // The prop object is passed along with its prid; the useBackpack observer below lowers num
        // on whatever prop comes back.
        adapter.setOnItemClickListener { _, _, position ->
            val prop = adapter.getItem(position)
            viewModel.useBackpackItem(liverId, prop.prid, prop)
        }
        val list = rootView!!.findViewById<RecyclerView>(R.id.rvBackpack)
        list.layoutManager = GridLayoutManager(mContext, 4)
        list.adapter = adapter
    }

    override fun observeLiveData() {
        // setNewData replaces the whole list the grid shows.
        viewModel.backpackList.observe(this, Observer { adapter.setNewData(it) })
        viewModel.backpackError.observe(this, Observer { ToastUtil.show(mContext, R.string.backpack_load_failed) })
        viewModel.useBackpackerror.observe(this, Observer { ToastUtil.show(mContext, R.string.backpack_use_failed) })
        // The shown count is lowered here instead of being reloaded, so a prop at x3 shows x2
        // after one use; notifyDataSetChanged redraws every cell.
        viewModel.useBackpack.observe(this, Observer { prop ->
            prop.num--
            adapter.notifyDataSetChanged()
            // Without a listener, a use still counts down but nothing happens in the room. Types
            // other than 1 to 4 likewise only count down.
            val listener = backpackListener ?: return@Observer
            when (prop.type) {
                1 -> listener.showDanmu(prop.type, prop.prid)
                2 -> listener.showTransfer()
                3 -> listener.showCountdown()
                4 -> listener.loadupToAnim()
            }
        })
    }

    /**
     * The backpack loads once the view is set up, and the result arrives through backpackList.
     */
    override fun setViewData(savedInstanceState: Bundle?) = viewModel.loadBackpack()

    companion object {
        @JvmStatic
        fun newInstance(liverId: String?) = BackpackFragment().apply {
            arguments = Bundle().apply { putString("LIVER_ID", liverId) }
        }
    }
}
