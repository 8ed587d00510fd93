/*
 * Runs the viewer side of a video call room and charges the viewer once per minute. On start it
 * tells the peer the viewer is busy and sends a first charge request at once. It then posts
 * checkCoinRun, which charges and re-posts itself every 60 seconds through the shared handler
 * until the call ends. Each successful charge stores the new balance and price, then either ends
 * the call or offers a low-coin dialog. Failures are counted and can end the call. Ending the call
 * reports to the server, quits the guest group, clears the in-room flag and removes the pending
 * charge.
 */
package com.dramevik.chat.pages.call.room.vm

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.dramevik.chat.R
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.manager.RoomManager
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.helper.TCChatRoomMgr
import com.dramevik.chat.manager.im.helper.TCPeiLiaoMgr
import com.dramevik.chat.model.CoinPeilLiaoModel
import com.dramevik.chat.model.EndModel
import com.dramevik.chat.pages.dialog.NoCoinDialog
import com.dramevik.chat.utils.ToastUtils

class ViewerVcRoomVm(application: Application, bundle: Bundle) : AbsVideoRoomVm(application, bundle) {

    /**
     * Incremented before each charge request and sent with it, so successive requests carry 1, 2,
     * 3 and so on.
     */
    private var requestSeq = 0
    /**
     * Counts charge failures that arrived without a data code. It is reset to 0 by any successful
     * charge.
     */
    private var deduceCount = 0

    /**
     * Per-charge price as last returned by the server. It stays empty until the first success, and
     * the failure branch checks for that before parsing it.
     */
    var chargePrice = ""

    // Deducts coins once a minute until the call has ended
    private val checkCoinRun: Runnable by lazy {
        // The lazy delegate keeps one Runnable instance, so the self re-post here and
        // removeCallbacks in onCallEnd act on the same object. Returning before the re-post stops
        // the chain.
        Runnable {
            if(isCallEnded()) return@Runnable
            Log.d("koufei", "checkCoinRun")
            refreshCallState(false)
            checkFirstDeduce()
            getHandler().postDelayed(checkCoinRun, 1000 * 60)
        }
    }

    override fun onStart() {
        super.onStart()
        TCPeiLiaoMgr.getInstance().sendChatBusy(peerUserInfo.getProfile().uid)
        // The first charge happens at call start and the runnable adds one per minute. A call
        // lasting 2.5 minutes therefore triggers charges at 0, 60 and 120 seconds.
        checkFirstDeduce()
        getHandler().postDelayed(checkCoinRun, 1000 * 60)
    }

    override fun onPeerOffline() {
        // Tells the server the viewer's call is over. Both callbacks are empty, so the result is
        // ignored.
        HttpAction.getInstance().setUserType(false, UserInfoMannager.getUserId(),getCallType(),getCallId(),
            HttpVmMonitor<EndModel>(EndModel::class.java, { }, { }))
    }

    override fun onCallEnd(isOpen: Boolean, msg: String) {
        super.onCallEnd(isOpen, msg)
        // The server report is made on every end, whatever the call duration.
        onPeerOffline()
        TCChatRoomMgr.getInstance().quitGroup(getGuestRoomId())
        RoomManager.INSTANCE.inRoom = false
        getHandler().removeCallbacks(checkCoinRun)
        if (isOpen && !TextUtils.isEmpty(msg)) {
            TCPeiLiaoMgr.getInstance().sendAudienceChatEnd(peerUserInfo.getProfile().uid, msg)
        }
    }

    private fun checkFirstDeduce() {

        Log.d("koufei", "checkFirstDeduce")

        requestSeq++


        HttpAction.getInstance().updateLevel(requestSeq.toString(),UserInfoMannager.getUserId(),peerUserInfo.getProfile().uid,getCallId(),getChargeMode(),HttpVmMonitor<CoinPeilLiaoModel>(CoinPeilLiaoModel::class.java, {
                t ->

            val money = t!!.coin_remain
            UserInfoMannager.setCoin(money.toDouble())

            val call_charging = t.howPay

            this.chargePrice =call_charging

            UserInfoMannager.setCoin(money.toDouble())

            // The ratio is how many more charges the balance covers. For example, 25 coins at
            // price 10 gives 2.5, which is under 3 and shows the no-coin dialog.
            val count = money.toFloat() / chargePrice.toFloat()
            if (count < 0) {
                toast(R.string.tip_chat_end_coin_enough)
                onCallEnd(true,getString(R.string.tip_chat_called_end_coin_enough))
                Log.d("room","  toast(R.string.tip_chat_end_coin_enough)")
            } else if (count < 3) {
                (this as BaseViewModel).getFragmentManagerProvider()?.invoke()?.apply {
                    NoCoinDialog.newInstance(peerUserInfo.getProfile().uid)
                        .show(this)
                }
            }
            deduceCount = 0


        }, { map: Map<String, Any?>? ->
                    if (map?.get("key_data_code") == null) {

                        deduceCount ++
                        val money = UserInfoMannager.getUser()?.coin ?: 0.0
                        // Compares the cached balance, less the price times deduceCount+1, against
                        // one more price. For example, a balance of 100 at price 10 with
                        // deduceCount 3 gives 100 − 40 = 60 > 10, which is true. An empty price
                        // counts as false.
                        val coinEnough = if (TextUtils.isEmpty(chargePrice)) false else (
                        money - (chargePrice.toDouble() * (deduceCount + 1)) > chargePrice.toDouble()
                        )
                        // The call ends only when the count is exactly 3 and coinEnough holds.
                        // Otherwise the next minute's run simply sends another charge.
                        if (deduceCount == 3 && coinEnough) {
                            ToastUtils.show(getApplication<Application>(), R.string.tip_net_exception_charging_failed_retry_please)
                            onCallEnd(true,getApplication<Application>().getString(R.string.tip_chat_called_end_coin_enough))
                        }
                    } else {
                        ToastUtils.show(getApplication<Application>(), R.string.tip_net_exception_charging_failed_retry_please)
                        onCallEnd(true,getApplication<Application>().getString(R.string.tip_chat_called_end_coin_enough))
                    }
                }))
    }

}
