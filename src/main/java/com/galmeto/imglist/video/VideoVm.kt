/*
 * Loads the top-select feed page by page and sends follow and like requests for its beans. Feed
 * pages arrive through topSelectLiveData. A successful follow mutates the bean and posts it to
 * followLiveData, while a like mutates the bean and reports through the caller's callback.
 */
package com.galmeto.imglist.video

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.bean.WithLastIdBeen
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.circle.CircleReposity
import com.galmeto.base.service.user.UserReposity

import io.reactivex.functions.Consumer

class VideoVm(application: Application) : BaseViewModel(application) {

    /**
     * Paging cursor sent with each feed request and replaced by the lastId of every successful
     * response.
     */
    var lastId : String = "0"

    val topSelectLiveData : MutableLiveData<List<TopSelectBean>> by lazy{ MutableLiveData<List<TopSelectBean>>() }

    val fcLikeOrUnlikeLiveData : MutableLiveData<TopSelectBean?> by lazy{ MutableLiveData<TopSelectBean?>() }

    val followLiveData : MutableLiveData<TopSelectBean?> by lazy{ MutableLiveData< TopSelectBean?>() }

     @SuppressLint("CheckResult")
    fun loadTopSelect(reset:Int){
         getRepo(CircleReposity::class.java)
             .getTopSelect(UserInfoManager.getUserId(),reset,lastId)
             .subscribe(Consumer<WithLastIdBeen<TopSelectBean>> { been ->
                 lastId = been.lastId
                 topSelectLiveData.value = been.data
             }, Consumer<Throwable> { e ->
                 topSelectLiveData.value = null
                 e.printStackTrace()
                 e.message?.let { it.asToast() }
             })
    }
    @SuppressLint("CheckResult")
    fun toggleFollow(topSelectBean: TopSelectBean){
        // The requested state is the opposite of the current flag; for example, isIs_follow false
        // sends "follow".
        val isFollow = !topSelectBean.isIs_follow
        getRepo(UserReposity::class.java)
            .followUser(
                uid = UserInfoManager.getUserId(),
                action = if (isFollow) "follow" else "cancel",
                to_uid = topSelectBean.uid,
                fuid = ""
            )
            .subscribe({ it ->
                if(it.isData){
                    // The bean is flipped and posted only when the response reports isData true.
                    topSelectBean.isIs_follow = !topSelectBean.isIs_follow
                    followLiveData.value = topSelectBean
                }
            }, { e ->
                e.printStackTrace()
                e.message?.let { it.asToast(getApplication()) }
            })
    }

    @SuppressLint("CheckResult")
    fun toggleLike(circleModel: TopSelectBean,call:(TopSelectBean) -> Unit){
        // parseInt throws NumberFormatException on a non-numeric uid or id, before any request is
        // made.
        getRepo(CircleReposity::class.java)
            .fcLikeOrUnlike(
                uid = UserInfoManager.getUserId(),
                fuid = Integer.parseInt(circleModel.uid),
                circleId = Integer.parseInt(circleModel.id),
                type = if (!circleModel.isIs_like) 1 else 2
            )
            .subscribe(Consumer<Any> {
                circleModel.isIs_like = !circleModel.isIs_like
                if(circleModel.isIs_like)
                    // Example: an unliked bean with like_nums 5 sends type 1 and, on success,
                    // becomes liked with 6.
                    circleModel.like_nums++
                else{
                    circleModel.like_nums--
                }
                // call runs only on success; on failure the bean is unchanged and call is never
                // invoked.
                call.invoke(circleModel)
            }, Consumer {
                //点赞上传失败
        })
    }
}
