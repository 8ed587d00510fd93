/*
 * A message list where each view type has its own row layout and its own MsgViewHolderBase class.
 * Subclasses register the types with addItemType. When a row view is created, the matching layout
 * is inflated and a holder of the registered class is made by reflection and stored as the view's
 * tag. Every later bind of that row goes through the same holder.
 */
package com.galmeto.module.chat

import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.vh.MsgViewHolderBase

/**
 * A message list with one row layout and MsgViewHolderBase class per view type; each row keeps
 * its own holder (made with this adapter) as its tag and binds through it.
 */
abstract class BaseMsgMultiTypeAdapter(data: MutableList<IMMessage<*>>) :
    BaseQuickAdapter<IMMessage<*>, BaseViewHolder>(0, data) {
    /**
     * View type to row layout, filled only by addItemType. A type that was never registered reads
     * as 0 here.
     */
    private val layouts = SparseIntArray()
    /**
     * View type to holder class. It is keyed the same way as layouts, and the two are always
     * written together.
     */
    private val holderClasses = SparseArray<Class<out MsgViewHolderBase<*>>>()

    /**
     * Every view type the list can produce must be registered here before its first row is
     * created. Registering a type again replaces its layout and holder class.
     */
    protected fun addItemType(type: Int, layoutResId: Int, holderClass: Class<out MsgViewHolderBase<*>>) {
        layouts.put(type, layoutResId)
        holderClasses.put(type, holderClass)
    }

    fun getDataCount() = mData.size

    /**
     * Gives the same number as getDataCount: the size of the backing message list.
     */
    fun getMessageCount() = mData.size

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layouts.get(viewType), parent, false)
        // Uses the holder class's first declared constructor and passes it this adapter. Each
        // holder class therefore needs, as its first constructor, one that takes exactly one
        // parameter this adapter fits. One holder is made per row view and is reused whenever the
        // view is recycled.
        view.tag = holderClasses.get(viewType).constructors[0].newInstance(this)
        return BaseViewHolder(view)
    }

    override fun convert(helper: BaseViewHolder, item: IMMessage<*>) {
        (helper.itemView.tag as MsgViewHolderBase<*>).bind(helper.itemView, item)
    }
}
