/*
 * Builds the user's own profile screen. The header shows the avatar, nickname, ID, fan count, sign
 * and member badge. Below it sits a three-page pager (function, album, video) whose swiping and
 * tab strip are switched off. The header first draws the cached user from UserInfoMannager.
 * fetchMyList runs on every resume and on every visibility change, and its parsed result is posted
 * into userLiveData; the observer then redraws the header and stores the user back. The app bar
 * listener is attached in onResume and detached in onPause, so it only reacts while the fragment
 * is resumed.
 */
package com.dramevik.chat.pages.user.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import android.content.Intent
import com.google.android.material.appbar.AppBarLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.fragment.BaseLazyFragment2
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.UserInfo
import com.galmeto.base.bean.WebTransportModel
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.pages.PictureViewer
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.user.FansOrFollowListActivity
import com.dramevik.chat.pages.user.UserVideoPhotoActivity
import com.dramevik.chat.pages.user.circle.CircleActivity
import com.dramevik.chat.pages.user.profile.ProfileEditActivity
import com.dramevik.chat.utils.DebugLogs
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.quararen.json.JsonUtil
import com.dramevik.chat.utils.SharedPreferencesTool
import com.dramevik.chat.view.PictureDialog
import com.will.web.handle.HttpBusinessCallback
import kotlinx.android.synthetic.main.mine_fragment.*

@NBSInstrumented
class MineFragment : BaseLazyFragment2() {
    // Created on first use. The network callback writes to it with postValue, and observers added
    // here or through observeUserInfo receive the values while this fragment's lifecycle is
    // active.
    private val userLiveData by lazy { MutableLiveData<UserInfo>() }

    //完全折叠时显示顶部 Toolbar
     private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener{appBarLayout, verticalOffset ->
         var offset = Math.abs(verticalOffset * 1.0f)
        // progress runs from 0 when expanded to 1 when fully collapsed. For example, with
        // totalScrollRange 300 an offset of -150 gives 0.5 and the toolbar stays gone, while -300
        // gives 1.0 and shows it. A range of 0 gives NaN, which fails the comparison and hides the
        // toolbar.
        var progress = offset/appBarLayout.totalScrollRange

         // The alpha value is only logged and is never applied to a view.
         DebugLogs.log("appBarLayout:$verticalOffset"+" factor:$progress"+"  alpha:"+progress*255)
         if(progress>=1f){
             mineToolbar.visibility=View.VISIBLE
         }else{
             mineToolbar.visibility=View.GONE
         }
    }

    // The flag is keyed by the current user id, so each account on this device sees the dialog at
    // most once. The flag is written straight after the dialog is shown, whether or not the user
    // taps it.
    private fun showInviteDialogOnce() {
        val key = "SHARED_SHOWED_INVITE"
        val shown = SharedPreferencesTool.getBoolean(
            mContext,
            UserInfoMannager.getUserId(),
            key,
            false
        )
        if (!shown) {
            val inviteDialog = PictureDialog(mContext)
            // Tapping the dialog opens AppConfig.jumpInviteUrl inside WebActivity.
            inviteDialog.setListeer {
                val data = WebTransportModel()
                data.url = AppConfig.jumpInviteUrl
                WebActivity.startWebActivity(mContext, data)
            }
            inviteDialog.showDialog()
            SharedPreferencesTool.putValue(
                mContext,
                UserInfoMannager.getUserId(),
                key,
                true
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Results are forwarded to the pager page currently showing, so a child page that started an
    // activity can handle the reply.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = getCurrentPageFragment()
        fragment?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
         // Views are matched by identity against the synthetic view references, and one branch
         // runs per click.
         if(v==headIv){
             PictureViewer.start(mContext, UserInfoMannager.getAvatar(), "", true)
        }else if(v==ctlMineInfo){
             ProfileEditActivity.start(activity!!)
        }
        else if(v==tvMineCircle){
             CircleActivity.start(mContext,UserInfoMannager.getUserId())
        }else if(v==tvMinePhoto){
             UserVideoPhotoActivity.start(activity!!,"photo",MineAlbumFragment.instance)
        }
        else if(v==tvMineVideos){
             UserVideoPhotoActivity.start(activity!!,"video",MineVideoFragment.instance)
        }
         else if(v==managerBtn){
             // Page 1 opens photo management and page 2 opens video management. Page 0 does
             // nothing, and the button is hidden there anyway.
             if (minePager.currentItem==1){
                 UserVideoPhotoActivity.start(activity!!,"photo",MineAlbumFragment.instance)
             }else if (minePager.currentItem==2){
                 UserVideoPhotoActivity.start(activity!!,"video",MineVideoFragment.instance)
             }
        }
        else if(v ==fansNumTv
                 || v ==fansNumLabel){
             // The fan count and its label both open the same fans list.
             FansOrFollowListActivity.start(activity,"FansListFragment")
        }
    }


    override fun onPause() {
        super.onPause()
        // The synthetic view lookup can yield null when no view exists, so the check avoids a
        // crash when removing the listener.
        if (mineAppbar != null) {
            mineAppbar.removeOnOffsetChangedListener(offsetChangedListener)
        }
    }

    // Removing the listener in onPause prevents the same listener from being added again on every
    // resume.
    override fun onResume() {
        super.onResume()
        //每次fragment可见 更新个人信息
        loadUserInfo()
        if (mineAppbar != null) {
            mineAppbar.addOnOffsetChangedListener(offsetChangedListener)
        }

    }


    private fun loadUserInfo() {
        HttpAction.getInstance().fetchMyList(object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                // The TypeToken keeps the generic UserInfo type through erasure, so the data field
                // is parsed as UserInfo.
                val model = JsonUtil.getInstance().fromJson<CommonParseModel<UserInfo>>(
                    response,
                    object : TypeToken<CommonParseModel<UserInfo>>() {

                    }.type
                )
                model?.apply {
                    // Only success codes update the LiveData. A null parse result or an error code
                    // leaves the displayed user unchanged. postValue delivers the value on the
                    // main thread.
                    if (HttpFunction.isSuccessCode(code)) {
                        userLiveData.postValue(this.data)
                    }
                }
            }

        })
    }



    override fun initPrepare() {
        super.initPrepare()
        val fragments = ArrayList<Fragment>()
        fragments.add(MineFuncFragment())
        fragments.add(MineAlbumFragment())
        fragments.add(MineVideoFragment())
        // List order fixes the page indices 0 function, 1 album and 2 video, which onPageSelected,
        // onClick and createTabView all assume. Keep these in step if pages change.
        minePager.adapter = MinePagerAdapter(childFragmentManager, fragments)
        minePager.currentItem = 0
        // A limit of 3 keeps every page alive, so the tag lookup in getCurrentPageFragment can
        // find any of them.
        minePager.offscreenPageLimit = fragments.size
        minePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Pages 1 and 2 relabel the manage button. Page 0 keeps the old label, but the
            // visibility check hides the button there.
            override fun onPageSelected(position: Int) {
                when (position) {
                    1 -> {
                        managerBtn.text =
                            getString(R.string.manager_photo)
                        updateManagerButtonVisibility()
                    }
                    2 -> {
                        managerBtn.text =
                            getString(R.string.manager_video)
                        updateManagerButtonVisibility()
                    }
                    else -> {
                        updateManagerButtonVisibility()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        mineTab.setupWithViewPager(minePager)
        // The range is inclusive, so it reaches one index past the last tab. getTabAt returns null
        // for that index, and the safe call skips it.
        for (index in 0..mineTab.tabCount){
            mineTab.getTabAt(index)?.customView=createTabView(index)
        }
        headIv.setOnClickListener(this)
        ctlMineInfo.setOnClickListener(this)
        tvMineCircle.setOnClickListener(this)
        managerBtn.setOnClickListener(this)
        tvMineCircle.setOnClickListener(this)
        tvMinePhoto.setOnClickListener(this)
        tvMineVideos.setOnClickListener(this)
        fansNumTv.setOnClickListener(this)
        fansNumLabel.setOnClickListener(this)
        // The function strip is shown only when UserInfoMannager.isSpecialType() is true.
        if (UserInfoMannager.isSpecialType()) {
            ll_mine_function.visibility = View.VISIBLE
        } else {
            ll_mine_function.visibility = View.GONE
        }
        //强制将viewpager 滚动看关闭
        minePager.canScroll = false
        mineTab.visibility = View.GONE

        //初始化传递用户信息过来后，才显示界面
        showUserInfo(UserInfoMannager.getUser())
        // Non-null updates are written back to UserInfoMannager, so later reads of the cached user
        // get the fresh values.
        userLiveData.observe(this, Observer {
            showUserInfo(it)
            if (it != null) UserInfoMannager.setUserInfo(it)
        })

    }

    //用户可见 加载最新用户个人信息
    override fun onUserVisible() {
        // Each time the fragment becomes visible to the user, the profile is refreshed and the
        // one-time invite dialog gets its chance to show.
        super.onUserVisible()
        loadUserInfo()
        showInviteDialogOnce()
    }

    private fun createTabView(position: Int): View {
        val bottomNavigation = layoutInflater.inflate(R.layout.mine_tablayout_item, null)
        val tabIcon = bottomNavigation.findViewById<ImageView>(R.id.ivIcon)
        val tabName = bottomNavigation.findViewById<TextView>(R.id.tvTabName)
        // Positions other than 0 to 2 get empty text and image resource 0.
        tabName.text = when (position) {
            0 -> getString(R.string.fuc)
            1 -> getString(R.string.str_album)
            2 -> getString(R.string.video)
            else -> ""
        }
        tabIcon.setImageResource(when (position) {
            0 -> R.drawable.mine_selector_tab_func_bg
            1 -> R.drawable.mine_selector_tab_album_bg
            2 -> R.drawable.mine_selector_tab_video_bg
            else -> 0
        })
        return bottomNavigation
    }

    private fun getCurrentPageFragment(): Fragment? {
        // FragmentPagerAdapter tags its pages as android:switcher:<pagerId>:<itemId>, and the item
        // id defaults to the position, so this finds the live page. It returns null before the
        // fragment is attached.
        if(isAdded) return childFragmentManager.findFragmentByTag("android:switcher:"+minePager.id+":"+minePager.currentItem)
        return null
    }

    // getItem hands back the same pre-built instances, and the adapter only calls it when no
    // fragment with that page's tag exists yet.
    inner class MinePagerAdapter(
        supportFragmentManager: FragmentManager,
        private val fragments: List<Fragment>
    ) :
        FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

    fun updateManagerButtonVisibility() {
        val fragment = getCurrentPageFragment()
        var isVisibile =false
        // The button shows only on the album or video page, and only when that page's
        // hasPhotos/hasVideos returns true. The function page, or a null fragment, leaves it
        // hidden.
        if(fragment !is MineFuncFragment){
             if (fragment is MineAlbumFragment){
                isVisibile=fragment.hasPhotos()
            }else if(fragment is MineVideoFragment){
                 isVisibile=fragment.hasVideos()
             }
        }
        //如果为假 则自动隐藏按钮
         managerBtn.visibility = if(isVisibile) View.VISIBLE else View.GONE
    }

    // A null user leaves every view as it was.
    private fun showUserInfo(user: UserInfo?) {
        if(user != null){
            GlideHelper.loadAvatar(headIv, user.avatar)
            mineCenterTitleTv.text = user.nickname
            nameTv.text = user.nickname
            noTv.text = "ID " + user.uid
            fansNumTv.text = user.fans.toString() + ""
            desTv.text = user.sign
            // member_level 1 shows the gold badge and 2 shows the platinum badge; any other value
            // hides it.
            val level = user.member_level
            if (level == 1) {
                ivVip.visibility = View.VISIBLE
                ivVip.setImageResource(R.drawable.me_icon_gold_n)
            } else if (level == 2) {
                ivVip.visibility = View.VISIBLE
                ivVip.setImageResource(R.drawable.me_icon_platinum_n)
            } else {
                ivVip.visibility = View.GONE
            }
            //强制将viewpager 滚动看关闭
            minePager.canScroll = false
            mineTab.visibility = View.GONE
        }

    }

    // Lets other code follow profile updates for as long as this fragment's lifecycle is active.
    fun observeUserInfo(observer: Observer<UserInfo>) = userLiveData.observe(this, observer)
}
