/*
 * Gives the preview screen its own names for three of the base view model's LiveData. Each
 * property is a getter that reads through to the base on every access and holds no LiveData of its
 * own, so the preview observes what the call logic itself sets.
 */
package com.dramevik.chat.pages.call

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dramevik.chat.pages.call.room.vm.AbsVideoRoomVm

/**
 * The call preview's view model: the same call as the video room, shown only up to its answer.
 * The preview routes to the ringing or the incoming page and closes once the call is answered,
 * refused or ended.
 */
// the system may start the preview with no extras
class CallViewModel(application: Application, bundle: Bundle?) : AbsVideoRoomVm(application, bundle ?: Bundle()) {

    val routeLiveData: MutableLiveData<Any>
        get() = callPageEvent()

    val finishLiveData: MutableLiveData<Any>
        get() = getFinishedActivityLiveData2()

    val closeLiveData: MutableLiveData<Boolean>
        get() = callConnected()
}
