/*
 * Lets the user pick one exchange tier from a two-column grid and convert that tier's shells into
 * coins. The balances passed in by intent are shown first. The view model then loads the tier list
 * into CoinListAdapter, and after an exchange it posts a result whose coin and shell values
 * replace the shown balances. The chosen row is tracked both by index here and by the isSelected
 * flag on its bean, and the item click listener keeps the two in step.
 */
package com.galmeto.moudule.user.wallet

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_exchange_coins.*

/**
 * description: 金币兑换
 */
@Route(path = "/userCenter/ExchangeCoinsActivity")
@NBSInstrumented
class ExchangeCoinsActivity : BaseActivity<MyWalletViewModel>() {
    // Filled from the "coins" extra by ARouter.inject, and stays "0" before that call or when the
    // extra is absent.
    @Autowired(name = "coins")
    @JvmField
    var coinBalance: String = "0"
    @Autowired(name = "pearl")
    @JvmField
    var pearlBalance: String = "0"
    @JvmField
    var traceUnit: NBSTraceUnit? = null
    // Position of the chosen tier in mAdapter.data, or -1 while nothing is chosen; the exchange
    // button does not act while it is -1.
    private var index: Int = -1
    private lateinit var mAdapter: CoinListAdapter
    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Populates coinBalance and pearlBalance from the intent extras; any read of those fields
        // before this call sees "0".
        ARouter.getInstance().inject(this)
    }

    override fun observeLiveData() {
        viewModel.pearlLiveData.observe(this, Observer {
            it?.also { mAdapter.setNewData(it) }
        })
        // Carries the balances after a conversion. The text views are updated from it, while
        // coinBalance and pearlBalance keep the values given at launch.
        viewModel.resultLiveData.observe(this, Observer{
            it?.also {
                tvBanlanceCoins.text = "${it.coin}"
                tvBanlancePearl.text = "${it.shell}"
                ToastUtil.show(this, getString(R.string.exchange_success))
            }
        })
    }

    override fun requestLayoutId(): Int = R.layout.activity_exchange_coins

    @SuppressLint("SetTextI18n")
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.exchange_coins))
        tvBanlanceCoins.text = coinBalance
        tvBanlancePearl.text = pearlBalance
        mAdapter = CoinListAdapter().apply {
            recyclerview.layoutManager = GridLayoutManager(this@ExchangeCoinsActivity, 2)
            recyclerview.adapter = this
            recyclerview.addItemDecoration(GridItemDecoration())
        }

        viewModel.getCoinList()

        // Clears the flag on the previous choice before marking the new one, so only one bean is
        // selected; picking 0 and then 3 ends with only data[3] selected and index 3.
        // notifyDataSetChanged redraws every row, so both the old and the new row change colour.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (index != -1) {
                mAdapter.data[index].isSelected = false
            }
            mAdapter.data[position].isSelected = true
            index = position
            mAdapter.notifyDataSetChanged()
        }

        btExchange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Sends the shell amount of the chosen tier, not its coin amount.
                if (index != -1) viewModel.convertShellToCoin(mAdapter.data[index].shell)
                else ToastUtil.show(this@ExchangeCoinsActivity, getString(R.string.choose_exchange_value))
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(ExchangeCoinsActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ExchangeCoinsActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ExchangeCoinsActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ExchangeCoinsActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ExchangeCoinsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ExchangeCoinsActivity::class.java.name)
        super.onStop()
    }

    /**
     * 两列网格间距：外侧留双倍间距，中间各留单倍
     */
    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // viewLayoutPosition is negative (RecyclerView.NO_POSITION) when the view has no
            // layout position, and such views get no offsets.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (position < 0) {
                outRect.set(0, 0, 0, 0)
                return
            }

            val offset = ViewUtil.dp2px(7.5f)
            // Even positions are the left column of the two-column grid and odd ones the right. If
            // dp2px returns 15, position 0 gets left 30 and right 15, position 1 gets left 15 and
            // right 30, and every item gets 30 below. The gap between the columns (15 + 15) then
            // matches the outer margins.
            outRect.set(if (position % 2 == 0) offset * 2 else offset, 0, if (position % 2 == 0) offset else offset * 2, offset * 2)
        }

    }

}
