/*
 * A centred, cancelable dialog that takes one of three layouts, picked by the "type" argument: 1
 * shows the bomb record list, 2 shows scrollable help text, and 3 shows the rank log for the given
 * "auid". createViewModelAndObserveLiveData creates the view model and attaches observers. init
 * reads the arguments, toggles the views and calls the view model's load method for types 1 and 3.
 * When data arrives, an observer builds a fresh adapter and puts it on the same recyclerview, so
 * both lists share one view. init uses viewModel, so the view model must already exist when init
 * runs.
 */
package com.galmeto.live.room.bomb

import android.graphics.Rect
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.ViewUtil
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R

import kotlinx.android.synthetic.main.layout_bomb_dialog.*

class BombDialogFragment : BaseDialogFragment() {
    // Reading this before createViewModelAndObserveLiveData has assigned it throws
    // UninitializedPropertyAccessException.
    lateinit var viewModel: BombViewModel

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(BombViewModel::class.java)
        // Each non-null emission wraps every coin entry in a WinWrap and replaces the
        // recyclerview's adapter and layout manager.
        viewModel.bombRecordLiveData.observe(this, Observer {
            if (it != null) {
                val list=ArrayList<RecordAdapter.WinWrap>()
                it.data.coin.forEach {
                    list.add(RecordAdapter.WinWrap(it))
                }

                var quickAdapter=RecordAdapter(R.layout.bomb_gridview_item,list)
                recyclerview.layoutManager = LinearLayoutManager(requireContext())
                recyclerview.addItemDecoration(GridItemDecoration())
                recyclerview.adapter=quickAdapter

            }

        })
        viewModel.bombRankLogLiveData.observe(this, Observer {
            if (it != null) {


                val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_custom_empty, null)
                var quickAdapter=RankAdapter(R.layout.bomb_ranklog_item,it)
                // The inflated empty view appears when the rank list has no items.
                quickAdapter.emptyView=emptyView
                recyclerview.layoutManager = LinearLayoutManager(requireContext())
                recyclerview.addItemDecoration(GridItemDecoration())
                recyclerview.adapter=quickAdapter

            }

        })

    }

    override fun getViewLayoutId() = R.layout.layout_bomb_dialog

    override fun init() {
        // Stays null when the dialog has no arguments.
        var auid: String? = null
        arguments?.let {
            auid = it.getString("auid")

        }
        iv_close.setOnClickListener {
            dismiss()
        }
        iv_close_two.setOnClickListener {
            dismiss()
        }
        // A missing "type" key gives 2, but missing arguments give null, and then no branch below
        // runs.
        val type = arguments?.getInt("type", 2)



        when (type) {
            1 -> {

                ll.visibility = View.GONE
                rv_header.visibility = View.GONE

                iv_close_two.visibility = View.VISIBLE
                iv_bg.visibility = View.VISIBLE
                iv_bg.setImageResource(R.drawable.game_img_record_n)
                var contxt = this.context
                contxt?.let {
                    // The load only starts when a context is available; otherwise the list stays
                    // empty.
                    recyclerview.setPadding(0, ScreenUtils.dip2px(it, 132.0f), 0, 0)
                    viewModel.loadBombRecord()
                }

            }
            2 -> {

                ll.visibility = View.VISIBLE
                rv_header.visibility = View.GONE
                iv_bg.visibility = View.GONE
                iv_close_two.visibility = View.GONE
                // Lets the help text scroll inside its own view.
                tv_help_detail.movementMethod = ScrollingMovementMethod()
            }
            3 -> {

                iv_bg.visibility = View.VISIBLE
                rv_header.visibility = View.VISIBLE
                ll.visibility = View.GONE
                iv_close_two.visibility = View.VISIBLE
                iv_bg.setImageResource(R.drawable.game_img_record_list)
                var contxt = this.context
                contxt?.let {
                    recyclerview.setPadding(0, ScreenUtils.dip2px(it, 112.0f), 0, 0)


                    // The non-null assertion holds for dialogs built by newInstance, which always
                    // stores "auid" (an empty string by default).
                    viewModel.loadBombRankLog(auid!!)

                }
            }

        }

    }


    companion object {
        /**
         * Puts type and auid into the arguments bundle that init reads later.
         */
        fun newInstance(type: Int, auid: String = ""): BombDialogFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("auid", auid)
            val dialogFragment = BombDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }



    // Gives each list item 14dp of left and right inset and 5dp of top inset.
    class GridItemDecoration:RecyclerView.ItemDecoration(){

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {


            val layoutParams=view.layoutParams as RecyclerView.LayoutParams
            val position = layoutParams.viewLayoutPosition
            if (position < 0) {
                // Kotlin's indexed set calls Rect.set(left, top, right, bottom), so this clears
                // all four offsets for a view that has no layout position.
                outRect[0, 0, 0] = 0
                return
            }
            val top=ViewUtil.dp2px(5.0f).toInt()
            val right=ViewUtil.dp2px(14.0f).toInt()

            // This expands to set(14dp, 5dp, 14dp, 0), so items get no bottom inset.
            outRect[right, top, right] = 0

        }


    }
}
