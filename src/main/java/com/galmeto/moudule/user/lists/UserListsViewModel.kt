/*
 * Backs the user-center screens with usersLiveData for any user list, levelLiveData for the level
 * screen and cancelledLiveData as the account-cancel signal. Every list call, including a follow
 * change or a removal, ends by refilling usersLiveData, so the observing screen just redraws.
 * Errors never reach the LiveData; they are toasted.
 */
package com.galmeto.moudule.user.lists

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.UserRowModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.Observable

/** The user-center lists: fans and follows, my room's managers and blacklist, my level, cancelling my account. */
class UserListsViewModel(application: Application) : BaseViewModel(application) {
    val usersLiveData by lazy { MutableLiveData<List<UserRowModel>>() }
    val levelLiveData by lazy { MutableLiveData<UserLevelModel>() }
    val cancelledLiveData by lazy { MutableLiveData<Unit>() }

    /**
     * A getter, so the repository is looked up again on every use rather than held.
     */
    private val repo get() = getRepo(UserReposity::class.java)

    @SuppressLint("CheckResult")
    private fun showUsers(list: Observable<List<UserRowModel>>) {
        // withShowLoading adds the loading indicator for every list request that goes through
        // here.
        list.withShowLoading(this).subscribe({ usersLiveData.value = it }, { it.message?.asToast(getApplication()) })
    }

    /** type 0 my fans, 1 whom I follow. */
    fun loadFansFollow(type: Int) = showUsers(repo.fansFollowList(type))

    /** Follows (or unfollows) the user, then lists type again. */
    @SuppressLint("CheckResult")
    fun follow(user: UserRowModel, follow: Boolean, type: Int) {
        // The action string is "follow" or "cancel". The list is refetched only on success, so
        // after a failure the rows stay as they were.
        repo.followUser(UserInfoManager.getUserId(), if (follow) "follow" else "cancel", user.uid, "")
            .subscribe({ loadFansFollow(type) }, { it.message?.asToast(getApplication()) })
    }

    /** command manager or blacklist of my room. */
    fun loadRoomGroup(command: String) = showUsers(repo.roomGroup(command, "list", ""))

    /**
     * Removal uses the same roomGroup request as listing, with "del" and the uid, and its reply is
     * taken as the group's new member list.
     */
    fun removeFromRoomGroup(command: String, uid: String) = showUsers(repo.roomGroup(command, "del", uid))

    @SuppressLint("CheckResult")
    fun loadLevel() {
        // No loading indicator here, and a failure leaves levelLiveData unset, so the level screen
        // stays unfilled.
        repo.myLevel().subscribe({ levelLiveData.value = it }, { it.message?.asToast(getApplication()) })
    }

    @SuppressLint("CheckResult")
    fun cancelAccount() {
        repo.cancelAccount().withShowLoading(this).subscribe({ cancelledLiveData.value = Unit }, { it.message?.asToast(getApplication()) })
    }
}
