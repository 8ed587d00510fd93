/*
 * Hosts the call preview screen driven by CallViewModel. Any emission on routeLiveData puts
 * StartVideoCallFragment into fl_live_chat when isCaller is true, and ReceiveLiveRequestFragment
 * when it is false. An event on finishLiveData or closeLiveData closes the activity.
 */
package com.dramevik.chat.pages.call

import androidx.lifecycle.Observer
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseVmActivity

// Shows the start-call or incoming-request fragment and closes on the view model's exit events
@NBSInstrumented
class ChatCPrewActivity : BaseVmActivity<CallViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_live_chat_cpreview
    }

    override fun initView3() {
        hideState(0)
    }

    override fun initData() {
        // The emitted value is ignored and only isCaller decides the route. Because replace is
        // used, a repeated emission swaps in a fresh fragment instead of stacking a second one.
        viewModel.routeLiveData.observe(this, Observer {
            if (viewModel.isCaller)
                routeToStartVideoCall()
            else
                routeToReceiveRequest()
        })
        viewModel.finishLiveData.observe(this, Observer {
            exitOnEvent()
        })
        viewModel.closeLiveData.observe(this, Observer {
            exitOnEvent()
        })
    }

    private fun routeToStartVideoCall() {
        supportFragmentManager.beginTransaction().run {
            replace(R.id.fl_live_chat, StartVideoCallFragment())
            commit()
        }
    }

    private fun routeToReceiveRequest() {
        supportFragmentManager.beginTransaction().run {
            replace(R.id.fl_live_chat, ReceiveLiveRequestFragment())
            commit()
        }
    }

    /**
     * Both exit streams share this path, so any cleanup added here applies to both.
     */
    private fun exitOnEvent() {
        finish()
    }

    companion object
}
