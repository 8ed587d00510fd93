/*
 * Loads the current user's gift list and coin balance and carries out sends. Both send entry
 * points end in send, which packs the request into a SendGiftBean. That bean is posted to
 * sendGiftResult whether the back end answered or the call failed, so observers judge the outcome
 * by its fields.
 */
package com.galmeto.lib_giftview.fragment

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galmeto.base.bean.CoinModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.base.service.room.RoomReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The gift panel's data: the gift list, the coins left, and each send's outcome (refusals included). */
class GiftViewViewModel(application: Application) : BaseViewModel(application) {
    @JvmField
    val coinData = MutableLiveData<CoinModel>()
    @JvmField
    val giftModelData = MutableLiveData<GiftModel>()
    @JvmField
    val sendGiftResult = MutableLiveData<SendGiftBean>()

    @SuppressLint("CheckResult")
    fun loadGifts() {
        // A load failure is only logged, and giftModelData keeps its old value.
        getRepo(GiftReposity::class.java).getGiftList(UserInfoManager.getUserId())
            .subscribe({ giftModelData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadCoins() {
        getRepo(GiftReposity::class.java).getRemainCoin(UserInfoManager.getUserId())
            .subscribe({ coinData.value = it }, { it.printStackTrace() })
    }

    fun sendGift(liverId: String?, receiveName: String?, receiveId: String, grab: GiftModel.GrabsBean, toLiver: Boolean, giftNub: Int, giftCount: Int) =
        send(receiveId, grab, giftNub, giftCount, toLiver, receiveName)

    /** The mystery boxes (ids 154-156): the back end decides what the box holds. */
    fun sendMysteryGift(receiveId: String, giftId: String, giftCount: Int, toLiver: Boolean, giftNub: Int, receiveName: String?) {
        // The box must be in the loaded list. Before loadGifts answers, or for an id not in it,
        // nothing is sent and no result is posted.
        val grab = giftModelData.value?.grabs?.firstOrNull { it.id == giftId } ?: return
        send(receiveId, grab, giftNub, giftCount, toLiver, receiveName)
    }

    @SuppressLint("CheckResult")
    private fun send(receiveId: String, grab: GiftModel.GrabsBean, giftNub: Int, giftCount: Int, toLiver: Boolean, receiveName: String?) {
        val bean = SendGiftBean()
        bean.grabsBean = grab
        bean.giftNub = giftNub
        bean.giftCount = giftCount
        bean.receiveId = receiveId
        bean.receiveName = receiveName
        bean.isSendToLiver = toLiver
        // Only giftNub travels to the back end as the quantity, as text, with the gift's silver
        // value and toLiver as "true" or "false"; giftCount stays in the bean for the observer.
        getRepo(RoomReposity::class.java)
            .sendAndBuyGift(UserInfoManager.getUserId(), receiveId, grab.id, giftNub.toString(), grab.silver, toLiver.toString())
            .subscribe({
                // Any answer lands here, and both its data and its message go into the bean.
                bean.dataBean = it.data
                bean.errorMessage = it.message
                sendGiftResult.value = bean
            }, {
                // On a failed call dataBean stays unset, and the error's message, which can be
                // null, is the only outcome.
                bean.errorMessage = it.message
                sendGiftResult.value = bean
            })
    }
}
