/*
 * Shows a message-list header with four tappable entries (official notices, likes, orders and
 * customer service) and badge views that the host toggles. Every constructor ends in the
 * three-argument one, which inflates the layout and wires the taps, so the synthetic view
 * references work once construction is done. loadOfficialNotice queries official notices; when at
 * least one comes back, it refreshes the official badge half a second later from the locally kept
 * unread count. showLikeCount and showOrderCount only reveal their badges, and tapping an entry
 * hides that entry's badge.
 */
package com.dramevik.chat.pages.im.msg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.gson.reflect.TypeToken
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.SystemmsgModel
import com.dramevik.chat.model.base.CommonListResult
import com.dramevik.chat.pages.im.OfficialNoticeActivity
import com.dramevik.chat.pages.im.like.LikeMsgActivity
import com.dramevik.chat.pages.order.LiverOrderMsgActivity
import com.dramevik.chat.pages.order.ViewerOrderMsgActivity
import com.quararen.json.JsonUtil
import com.dramevik.chat.utils.SystemMsgUnReadUtil
import com.galmeto.base.utils.Utility
import com.will.web.handle.HttpBusinessCallback
import kotlinx.android.synthetic.main.fragment_msg_header.view.*

class MsgHeaderView : FrameLayout {

    constructor (context: Context): this(context,null)

    constructor (context: Context, attrs: AttributeSet?): this(context, attrs,0)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        // Inflating with attachToRoot false and then calling addView nests the layout under this
        // FrameLayout. The synthetic ids below resolve against this view, so this line must run
        // first.
        addView(LayoutInflater.from(context).inflate(R.layout.fragment_msg_header, this, false))
        llOfficial.setOnClickListener { OfficialNoticeActivity.start(context);tvOfficialCount.visibility=View.GONE }
        llLike.setOnClickListener { LikeMsgActivity.start(context);tvLikeCount.visibility=View.GONE }
        // Users for whom isSpecialType is true get the liver order screen; all others get the
        // viewer one.
        llOrder.setOnClickListener {
            if (UserInfoMannager.isSpecialType())
                LiverOrderMsgActivity.start(context)
            else
                ViewerOrderMsgActivity.start(context);tvOrderCount.visibility=View.GONE }
        llCustom.setOnClickListener {
            // Passes the current user's id, nickname and avatar, an empty string, a fixed title,
            // the device model joined with the system version, and a platform and channel label
            // built from AppConfig.
            CustomerserviceManager.getInstance().openChat(context.applicationContext,
                    UserInfoMannager.getUserId(),
                    UserInfoMannager.getNickname(),
                    UserInfoMannager.getAvatar(),
                    "", "官方客服",
                    Utility.getDeviceModel() + Utility.getSystemVersion(),
                    "平台 " + AppConfig.platform + "渠道 " + AppConfig.channel)
        }
    }

    fun loadOfficialNotice() {
        HttpAction.getInstance().queryCpi(AppConfig.officialNoticeKey, "-1", object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                // A null parse, a non-success code, null data or an empty list all leave the badge
                // untouched.
                JsonUtil.getInstance().fromJson<CommonListResult<SystemmsgModel>>(response, object : TypeToken<CommonListResult<SystemmsgModel>>() {}.type)
                        ?.run {
                            if (HttpFunction.isSuccessCode(code)) {
                                data?.let {
                                    if (it.isNotEmpty()) {
                                        // The refresh runs on this view's handler 500 ms later.
                                        // The badge state comes from SystemMsgUnReadUtil, not from
                                        // the fetched list.
                                        postDelayed({
                                            val msg = it[0].title
                                            refreshOfficialCount()
                                        }, 500)
                                    }
                                }
                            }
                        }
            }
        })
    }

    fun showLikeCount(){
        tvLikeCount.visibility = View.VISIBLE
    }

    fun showOrderCount() {
        tvOrderCount.visibility = View.VISIBLE
    }

    fun refreshOfficialCount(){
        // The badge shows only when the stored count is above zero; for example 3 shows it and 0
        // hides it.
        val unReadCount = SystemMsgUnReadUtil.getUnreadCount()
        // When the synthetic lookup finds no view, the update is skipped.
        if (tvOfficialCount != null) {
            if (unReadCount > 0) {
                tvOfficialCount.visibility = View.VISIBLE
            } else {
                tvOfficialCount.visibility = View.GONE
            }
        }
    }

    //刷新官方通知信息
    fun setOfficeMsg(msg: String) {
        refreshOfficialCount()
    }
}
