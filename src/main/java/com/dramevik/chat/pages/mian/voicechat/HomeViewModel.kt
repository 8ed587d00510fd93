/*
 * Loads home-screen data through HttpAction and publishes each result to a MutableLiveData field
 * that the UI can observe. Each fetch wraps its callback in an HttpVmMonitor built with either a
 * target class or a list type. The paged list fetches also pass a second lambda that publishes
 * null. Two private fields hold the latest order entry and count, shared by fetchOrderInfo and
 * refreshOrderCount. refreshData starts three independent requests, and their callbacks may arrive
 * in any order.
 */
package com.dramevik.chat.pages.mian.voicechat

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.helper.ImMannager
import com.galmeto.base.bean.BannerModel
import com.dramevik.chat.model.GirlsModel
import com.dramevik.chat.model.OrderEntryModel
import com.dramevik.chat.model.ShowFirstRecharge
import com.dramevik.chat.model.TopSelectResult
import com.dramevik.chat.model.UserInfo
import com.dramevik.chat.model.UsersModel

public class HomeViewModel(application: Application): BaseViewModel(application) {
    /**
     * Holds the last non-null entry from fetchOrderInfo; it stays null until such a response
     * arrives.
     */
    private var orderEntry: OrderEntryModel? = null
    /**
     * Holds the count last posted to tvGrabCountLiveData, whether it came from the server or from
     * a local increment.
     */
    private var orderCount = 0

    fun setOrderEntry(entry: OrderEntryModel?) { orderEntry = entry }
    fun setOrderCount(count: Int) { orderCount = count }

    fun fetchUserInfo() {
        // A null item is ignored. Otherwise the item goes to userCenterLiveData, UserInfoMannager
        // and the IM nickname and avatar.
        HttpAction.getInstance().fetchMyList(HttpVmMonitor<UserInfo>(UserInfo::class.java, { item ->
            item ?: return@HttpVmMonitor
            userCenterLiveData.value = item
            UserInfoMannager.setUserInfo(item)
            run {
                ImMannager.getInstance().setNickName(item.nickname)
                ImMannager.getInstance().setProfileImage(item.avatar)
            }
        }))
    }

    fun fetchBanners() {
        HttpAction.getInstance().fetchBanner(HttpVmMonitor<List<BannerModel>>(HttpVmMonitor.listType(BannerModel::class.java), { list ->
            bannerListLiveData.value = list
        }))
    }

    fun getOrderEntry(): OrderEntryModel? { return orderEntry }

    /**
     * The user's role picks both the request type and the response field used for the count.
     * isSpecialType is checked again when the response arrives.
     */
    fun fetchOrderInfo() {
        // Anchors see published orders, users see free anchors
        HttpAction.getInstance().fetchByType(if (UserInfoMannager.isSpecialType()) "anchor" else "user",
            HttpVmMonitor<OrderEntryModel>(OrderEntryModel::class.java, { item ->
            item ?: return@HttpVmMonitor
            setOrderEntry(item)
            // For example, a special-type user with pubOrderNums 3 gets orderCount 3, and 3 is
            // posted.
            if (UserInfoMannager.isSpecialType()) {
                setOrderCount(item.pubOrderNums)
                tvGrabCountLiveData.value = item.pubOrderNums
            } else {
                setOrderCount(item.freeAnchorNum)
                tvGrabCountLiveData.value = item.freeAnchorNum
            }
        }))
    }

    /**
     * Bumps the shown count at once, so 4 becomes 5, before fetchOrderInfo replaces it with the
     * server value on response.
     */
    fun refreshOrderCount() {
        orderCount++
        tvGrabCountLiveData.value = orderCount
        fetchOrderInfo()
    }

    fun fetchShowFirstRecharge() {
        // A null item posts null, so observers of isShowFirstRecharge must allow a null Boolean.
        HttpAction.getInstance().fetchQb(HttpVmMonitor<ShowFirstRecharge>(ShowFirstRecharge::class.java, { item ->
            isShowFirstRecharge.value = item?.isIs_show
        }))
    }


    fun refreshData() {
        fetchOrderInfo()
        fetchShowFirstRecharge()
        fetchUserInfo()
    }

    fun fetchPage(type: Int, page: Int) {
        // Types 5 and 6 return users instead of the home item list
        if (type == 5 || type == 6) {
            // Types 5 and 6 share this monitor. Its second lambda clears userLiveData to null.
            val httpResult = HttpVmMonitor<List<UsersModel>>(
                HttpVmMonitor.listType(UsersModel::class.java),
                { users -> userLiveData.value = users },
                { userLiveData.value = null }
            )
            if (type == 5) {
                // For type 5, page is not used and an empty search string is sent.
                HttpAction.getInstance().searchSomething("", httpResult)
            } else {
                HttpAction.getInstance().fetchAnchorPage(UserInfoMannager.getUserId(), page, httpResult)
            }
        } else {
            // Any other type is sent as a string key, so type 2 requests "2". The page value is
            // not used on this path.
            val listIndex = type
            val httpResult = HttpVmMonitor<List<GirlsModel>>(
                HttpVmMonitor.listType(GirlsModel::class.java),
                { list -> homeItemListLiveData.value = list },
                { homeItemListLiveData.value = null }
            )
            HttpAction.getInstance().fetchSortedList(listIndex.toString(), httpResult)
        }
    }

    fun fetchTopSelect(type: Int, lastId: String) {
        // Only a success lambda is passed here, unlike fetchPage.
        HttpAction.getInstance().fetchCommentPage(type, lastId, HttpVmMonitor<TopSelectResult>(TopSelectResult::class.java, { result ->
            topSelectLiveData.value = result
        }))
    }

    /**
     * Each LiveData is created lazily on first access, whether that comes from a fetch callback or
     * an observer.
     */
    val homeItemListLiveData: MutableLiveData<List<GirlsModel>> by lazy { MutableLiveData<List<GirlsModel>>() }

    val bannerListLiveData: MutableLiveData<List<BannerModel>> by lazy { MutableLiveData<List<BannerModel>>() }

    val userLiveData: MutableLiveData<List<UsersModel>> by lazy { MutableLiveData<List<UsersModel>>() }

    val tvGrabCountLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val isShowFirstRecharge: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val isFollowLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val cancelFollowLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val userCenterLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }

    val isMeDistrubeLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val topSelectLiveData: MutableLiveData<TopSelectResult> by lazy { MutableLiveData<TopSelectResult>() }
}
