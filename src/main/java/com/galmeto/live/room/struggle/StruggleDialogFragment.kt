/*
 * Shows one modal dialog whose content is chosen by an integer type passed through newInstance:
 * volume adjustment, reward notice, first-game notice, help, game history, or rank list. The type
 * and other values travel in the fragment arguments and are read back in init, which retitles the
 * shared layout, toggles sections and may start a load on the view model. For history and rank,
 * the view model's LiveData observers later install a matching adapter on the single shared
 * RecyclerView. Volume changes go out through the callback set with setListener2 and are also
 * saved in shared preferences.
 */
package com.galmeto.live.room.struggle

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.SpUtil
import com.galmeto.base.LhdHistoryModel
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R

class StruggleDialogFragment : BaseDialogFragment() {


    /**
     * Created in createViewModelAndObserveLiveData; init calls it for types 1 and 6, so that
     * method must run before init.
     */
    lateinit var viewModel: StruggleViewModel

    /**
     * Cancelable and centred gravity are set at construction, so they apply whatever type the
     * arguments later carry.
     */
    init {
        this.applyCancelable(true)
        this.applyGravityStyle(GravityEnum.Center)
    }


    /**
     * Only invoked when a seekbar drag ends in type 5, so setListener2 must be called before that
     * or the lateinit access throws.
     */
    lateinit var listener: (Int) -> Unit

    fun setListener2(listener: (Int)->Unit){
        this.listener = listener
    }

    companion object{
        /**
         * Everything is packed into the arguments Bundle so init can read it back, including after
         * the fragment is recreated; with the defaults, a type 5 dialog starts the seekbar at 0
         * and saves under the gametype 0 key.
         */
        fun newInstance(type: Int, coin: String? = "", voicenum: Int = 0, gametype: Int = 0, auid: String? = ""): StruggleDialogFragment {
            val dialog = StruggleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("coin", coin)
            bundle.putInt("voicenum", voicenum)
            bundle.putInt("gametype", gametype)
            bundle.putString("auid", auid)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(StruggleViewModel::class.java)
        // The history and rank observers both replace the layout manager and adapter of the same
        // RecyclerView, so whichever delivers last decides what the list shows.
        viewModel.historyLiveData.observe(this, Observer<LhdHistoryModel> {
            it?.let {
                requireView()!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
                requireView()!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = LhdHistoryAdapter(R.layout.layout_item_lhd_history, it.data)
            }
        })
        viewModel.lhdRankLogLiveData.observe(this, Observer {
            it?.let {
                // The inflated empty layout is shown by the adapter in place of rows when the rank
                // list is empty.
                val headerEmpty = LayoutInflater.from(context!!).inflate(R.layout.view_custom_empty,null, false)
                val listAdapter: BaseQuickAdapter<ZjhRankBean, BaseViewHolder> = LhdRankListAdapter(R.layout.layout_item_lhd_ranklist_item, it)
                listAdapter!!.setEmptyView(headerEmpty)
                requireView()!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
                requireView()!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = listAdapter
            }
        })
    }

    /**
     * Each item is a list of strings whose first two entries are compared with "胜"; an item with
     * fewer than two entries throws on indexing.
     */
    class LhdHistoryAdapter(layoutResId: Int, data: List<List<String>>?) : BaseQuickAdapter<List<String>, BaseViewHolder>(layoutResId,data) {

        override fun convert(helper: BaseViewHolder?, item: List<String>?) {

            // Both branches are needed because holders are recycled: only the row at position 0
            // shows the iv marker, and a reused holder must hide it again.
            if (helper?.layoutPosition==0){
                helper?.setVisible(R.id.iv,true)
            }else{
                helper?.setVisible(R.id.iv,false)
            }
            // A null item sets nothing, so the row keeps whatever text and colours its view last
            // held.
            if (item!=null){
                // Index 1 is checked first, so ["胜", "胜"] takes this branch and both cells get the
                // string_and_str text with the lhd_he background, not a win/defeat pair.
                if (item[1]=="胜"){
                    helper?.setText(R.id.tv_long,helper.itemView.context.getString(R.string.string_and_str))
                    helper?.setBackgroundRes(R.id.tv_long,R.drawable.lhd_he)
                    helper?.setTextColor(R.id.tv_long, ContextCompat.getColor(helper.itemView.context,R.color.color_582119))
                    helper?.setText(R.id.tv_hu,helper.itemView.context.getString(R.string.string_and_str))
                    helper?.setBackgroundRes(R.id.tv_hu,R.drawable.lhd_he)
                    helper?.setTextColor(R.id.tv_hu, ContextCompat.getColor(helper.itemView.context,R.color.color_582119))
                }else if (item[0]=="胜"){
                    helper?.setText(R.id.tv_long,helper.itemView.context.getString(R.string.win))
                    helper?.setBackgroundRes(R.id.tv_long,R.drawable.lhd_shengli)
                    helper?.setTextColor(R.id.tv_long, ContextCompat.getColor(helper.itemView.context,R.color.color_FEF15B))
                    helper?.setText(R.id.tv_hu,helper.itemView.context.getString(R.string.defeat))
                    helper?.setBackgroundRes(R.id.tv_hu,R.drawable.lhd_fu)
                    helper?.setTextColor(R.id.tv_hu, ContextCompat.getColor(helper.itemView.context,R.color.color_64E16A))
                }else{
                    helper?.setText(R.id.tv_long,helper.itemView.context.getString(R.string.defeat))
                    helper?.setBackgroundRes(R.id.tv_long,R.drawable.lhd_fu)
                    helper?.setTextColor(R.id.tv_long, ContextCompat.getColor(helper.itemView.context,R.color.color_64E16A))
                    helper?.setText(R.id.tv_hu,helper.itemView.context.getString(R.string.win))
                    helper?.setBackgroundRes(R.id.tv_hu,R.drawable.lhd_shengli)
                    helper?.setTextColor(R.id.tv_hu, ContextCompat.getColor(helper.itemView.context,R.color.color_FEF15B))
                }
            }
        }

    }

    /**
     * Binds one rank entry per row: nickname, uid prefixed with "ID:", and amount shown as given.
     */
    class LhdRankListAdapter(layoutResId: Int, data: List<ZjhRankBean>) : BaseQuickAdapter<ZjhRankBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder?, item: ZjhRankBean) {
            helper?.itemView?.findViewById<TextView>(R.id.nickname)?.text=item.nickname
            helper?.itemView?.findViewById<TextView>(R.id.userId)?.text="ID:"+item.uid
            helper?.itemView?.findViewById<TextView>(R.id.coin)?.text=item.amount
        }
    }

    override fun getViewLayoutId(): Int = R.layout.layout_struggle_dialog

    @SuppressLint("SetTextI18n")
    override fun init() {
        // Every value is read with a safe call, so without arguments type is null, no branch
        // matches, and only the close button is wired.
        val type = arguments?.getInt("type")
        val coin = arguments?.getString("coin")
        val voicenum = arguments?.getInt("voicenum")
        val gametype = arguments?.getInt("gametype")
        val auid = arguments?.getString("auid")
        when(type){
            5->{//游戏音量调整
                requireView()!!.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.lhd_yltj_diban)
                requireView()!!.findViewById<TextView>(R.id.lhd_dialog_title).text = getString(R.string.game_voice_adjust)
                requireView()!!.findViewById<ConstraintLayout>(R.id.cl_voice_adjust).visibility = View.VISIBLE
                requireView()!!.findViewById<LinearLayout>(R.id.ll_rank_header).visibility = View.GONE
                // The seekbar starts at the passed volume; with the newInstance default it starts
                // at 0.
                voicenum?.let {
                    requireView()!!.findViewById<SeekBar>(R.id.seekbar).progress = voicenum
                }
                requireView()!!.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    }

                    override fun onStartTrackingTouch(p0: SeekBar?) {

                    }

                    // Only the end of a drag is reported, not each step. For example, with
                    // gametype 1 and release at 40, the listener receives 40 and "lhdvoice" is
                    // saved as 40; gametype 0 saves "sgvoice", and any other gametype only
                    // notifies the listener.
                    override fun onStopTrackingTouch(p0: SeekBar?) {
                        p0?.let {
                            listener.invoke(it.progress)
                            if (gametype != null) {
                                when (gametype) {
                                    0 -> {

                                        SpUtil.getInstance(SPConstant.AppConfig.spName)
                                            .putInt("sgvoice", it.progress)
                                    }
                                    1 -> {

                                        SpUtil.getInstance(SPConstant.AppConfig.spName)
                                            .putInt("lhdvoice", it.progress)
                                    }
                                }
                            }
                        }
                    }
                })
            }
            4 ->{//获得奖励
                requireView()!!.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.lhd_yltj_diban)
                requireView()!!.findViewById<TextView>(R.id.lhd_dialog_title).text = getString(R.string.gain_award)
                // The coin argument is shown directly followed by the string_new_person_coin
                // suffix; the close icon is hidden in this mode.
                requireView()!!.findViewById<TextView>(R.id.tv_win_game_coin).text = coin + getString(R.string.string_new_person_coin)
                requireView()!!.findViewById<ImageView>(R.id.lhd_dialog_close).visibility = View.GONE
                requireView()!!.findViewById<TextView>(R.id.tv_win_game_coin).visibility = View.VISIBLE
                requireView()!!.findViewById<ConstraintLayout>(R.id.lhd_cl_first_game).visibility = View.GONE
                requireView()!!.findViewById<LinearLayout>(R.id.ll_rank_header).visibility = View.GONE
            }
            3 ->{//首场游戏
                requireView()!!.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.lhd_scyx_dibian)
                requireView()!!.findViewById<TextView>(R.id.lhd_dialog_title).setText(R.string.lud_complete_first_game)
                requireView()!!.findViewById<ConstraintLayout>(R.id.lhd_cl_first_game).visibility = View.VISIBLE
                requireView()!!.findViewById<LinearLayout>(R.id.ll_rank_header).visibility = View.GONE
                // In the first-game mode the tv_sure button dismisses the dialog in addition to
                // the close icon.
                requireView()!!.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                    dismiss()
                }
            }
            2 ->{//帮助
                requireView()!!.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.lhd_bangzhu_bg)
                requireView()!!.findViewById<TextView>(R.id.lhd_dialog_title).setText(R.string.help)
                requireView()!!.findViewById<TextView>(R.id.lhd_tv_help).visibility=View.VISIBLE
                requireView()!!.findViewById<LinearLayout>(R.id.ll_rank_header).visibility = View.GONE
            }
            1 ->{//历史
                // Top padding keeps the first history row below the dialog's header artwork; it is
                // skipped if no context is attached.
                context?.let {
                    requireView()!!.findViewById<RecyclerView>(R.id.recyclerview).setPadding(0, ScreenUtils.dip2px(it,86f),0,0)
                }
                requireView()!!.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.lhd_lsjl_diban)
                requireView()!!.findViewById<TextView>(R.id.lhd_dialog_title).setText(R.string.lhd_history)
                requireView()!!.findViewById<LinearLayout>(R.id.ll_rank_header).visibility = View.GONE
                // Loading starts only when auid is non-null; the rows appear later, when
                // historyLiveData delivers and its observer installs LhdHistoryAdapter.
                auid?.let {
                    viewModel.lhdHistory(auid)
                }
            }
            // Unlike history, this mode shows the ll_rank_header column row and uses a smaller top
            // padding; the list arrives through lhdRankLogLiveData.
            6 -> {//排行榜
                context?.let {
                    requireView()!!.findViewById<RecyclerView>(R.id.recyclerview).setPadding(0, ScreenUtils.dip2px(it, 75f), 0, 0)
                }
                requireView()!!.findViewById<LinearLayout>(R.id.ll_rank_header).visibility = View.VISIBLE
                requireView()!!.findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.lhd_rank_list)
                requireView()!!.findViewById<TextView>(R.id.lhd_dialog_title).setText(R.string.rank_list)
                auid?.let {
                    viewModel.lhdRankList(auid)
                }
            }
        }
        // Wired for every type, including 4, where the close icon is hidden and this listener
        // cannot be reached by a tap.
        requireView()!!.findViewById<ImageView>(R.id.lhd_dialog_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
