/*
 * Shows a centered dialog that lists strings and reports the one the user taps. newInstance puts
 * the list into the fragment arguments. init copies that list into items, binds a vertical
 * RecyclerView and hands the tapped string to mDefaultListener before dismissing. init needs the
 * view to exist already, because it reads view!!.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.base.R

open class ItemListDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    lateinit var adapter: MyAdapter
    val items = ArrayList<String>()

    companion object {
        fun newInstance(items: ArrayList<String>): ItemListDialog {
            val bundle = Bundle()
            bundle.putStringArrayList("items", items)
            val dialog = ItemListDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_list
    }

    override fun init() {

        // If the arguments or the list are missing, items stays empty and no rows show.
        arguments?.getStringArrayList("items")?.let {
            this.items.addAll(it)
        }
        adapter = MyAdapter()

        view!!.findViewById<RecyclerView>(R.id.dialogList).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.dialogList).adapter = adapter
        adapter.setNewData(items)

        // A null mDefaultListener means a tap only dismisses the dialog.
        adapter.setOnItemClickListener { adapter, view, position ->
            mDefaultListener?.onDialogPositiveClick(this@ItemListDialog, adapter.data[position])
            dismiss()
        }

    }

    override fun createViewModelAndObserveLiveData() {

    }

    /**
     * Starts empty and gets its rows through setNewData in init.
     */
    inner class MyAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.items_dialog, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: String) {
            val view = helper.itemView
            val strItem = view.findViewById<TextView>(R.id.strItem)
            strItem.text = item
        }

    }

}
