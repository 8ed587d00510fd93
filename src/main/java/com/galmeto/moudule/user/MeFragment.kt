package com.galmeto.moudule.user

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.fansrank.MyFansRankActivity

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 个人中心首页
 */
class MeFragment : BaseFragment<MeViewModel>() {

    var label = "" //标签
    /**
     * Assigned near the end of initView and filled in updateUserInfo, so initView must run before
     * updateUserInfo reaches a non-null invester list, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rankTopAdapter: MyRankTopAdapter

    /**
     * Two observers. The user-info result only triggers a redraw, because updateUserInfo reads its
     * data from UserInfoManager rather than from the emitted value. The disturbance result updates
     * the locally cached login model.
     */
    override fun observeLiveData() {
        viewModel.getUserInfoLiveData().observe(this, { userInfo ->
            if (userInfo != null)
                updateUserInfo()
        })

        viewModel.getSetDisturbanceLiveData().observe(this, {
            // Success is judged from the text of the response, so any result whose toString()
            // contains "200" counts as success.
            if (it.toString().contains("200")) {
                UserInfoManager.getLoginModel()?.let { loginModel ->
                    loginModel.is_disturbance =
                        if (loginModel.is_disturbance == 1) {
                            0
                        } else {
                            1
                        }
                }
            }
        })
    }

    /**
     * Fetches the user info again on every resume. The result arrives through the observer in
     * observeLiveData, which redraws the page.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo()
    }

    /**
     * Public entry point that starts the same request as onResume.
     */
    fun refreshData() {
        viewModel.getUserInfo()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Sets role-based visibility, the switch's starting state and every click target, then the
     * ranking list. Each lookup goes through requireView(), which throws IllegalStateException if
     * the fragment has no view yet.
     */
    override fun initView(rootView: View?) {
        if (UserInfoManager.isLiver()) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_otherinfo)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_otherinfo)
                .visibility = View.GONE
        }
        // This section uses its own role check, so it can be visible or hidden independently of
        // cl_otherinfo and clDontDistrub.
        if (UserInfoManager.isPeiliaoOrAllLiver()) {
            requireView().findViewById<ConstraintLayout>(R.id.clPeiliaoData)
                .visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clPeiliaoData)
                .visibility = View.GONE
        }

        // Uses the same isLiver() check as cl_otherinfo but inverts it, so exactly one of
        // cl_otherinfo and clDontDistrub is visible.
        if (UserInfoManager.isLiver()) {
            requireView().findViewById<ConstraintLayout>(R.id.clDontDistrub)
                .visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clDontDistrub)
                .visibility = View.VISIBLE
        }

        // The starting state is set before the listener below is attached, so this assignment does
        // not send a setDisturbance request. If the login model is null, the switch keeps its
        // layout default.
        UserInfoManager.getLoginModel()?.let {
            requireView().findViewById<Switch>(R.id.switcher).isChecked = it.is_disturbance == 1
        }

        // Each toggle by the user sends 1 (checked) or 0 (unchecked). The cached flag changes only
        // when the observer sees a successful response.
        requireView().findViewById<Switch>(R.id.switcher)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.setDisturbance(if (isChecked) 1 else 0)
            }
        // The avatar, edit icon, name and signature all open the same edit screen, passing the
        // current user id as the int extra "uid".
        requireView().findViewById<CircleImageView>(R.id.ivUserAvatar).setOnClickListener {
            //头像
            ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.getUserId())
                .also { postCard ->
                    PRouter.navigate(context, postCard)
                }
        }

        requireView().findViewById<ImageView>(R.id.ivEditUserInfo).setOnClickListener {
            //编辑资料
            ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.getUserId())
                .also { postCard ->
                    PRouter.navigate(context, postCard)
                }
        }

        requireView().findViewById<TextView>(R.id.tvUserName).setOnClickListener {
            //姓名
            ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.getUserId())
                .also { postCard ->
                    PRouter.navigate(context, postCard)
                }
        }

        requireView().findViewById<TextView>(R.id.tvUserSign).setOnClickListener {
            //签名
            ARouter.getInstance().build("/userCenter/UserInfoEditActivity").withInt("uid", UserInfoManager.getUserId())
                .also { postCard ->
                    PRouter.navigate(context, postCard)
                }
        }
        // Web pages are opened through the generic "/web/web" route, which receives a
        // WebTransportModel holding the url and title under the key "web_url_model".
        requireView().findViewById<ConstraintLayout>(R.id.clPeiliaoData).setOnClickListener {
            //陪聊数据
            WebTransportModel().apply {
                url = WebUrlConfig.PEILIAO_DATA
                title = getString(R.string.peiliao_data)
            }.also { model ->
                ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
                    .also { postCard ->
                        PRouter.navigate(context, postCard)
                    }
            }
        }

        // Follow label and count pass type 1, and the fans label and count pass type 0, to the
        // same list screen.
        requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener {
            //关注文字
            openFollowList(1)
        }
        requireView().findViewById<TextView>(R.id.tvFollowNumber).setOnClickListener {
            //关注数据
            openFollowList(1)
        }
        requireView().findViewById<TextView>(R.id.tvFans).setOnClickListener {
            //粉丝文字
            openFollowList(0)
        }

        requireView().findViewById<TextView>(R.id.tvFansNumber).setOnClickListener {
            //粉丝数据
            openFollowList(0)
        }

        // A statistics request with "3" and a page code is sent, and the ranking page opens
        // without waiting for it. The empty subscribe() discards the result and any error.
        // context!! throws if the fragment is detached.
        requireView().findViewById<ConstraintLayout>(R.id.clFansRank).setOnClickListener {
            //粉丝贡献值
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "fsphb").subscribe()
            var intent = Intent()
            intent.setClass(context!!, MyFansRankActivity::class.java)
            startActivity(intent)
        }

        // Common users go to a wallet web page. Every other role records a statistic with "wdqb"
        // and opens the native wallet route.
        requireView().findViewById<TextView>(R.id.ivWallet).setOnClickListener {
            //我的钱包
            if (UserInfoManager.isCommonUser()) { //普通用户跳转钱包，直接跳网页
                WebTransportModel().apply {
                    setUrl(WebUrlConfig.PAY_PAL)
                    setTitle(getString(R.string.my_wallet))
                }.also { model ->
                    ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
                        .also { postCard ->
                            PRouter.navigate(context, postCard)
                        }
                }
            } else { //主播跳转我的钱包
                ReposityManager.getInstance().getRepository(UserReposity::class.java)
                    .liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb").subscribe()

                PRouter.navigateByPath(context, "/userCenter/myWallet")
            }

        }
        // The level, customer service, settings and room-manager entries follow the same pattern:
        // they log a statistic with their own code and then navigate.
        requireView().findViewById<ConstraintLayout>(R.id.clMyLevel).setOnClickListener {
            //我的等级
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wddj").subscribe()
            PRouter.navigateByPath(context, "/userCenter/userLevel")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clCustomer).setOnClickListener {
            //联系客服
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf").subscribe()
            // The customer service screen is opened with the application context, not the
            // fragment's context.
            CustomerserviceManager.getInstance()
                .openCustomerService(BaseApplication.getInstance().applicationContext, CustomServiceInfo.getInfo())

        }
        requireView().findViewById<ConstraintLayout>(R.id.clSetting).setOnClickListener {
            //设置
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "sz").subscribe()
            PRouter.navigateByPath(context, "/userCenter/setting")
        }
        requireView().findViewById<ConstraintLayout>(R.id.clRoomManager).setOnClickListener {
            //房间管理
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "zbjgl").subscribe()
            PRouter.navigateByPath(context, "/userCenter/roomManager")
        }
        // Password change navigates directly and logs no statistic.
        requireView().findViewById<ConstraintLayout>(R.id.clModifyPwd).setOnClickListener {
            //修改密码
            PRouter.navigateByPath(context, "/userCenter/modifyPwd")
        }

        // Closing the phone-binding tip first asks for confirmation. Only a positive click stores
        // "hasTipBind" = true, which stops updateUserInfo from showing the tip again, and hides
        // the tip at once. Cancelling changes nothing.
        requireView().findViewById<ImageView>(R.id.ivBIndClose).setOnClickListener {
            //关闭手机绑定提示
            var dialog = CommonTipDialog.TipBuild()
                .isNeedCancelBtn(true)
                .setTittle("提示")
                .setContent("不显示此消息")
                .setListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        SpUtil.getInstance(SPConstant.AppConfig.spName).putBoolean("hasTipBind", true)
                        requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility =
                            View.GONE
                    }
                })
                .build()
            dialog.show(supportFM)
        }
        // Album and video use the same route and differ only in mediaType ("photo" or "video").
        // Here uid is passed as a String, while the edit screen receives it as an Int.
        requireView().findViewById<TextView>(R.id.me_album).setOnClickListener() {
            //我的相册
            ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", UserInfoManager.getUserId().toString())
                .withString("mediaType", "photo").also { postCard ->
                    PRouter.navigate(activity, postCard)
                }
        }

        requireView().findViewById<TextView>(R.id.me_video).setOnClickListener() {
            //我的视频

            ARouter.getInstance().build("/userCenter/AlbumActivity")
                .withString("uid", UserInfoManager.getUserId().toString())
                .withString("mediaType", "video").also { postCard ->
                    PRouter.navigate(activity, postCard)
                }
        }

        // The circle screen receives the user's own id as the int extra "targetUid".
        requireView().findViewById<TextView>(R.id.me_orz).setOnClickListener() {
            //朋友圈

            ARouter.getInstance().build("/userCenter/circle")
                .withInt("targetUid", UserInfoManager.getUserId()).also { postCard ->
                    PRouter.navigate(activity, postCard)
                }
        }
        /**
         * 贡献值 排行
         */
        val topManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // A horizontal, non-reversed list. The adapter created here is the one updateUserInfo
        // fills with the invester data.
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank).layoutManager = topManager
        rankTopAdapter = MyRankTopAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcyFansRank).adapter = rankTopAdapter
    }

    override fun initData(argments: Bundle?) {
    }

    /**
     * type decides which list the FansFollow screen shows; callers in this class pass 1 for
     * follows and 0 for fans.
     */
    private fun openFollowList(type: Int) {
        ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type).also { postcard ->
            PRouter.navigate(context, postcard)
        }
    }

    /**
     * Opens the VipNobleActivity route with the int extra "type" set to 5.
     */
    private fun openVipNoble() {
        ARouter.getInstance()
            .build("/userCenter/VipNobleActivity")
            .withInt("type", 5)
            .also { postCard ->
                PRouter.navigate(context, postCard)
            }
    }

    /**
     * Builds a web model for the coin page and opens it through the same "/web/web" route as the
     * other web entries.
     */
    private fun openCoinPage() {
        WebTransportModel().apply {
            setUrl(WebUrlConfig.GET_COIN)  //跳获取金币页
            setTitle("领取金币")
        }.also { model ->
            ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
                .also { postCard -> PRouter.navigate(activity, postCard) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Redraws from the cached user info. If that cache is null, the whole profile block is
     * skipped, but the binding-tip check below still runs. The font is loaded from assets again on
     * every call, and mContext!! throws when it is null.
     */
    fun updateUserInfo() {
        UserInfoManager.getUserInfo()?.let {

            val typeface: Typeface = Typeface.createFromAsset(
                mContext!!.assets,
                "DINCond-Bold.otf"
            )
            requireView().findViewById<TextView>(R.id.tvFollowNumber).typeface = typeface
            requireView().findViewById<TextView>(R.id.tvFansNumber).typeface = typeface

            requireView().findViewById<TextView>(R.id.tvUserName).text = it.nickname
            // The id is shown with an "ID:" prefix, for example uid 1024 appears as "ID:1024".
            requireView().findViewById<TextView>(R.id.tvUserID).text = "ID:${it.uid}"
            requireView().findViewById<TextView>(R.id.tvFollowNumber).text = it.concern

            requireView().findViewById<TextView>(R.id.tvFansNumber).text = it.fans
            // The list is copied into a new ArrayList before it is handed to the adapter. A null
            // invester leaves the previous ranking on screen.
            it.invester?.let {
                rankTopAdapter.setNewData(ArrayList(it))
            }

            if (it.isIs_agent) {
                requireView().findViewById<ImageView>(R.id.ivAgent).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.ivAgent).visibility = View.GONE
            }
            ImageLoader.with(context)
                .load(it.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(requireView().findViewById<CircleImageView>(R.id.ivUserAvatar))

            // The medal image is drawn over the avatar. TextUtils.isEmpty treats both null and ""
            // as empty, and either hides the overlay.
            var medalsBean = it.medals
            medalsBean.let {
                val img = it.img
                if (TextUtils.isEmpty(img)) {
                    requireView().findViewById<ImageView>(R.id.ivAvatarMask).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivAvatarMask).visibility =
                        View.VISIBLE
                    ImageLoader.with(context)
                        .load(img)
                        .into(requireView().findViewById<ImageView>(R.id.ivAvatarMask))
                }
            }
        }
        // Runs only until the user dismisses the tip. The tip is shown when no cellphone is
        // cached, and also when the user info itself is null. Once "hasTipBind" is true, this
        // block stops running and the tip keeps the visibility it already has.
        if (!SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)) {
            if (UserInfoManager.getUserInfo()?.cellphone == null) {
                requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clTipBind).visibility = View.GONE
            }
        }

    }

    /**
     * Redraws when a pager makes the page visible. updateUserInfo uses requireView(), so this path
     * needs the view to exist already.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            updateUserInfo()
        }
    }

    /**
     * Fills the page from cached data straight away, before the request started in onResume
     * returns.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        updateUserInfo()
    }

}
