/*
 * Provides a base fragment for home-page tabs that show a refreshable list of live rooms, with
 * each subclass supplying the adapter, the list type and the view used for shared-element
 * transitions. initData must create the adapter before initView hands it to a SmartRefreshHelper,
 * whose refresh action calls lazyFetcher to ask the view model for the list. The view model
 * answers through LiveData observers, which feed the helper and close the loading dialog. An item
 * tap goes to the view model's enterLive; its later emissions open the viewer room through
 * gotoRoom, show a prohibit dialog or ask for secret-room input.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElements
import com.hw.ycshareelement.transition.ShareElementInfo
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ShareContentInfo
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.LoadingDialog
import com.talbevia.live.R
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*
import java.util.ArrayList

abstract class BaseHomeSubPage<T : HomeSubPageViewModel> : BaseLazyLoadFragment<T>(),
    IShareElements {

    abstract fun setPageTag(pageTag: String)

    /**
     * Assigned only in initView, and the list observers call it, so list results must not arrive
     * before initView has run.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<LiveModel>
    private lateinit var adapter: BaseQuickAdapter<LiveModel, BaseViewHolder>
    /**
     * True only until the first success or error response, so only the first fetch shows the
     * blocking loading dialog; later refreshes and reload calls do not.
     */
    private var showLoading = true
    private val permissions = mutableListOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    interface RefreshListener {
        fun onNotAtTop(notAtTop: Boolean)
    }
    /**
     * Told on every scroll whether the list has moved away from its first item.
     */
    var refreshListener: RefreshListener? = null

    fun setNonNullRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>
    abstract fun getShareView(liveModel: LiveModel): View?
    open var selectedModel: LiveModel? = null
    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun getFromType(): String
    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    override fun initData(argments: Bundle?) {
        adapter = createAdapter()
        // Load-more is turned off, so the whole list arrives in one loadLiveList call per refresh.
        adapter.setEnableLoadMore(false)

    }

    override fun initView(rootView: View?) {
        // The refresh callback re-runs lazyFetcher(null), so a pull-to-refresh reloads through the
        // same view model path as the first lazy load.
        smartRefreshHelper = SmartRefreshHelper(
            adapter,
            recycler_view,
            refresh_layout,
            emptyView,
            0,
            0,
            false
        ) { lazyFetcher(null) }
        adapter.setOnItemClickListener { _, _, position ->
            val liveModel = adapter.data[position] as LiveModel
            // Taps are gated only when isXBCharge is true and isReCharge is false. In that case a
            // non-manager tapping position 0 or 1 gets FirstChargeDialog instead of entering,
            // while position 2 still calls enterLive. Every other combination enters directly.
            // getUserInfo() must not be null here.
            if (ConstantCacha.isXBCharge && !ConstantCacha.isReCharge){
                if (!UserInfoManager.getUserInfo()!!.isManager()){
                    if (position == 0 || position == 1){
                        val mDialog = FirstChargeDialog()
                        mDialog.show(fragmentManager!!)
                    }else{
                        (viewModel as HomeSubPageViewModel).enterLive(liveModel)
                    }
                }else{
                    (viewModel as HomeSubPageViewModel).enterLive(liveModel)
                }
            }else{
                (viewModel as HomeSubPageViewModel).enterLive(liveModel)
            }
        }
        recycler_view.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // getChildAt(0) is the first attached child, so a partly scrolled-off first row
                // still counts as the top. For example, a first child at adapter position 3
                // reports true. With no children, nothing is reported.
                val firstView = recyclerView.layoutManager?.getChildAt(0)
                if (firstView != null) {
                    val firstVisibleItem = recyclerView.layoutManager?.getPosition(firstView)
                    refreshListener?.onNotAtTop(firstVisibleItem==null || firstVisibleItem != 0)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

        })

        // The start-live button is made visible, but its click only shows a toast and opens no
        // room.
        tv_startlive.visibility = View.VISIBLE
        tv_startlive.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ToastUtil.show(AppCache.getContext(),getString(R.string.start_live_to_connect_service))
            }

        })
    }

    /**
     * Opens the broadcaster live room when audio and camera permissions are granted.
     */
    private fun checkPermissions() {
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openLiveRoom()
        } else {

            ToastUtil.show(AppCache.getContext(),resources.getString(R.string.permission_tip))
        }
    }
    private fun openLiveRoom(){
        val roomId=UserInfoManager.getUserId()
        val postcard = ARouter.getInstance().build("/liveroom/LiverLiveRoomActivity").withString("roomId",roomId.toString())
        PRouter.navigate(context, postcard)
    }
    private fun showProhibitDialog() {
        CommonTipDialog.TipBuild()
            .setTittle(activity!!.getString(R.string.dailog_prohibit_goin))
            .setContent(activity!!.getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build().show(supportFM)
    }

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // The dialog is skipped once showLoading is false, so a pull-to-refresh relies on the
        // refresh layout's own indicator.
        if (showLoading) {
            LoadingDialog.getInstance().showLoadingDialog(activity,"")
        }
        viewModel.loadLiveList(getFromType())
    }

    override fun observeLiveData() {
        viewModel.apply {
            // Success and error both clear showLoading and cancel the dialog, so a failed first
            // load does not leave the dialog on screen.
            anchorLiveData.observe(this@BaseHomeSubPage, Observer { list ->
                smartRefreshHelper.onFetchDataFinish(list)
                showLoading = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            })

            anchorErrorLiveData.observe(this@BaseHomeSubPage, Observer {
                smartRefreshHelper.onFetchDataError()
                showLoading = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            })

            // Null emissions are ignored, so only a real EnterRoomWrap leads to navigation.
            entenModelLiveData.observe(this@BaseHomeSubPage, Observer { entenModel ->
                entenModel?.let {
                    gotoRoom(it)
                }
            })

            blackDialogLiveData.observe(this@BaseHomeSubPage, Observer {
                showProhibitDialog()
            })

            showSecretDialogLiveModel.observe(this@BaseHomeSubPage, Observer {
                it?.let {
                    showSecretDialog(it)
                }
            })
        }
    }


    open fun reload() {
        lazyFetcher(null)
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        supportFM?.let {
            val dialog = SecretDialog()
            // Only a String payload from the positive click is forwarded to enterRoom together
            // with the tapped model; a payload of any other type does nothing.
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    if (data is String)
                        (viewModel as HomeSubPageViewModel).enterRoom(liveModel, data)
                }
            })
            dialog.show(it)
        }
    }

    open fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // A copy of the adapter's current items is sent under ROOM_LIST, so the viewer room
        // receives the whole list alongside the chosen room.
        val liveList = ArrayList<Any>(adapter.data)
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", getFromType())
            .withSerializable("ROOM_LIST", liveList)

        // The shared-element setup is added only when the subclass returns a view for this model.
        // selectedModel is set first so that b() can find that view during the transition.
        if (getShareView(data.liveModel) != null){
            selectedModel = data.liveModel
            postcard.b(YcShareElement.a(activity!!, this@BaseHomeSubPage))
                .d(123)
        }

        PRouter.navigate(context, postcard,object : PRouterCallBack{
            override fun a(type: PRouterCallBack.TYPE?, msg: String?) {
                LogUtil.d(msg)
            }

            override fun onSuccess() {
            }

        })
    }


    override fun b() = selectedModel?.let {
        // Returns null when selectedModel is null, an empty array when the subclass has no view
        // for it, and otherwise one ShareContentInfo pairing the view with the model.
        val shareView = getShareView(it) ?: return@let arrayOf<ShareContentInfo>()
        arrayOf(
            ShareContentInfo(shareView, it)
        )
    }


    override fun scrollToSharedElement(shareElementInfo: ShareElementInfo<*>) {
        scrollToSharedItem(shareElementInfo)
    }

    fun scrollToSharedItem(shareElementInfo: ShareElementInfo<*>) {
        //查找到选中项
        val sharedModel = shareElementInfo.data as LiveModel
        selectedModel = sharedModel
        // Items are matched by cover equality, and the last match wins. If no cover matches, the
        // index stays -1 when it is passed to scrollToPosition.
        var index = -1
        adapter.data.forEachIndexed { i: Int, liveModel: LiveModel ->
            if (liveModel.cover == sharedModel.cover) {
                index = i
            }
        }

        recycler_view.layoutManager!!.scrollToPosition(index)
    }
}
