/*
 * Shows one leaderboard: a header view holding the top three entries and a day/week/month
 * selector, with the remaining ranks in a list below it. initData reads the board kind (posi) from
 * the arguments and builds the adapter. initView wires the header and the list, then calls
 * loadData, which asks RankingListViewModel for posi and the current period. Results come back
 * through the LiveData observed in observeLiveData, which moves the first three entries into the
 * header. Period changes and hide-rank toggles trigger a reload, and scrolling reports a progress
 * value to scrollCallback.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbevia.live.R
import com.talbevia.live.widght.RankHeadTopView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_rank_lsit.*

class RankListFragment:BaseFragment<RankingListViewModel>() {

    // Board kind read from the arguments in initData. It stays empty when there are no arguments;
    // then no background is set, but the empty value is still sent with every request.
    var posi:String = ""
    // Created in initData, yet initView assigns it to the RecyclerView, so initData has to run
    // before initView or this lateinit read throws.
    lateinit var rankListAdapter:RankListAdapter
    lateinit var header:RankHeadTopView
    // Set by the host to receive scroll progress from notifyScrollProgress, ranging from 0 to 1.
    // While it is null, scrolling is simply not reported.
    var scrollCallback:((Float)->Unit)? = null

    var type= TYPE_DAILY;//顶部排行类型

    companion object{
        const val TYPE_CONSUME = "consume"
        const val TYPE_RECHARGE = "recharge"

        const val TYPE_DAILY = "daily"
        const val TYPE_WEEK = "week"
        const val TYPE_MONTH = "month"

        val ARG_POSI = "posi"
        /**
         * Stores posi under ARG_POSI so initData can read it back, including when the system
         * recreates the fragment from its arguments.
         */
        fun newInstance(posi:String): RankListFragment {
            var args = Bundle()
            var fragment = RankListFragment()
            args.putString(ARG_POSI, posi)
            fragment.arguments = args
            return fragment
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_rank_lsit
    }

    override fun initData(argments: Bundle?) {

        argments?.let {
            // If the bundle has no ARG_POSI entry, getString returns null and the !! throws.
            posi = it.getString(ARG_POSI)!!
        }

        rankListAdapter = RankListAdapter(posi)
        rankListAdapter.setEnableLoadMore(false)

        // Only the consume and recharge boards get a gradient background; any other posi keeps the
        // layout's default.
        when(posi){
            RankListFragment.TYPE_CONSUME -> flContent.setBackgroundResource(R.drawable.shape_purple_dfa0fe_8361eb)
            RankListFragment.TYPE_RECHARGE -> flContent.setBackgroundResource(R.drawable.shape_blue_40e2f6_9274f3)
        }

    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = rankListAdapter
        recycler_view.addItemDecoration(CusDividerItemDecoration(context, 1))

        // Inflated with flContent as parent only for layout params and not attached, because the
        // adapter adds it as its header row.
        header = LayoutInflater.from(context).inflate(R.layout.layout_ranking_header, flContent, false) as RankHeadTopView

        rankListAdapter.setHeaderView(header)

        // Stores the chosen period and reloads the same board with it. A checked id not listed
        // here leaves type unchanged but still triggers a reload.
        header.setCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    com.dramevik.chat.R.id.rbDay -> type = TYPE_DAILY
                    com.dramevik.chat.R.id.rbMonth -> type = TYPE_MONTH
                    com.dramevik.chat.R.id.rbWeek -> type = TYPE_WEEK
                }
                loadData()
            }
        })

        header.setHideRankListener(object :RankHeadTopView.HideRankChangeListener{
            @SuppressLint("CheckResult")
            override fun hideRankChange(hide: Boolean): Boolean {
                // Only users whose vip level parses to 6 or more may toggle. A null or empty level
                // shows the privilege toast and returns false.
                val level = UserInfoManager.getUserInfo()?.vip?.level

                return if(TextUtils.isEmpty(level) || level!!.toDouble() < 6){
                    ToastUtil.show(activity,getString(R.string.string_member_privilege_info))
                    false
                }else{
                    if(hide){
                        // The request is fired and true is returned at once, before the server
                        // answers. The board reloads only on success, and only RenovaceException
                        // errors are shown to the user.
                        ReposityManager.getInstance().getRepository(LiveReposity::class.java).setHideRank(UserInfoManager.getUserId(),"spendChart","")
                            .subscribe(object : Consumer<Any>{
                                override fun accept(t: Any?) {
                                    loadData()
                                }
                            }, object :Consumer<Throwable>{
                                override fun accept(t: Throwable?) {
                                    if(t is RenovaceException){
                                        ToastUtil.show(activity,t.message)
                                    }
                                }
                            })
                    }else{
                        ReposityManager.getInstance().getRepository(LiveReposity::class.java).cancelHideRank(UserInfoManager.getUserId(),"spendChart","")
                            .subscribe(object : Consumer<Any>{
                                override fun accept(t: Any?) {
                                    loadData()
                                }
                            }, object :Consumer<Throwable>{
                                override fun accept(t: Throwable?) {
                                    if(t is RenovaceException){
                                        ToastUtil.show(activity,t.message)
                                    }
                                }
                            })
                    }
                    true
                }
            }
        })

        // Tapping one of the top three in the header opens that user's profile by uid.
        header.setItemClickListener(object :((RankingListModel)->Unit){
            override fun invoke(p1: RankingListModel) {
                PRouter.navigate(mContext, ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    .withString("targetUid", p1.uid))
            }
        })

        rankListAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // Reads the tapped entry from the adapter data, which holds only the ranks after
                // the first three.
                val item = rankListAdapter.data.get(i) as RankingListModel
                PRouter.navigate(mContext, ARouter.getInstance().build("/userCenter/UserInfoActivity")
                    .withString("targetUid", item.uid))
            }
        })

        // Every scroll event, including small ones, recomputes the progress handed to
        // scrollCallback.
        recycler_view.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                notifyScrollProgress()
            }
        })

        // Sets up the header for this board, then makes the first request with the default daily
        // period.
        header.setRankType(posi)
        loadData()
    }

    private fun loadData() {
        viewModel.loadRankList(posi, type)
    }

    override fun observeLiveData() {
        viewModel.getRankListLiveData2().observe(this, Observer {
            data -> data?.let{
                // Works on a copy, so removing the top three leaves the received result untouched.
                // For example, 5 entries give first to third in the header and 2 list rows; 2
                // entries leave third null and the list empty.
                var dataCopy = ArrayList<RankingListModel>(data.data);
                //前三名数据
                val first = if(!dataCopy.isEmpty()){
                    val data = dataCopy[0]
                    dataCopy.removeAt(0)
                    data
                }else null

                val second = if(!dataCopy.isEmpty()){
                    val data = dataCopy[0]
                    dataCopy.removeAt(0)
                    data
                }else null

                val third = if(!dataCopy.isEmpty()){
                    val data = dataCopy[0]
                    dataCopy.removeAt(0)
                    data
                }else null

                header.setTopRankings(first,second,third)

                rankListAdapter.setNewData(dataCopy)
            }
        })
        // Error messages are already toasted by the view model, so this observer does nothing.
        viewModel.getRankListLiveErrorData2().observe(this, Observer {

        })
    }

    fun notifyScrollProgress(){
        // Offset divided by 440 gives the progress; an offset of 220 gives 0.5. Anything above 0.8
        // jumps to 1.0, so an offset of 360 (0.82) already reports 1.0.
        var progress = (getScrollOffset() / 440f).toDouble()
        progress *= 1.0
        if(progress > 0.8){
            progress = 1.0
        }
        scrollCallback?.invoke(progress.toFloat())
    }

    // Returns 0 when the view or its RecyclerView is gone. While the header is still the first
    // visible item, the offset equals how far its top has scrolled above the list.
    fun getScrollOffset():Int{
        if(view?.findViewById<RecyclerView>(R.id.recycler_view) == null){
            return 0
        }
        if(recycler_view.layoutManager != null && recycler_view.layoutManager is  LinearLayoutManager){
            val layoutManager = recycler_view.layoutManager as LinearLayoutManager
            val pos = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleChildView = layoutManager.findViewByPosition(pos)!!
            val itemHeight = firstVisibleChildView.height
            // Once the first visible item is past position 0, the offset is fixed at 440, which
            // maps to full progress.
            return if(pos > 0){
                440
            }else (pos * itemHeight - firstVisibleChildView.top)
        }
        return 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
