/*
 * Issues the small-video screen's network requests and publishes each outcome through its own
 * LiveData. Every method builds an HttpVmMonitor whose success callback sets a result value. All
 * methods except fetchSmallVideos also pass any non-null error map to handleError with the
 * application context. The action methods publish the id they acted on rather than a response
 * body, so observers can find the affected item.
 */
package com.dramevik.chat.pages.mian.smallvideo

import android.app.Application
import androidx.lifecycle.MutableLiveData

import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.http.handleError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.TopSelectResult

class SmallVideoViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set only when a page loads successfully; there is no error callback for this request.
     */
    val smallVideosResult = MutableLiveData<TopSelectResult>()
    /**
     * Each of these String results holds the timeline or user id that the matching call succeeded
     * for.
     */
    val cancelPointResult = MutableLiveData<String>()
    val followTopSelectResult = MutableLiveData<String>()
    val followUserResult = MutableLiveData<String>()
    /**
     * Only ever set to true; a failure sets nothing and is passed to handleError instead.
     */
    val blackResult = MutableLiveData<Boolean>()


    fun fetchSmallVideos(page: Int, lastId: String) {
        val vmMonitor = HttpVmMonitor<TopSelectResult>(
            TopSelectResult::class.java,
            { data -> smallVideosResult.value = data}, null, null)
        HttpAction.getInstance().fetchCommentPage(page, lastId, vmMonitor)

    }

    /**
     * Error maps that are null are silently ignored, the same as in the methods below.
     */
    fun cancelPoint(timeLineid: String) {
        val vmMonitor = HttpVmMonitor<Any>(Any::class.java, {
            cancelPointResult.value = timeLineid
        }, { map ->
            if (map != null) {
                handleError(map, getApplication())
            }
        }, null)
        HttpAction.getInstance().fetchTimeLineStatus(timeLineid, vmMonitor)
    }

    /**
     * The request is sent on behalf of the id returned by UserInfoMannager.getUserId().
     */
    fun followUser(toUserId: String) {
        val vmMonitor = HttpVmMonitor<Any>(Any::class.java, {
            followUserResult.value = toUserId
        }, { map ->
            if (map != null) {
                handleError(map, getApplication())
            }
        }, null)
        HttpAction.getInstance().sendFollowRequest(UserInfoMannager.getUserId(), toUserId, true, vmMonitor)
    }

    /**
     * targetUid and type are only forwarded to the request; the published value is timeLineid
     * alone.
     */
    fun followTopSelect(targetUid: String, timeLineid: String, type: String) {
        val vmMonitor = HttpVmMonitor<Any>(Any::class.java, {
            followTopSelectResult.value = timeLineid
        }, { map ->
            if (map != null) {
                handleError(map, getApplication())
            }
        }, null)
        HttpAction.getInstance().fetchTargetTimeLine(targetUid,timeLineid, type, vmMonitor)
    }

    /**
     * Pairs the current user's id with targetUid; success publishes true rather than the uid.
     */
    fun addToBlack(targetUid: String) {
        val vmMonitor = HttpVmMonitor<Any>(Any::class.java, {
            blackResult.value = true
        }, { map ->
            if (map != null) {
                handleError(map, getApplication())
            }
        }, null)
        HttpAction.getInstance().fetchFriendStatus(UserInfoMannager.getUserId(),targetUid,vmMonitor)
    }

}
