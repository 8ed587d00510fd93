/*
 * Shows a pull-to-refresh list of nearby users as one page of the home screen, built on
 * BaseHomeSubPage and its HomeSubPageViewModel. A fetch starts in lazyFetcher, which shows a
 * loading dialog only on the first load and then requests location permission. Either answer asks
 * the view model for the list, and observeLiveData hands each result to the refresh helper.
 * Tapping a row can open a profile, ask the view model to enter a live room, or start a private
 * chat through a repository call. Those chat subscriptions live in a container that is cleared
 * with the view. Opening a room passes the whole list to the room screen, and shared-element
 * transitions match rows to rooms by their cover.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FollowPlayingAdapter
import com.talbevia.live.activity.main.homepage.adapter.NearbyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.Serializable

class NearbyFragment : BaseHomeSubPage<HomeSubPageViewModel>() {
    private lateinit var playingAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    private lateinit var nearbyAdapter: NearbyAdapter
    /**
     * True until the first list result arrives. lazyFetcher shows the loading dialog only while it
     * is true, and observeLiveData clears it when closing that dialog, so later refreshes run
     * without a dialog.
     */
    private var firstLoad = true
    private lateinit var refreshHelper: SmartRefreshHelper<NearbyModel>
    /**
     * Holds the private-letter request subscriptions so onDestroyView can cancel them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Requested together through a list iterator; the outcome does not decide whether the list
     * loads.
     */
    private val locationPermissions = mutableListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    override fun setViewData(savedInstanceState: Bundle?) {

    }

    // Loads the list whether or not location permission is granted
    private fun checkPermissions() {
        var permissionHelper: PermissionHelper? = PermissionHelper(this)
        permissionHelper?.request(locationPermissions.listIterator(), object : PermissionCallback {
            override fun onGranted() {
                viewModel.loadLiveList(getFromType())
            }

            override fun onDenied(permission: String, tips: String) {
                viewModel.loadLiveList(getFromType())

            }
        })
    }

    override fun initView(rootView: View?) {
        nearbyAdapter = NearbyAdapter()

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(
                this.context
            )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = nearbyAdapter
        // Ties the adapter, list, refresh layout and empty view together. Its callback reruns
        // lazyFetcher with a null bundle, so a pull to refresh goes through the same permission
        // request and load, without the loading dialog once firstLoad is false.
        refreshHelper = SmartRefreshHelper<NearbyModel>(
            nearbyAdapter,
            requireView().findViewById<RecyclerView>(R.id.recycler_view),
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout),
            requireView().findViewById<CommonEmptyView>(R.id.emptyView),
            0,
            0,
            false,
            { lazyFetcher(null) }

        )

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Takes the adapter position of the first attached child. With no children the
                // value is null, and null != 0 is true, so an empty list is reported as not at
                // top. Example: a first child at position 3 reports true, at position 0 reports
                // false.
                var firstVisibleItemPosition =
                    recyclerView.layoutManager!!.getChildAt(0)?.let {
                        recyclerView.layoutManager!!.getPosition(
                            it
                        )
                    }
                refreshListener?.onNotAtTop(firstVisibleItemPosition != 0)
            }

            override fun onScrollStateChanged(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                newState: Int
            ) {
            }
        })
        // Looks up the model at the clicked position and branches on which child view was tapped.
        nearbyAdapter.setOnItemChildClickListener { _, view, position ->
            nearbyAdapter.data.get(position)?.let {
                when (view.id) {
                    // The avatar opens the user info screen keyed by the row's uid.
                    com.dramevik.chat.R.id.iv_nearby_avatar -> {
                        PRouter.navigate(
                            mContext, ARouter.getInstance()
                                .build("/userCenter/UserInfoActivity")
                                .withString("targetUid", it.uid)
                        )

                    }
                    R.id.tv_nearby_isliving -> {
                        // Only online_live equal to 1 counts as live, and the model is cast to
                        // LiveModel for enterLive. Any other value shows a toast and does not
                        // enter.
                        if (it.online_live == 1) {
                            viewModel.enterLive(it as LiveModel)


                        } else(ToastUtil.show(context, "主播未开播"))

                    }
                    R.id.tv_nearby_personalletter -> {
                        // Asks the room repository about private messaging between the current
                        // user and this uid. The uid goes through toInt, which throws
                        // NumberFormatException for a non-numeric uid before any request is made.
                        // The subscription is kept in disposables so leaving the view cancels it.
                        disposables.add(ReposityManager.getInstance().getRepository(RoomReposity::class.java)
                            .isPrivateMsgAndLinkMac(
                                UserInfoManager.getUserId(), it.uid.toInt(), 1
                            )
                            .subscribe(Consumer<Any> { _ ->
                                ToastUtil.show(
                                    context,
                                    getString(R.string.personal_letter_success)
                                )
                                // On success, a toast is followed by the chat screen, opened with
                                // the row's uid, avatar and nickname.
                                PRouter.navigate(
                                    activity, ARouter.getInstance()
                                        .build("/webrtc/ChatLiveActivity")
                                        .withString("uid", it.uid)
                                        .withString("avatar", it.avatar)
                                        .withString("nickname", it.nickname)
                                )
                            },
                                Consumer<Throwable> { error ->
                                    if (error is RenovaceException) {
                                        // For a RenovaceException, code 401 shows the error text
                                        // and code 400 shows a tip dialog whose positive button
                                        // opens the membership screen. Errors of other types show
                                        // their message as a toast.
                                        when (error.code) {
                                            401 -> ToastUtil.show(context, error.message)
                                            400 -> CommonTipDialog.TipBuild()
                                                .setContent(error.message!!)
                                                .setPositiveText(getString(R.string.string_become_member))
                                                .isNeedCancelBtn(true)
                                                .setListener(object :
                                                    BaseDialogFragment.BaseDialogListener {
                                                    override fun onDialogPositiveClick(
                                                        dialog: DialogFragment,
                                                        tag: Any
                                                    ) {
                                                        PRouter.navigate(
                                                            context,
                                                            ARouter.getInstance().build("/userCenter/VipNobleActivity")
                                                                .withInt(
                                                                    "type",
                                                                    7
                                                                )
                                                        )
                                                    }

                                                    override fun onDialogNegativeClick(
                                                        dialog: DialogFragment,
                                                        tag: Any
                                                    ) {
                                                        super.onDialogNegativeClick(dialog, tag)
                                                    }

                                                    override fun onDismiss(
                                                        dialog: DialogFragment,
                                                        tag: Any
                                                    ) {
                                                        super.onDismiss(dialog, tag)
                                                    }

                                                }).build().show(supportFM)
                                        }
                                    } else
                                        ToastUtil.show(context, error.message)
                                }))


                    }
                }
            }

        }
    }

    /**
     * Called by the base page and again by the refresh helper; the loading dialog appears only
     * before the first result.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        if (firstLoad) {
            LoadingDialog.getInstance().showLoadingDialog(activity, "")
        }
        checkPermissions()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Every result, refreshes included, goes to the refresh helper, which fills the list; the
        // first result also closes the loading dialog.
        viewModel.nearbyLiveData.observe(this, Observer {
            refreshHelper.onFetchDataFinish(it)
            if (firstLoad) {
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        })
    }

    override fun setPageTag(value: String) {

    }

    override fun onDestroyView() {
        // clear, unlike dispose, cancels pending requests but leaves the container usable, so a
        // recreated view can add new subscriptions.
        disposables.clear()
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int = super.requestLayoutId()

    /**
     * This type string is sent with the list request and passed to the room screen as fromType.
     */
    override fun getFromType(): String = "fj"

    /**
     * The base class gets a FollowPlayingAdapter, held in playingAdapter; the rows shown here come
     * from nearbyAdapter instead.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        playingAdapter = FollowPlayingAdapter()
        return playingAdapter
    }

    /**
     * Returns the cardview of the first row whose cover equals the room's cover, or null when no
     * cover matches. Example: covers [a, b, a] and a room cover of a give row 0.
     */
    override fun getShareView(liveModel: LiveModel): View? {
        var data = nearbyAdapter.data
        data.forEachIndexed { index, nearbyModel ->
            if (nearbyModel.cover == liveModel.cover) {
                return nearbyAdapter.getViewByPosition(
                    requireView().findViewById<RecyclerView>(
                        R.id.recycler_view
                    ),
                    index, R.id.cardview
                )
            }
        }
        return null
    }

    override fun gotoRoom(it: HomeSubPageViewModel.EnterRoomWrap) {
        // Casts each row to LiveModel so the room screen receives the whole nearby list as
        // ROOM_LIST alongside the chosen room.
        val data = ArrayList<LiveModel>()
        val list = nearbyAdapter.data
        for (i in list) {
            data.add(i as LiveModel)
        }
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", it.liveModel)
            .withSerializable("entenModel", it.entenModel)
            .withSerializable("fromType", getFromType() as Serializable)
            .withSerializable("ROOM_LIST", data as Serializable)
        // Only when a row with a matching cover yields a view is the room recorded in
        // selectedModel and d(123) applied to the postcard before navigation.
        if (getShareView(it.liveModel) != null) {
            selectedModel = it.liveModel
            postcard.d(123)
        }
        // The success branch does nothing; the a override logs the message it receives.
        PRouter.navigate(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {

            }

            override fun a(
                type: PRouterCallBack.TYPE?,
                message: String?
            ) {
                LogUtil.d(message)
            }

        })
    }
    /**
     * Records the returned room and scrolls the list to its row. The loop never stops early, so
     * the last matching cover wins, and with no match position stays -1. Example: covers [a, b, a]
     * and a room cover of a give position 2.
     */
    override fun scrollToSharedElement(
        shareElementInfo: ShareElementInfo<*>
    ) {
        val data = shareElementInfo.data as LiveModel
        selectedModel = data
        var position = -1
        var list = nearbyAdapter.data
        for ((index, nearbyModel) in list.withIndex()) {
            if (nearbyModel.cover == data.cover) {
                position = index
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager?.scrollToPosition(position)
    }
}
