/*
 * Backs a conversation list screen by gathering private IM conversations, one group (guild)
 * conversation, the latest official message and pending guild applications into separate LiveData
 * holders. registerListeners runs refreshData and then subscribes to IM login and incoming private
 * messages, and removeListeners reverses both subscriptions. Conversations load asynchronously one
 * by one and are collected until every callback has arrived, then publishConversations posts the
 * list. Pinned conversation ids live in a set read from shared preferences at construction and
 * written back whenever addTopConv or removeTopConv changes it.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.official.OfficialReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.TIMEXTConvert
import com.galmeto.module.chat.ext.loadConversation
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt

import io.reactivex.Observable
import io.reactivex.functions.Consumer

@NBSInstrumented
class ConversationViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Each LiveData is created only on first access through its getter below.
     */
    private val officialConvLazy = lazy { MutableLiveData<OfficialMsgBean>() }
    private val guildApplyConvLazy = lazy { MutableLiveData<ApplyMemberModel>() }
    private val guildConvLazy = lazy { MutableLiveData<ConversationItem>() }
    private val customConvListLazy = lazy { MutableLiveData<List<ConversationItem>>() }
    private val msgSpLazy = lazy { SpUtil.getInstance(SPConstant.Message.spName) }

    /**
     * When this is non-empty and differs from the current user id, publishConversations pins this
     * peer's private chat and creates it if it is missing.
     */
    var anchorUid: String? = data?.getString("anchorUid")
    private var topConvIds : HashSet<String>

    init {
        // Property initializers and init blocks run in declaration order, so msgSpLazy already
        // exists here; msgSp is only a getter, so its later declaration does not matter.
        topConvIds = msgSp.getStringSet(SPConstant.Message.KEY_CONV_TOP) ?: HashSet<String>()
    }

    val officialConvLiveData: MutableLiveData<OfficialMsgBean>
        get() = officialConvLazy.value

    val guildApplyConvLiveData: MutableLiveData<ApplyMemberModel>
        get() = guildApplyConvLazy.value

    val guildConvLiveData: MutableLiveData<ConversationItem>
        get() = guildConvLazy.value

    val customConvListLiveData: MutableLiveData<List<ConversationItem>>
        get() = customConvListLazy.value

    private val msgSp: SpUtil
        get() = msgSpLazy.value

    /**
     * A successful IM login reloads every data source through refreshData; the error callback does
     * nothing.
     */
    private val loginCallback = object : TIMCallBack {
        override fun onSuccess() {
            refreshData()
        }

        override fun onError(i: Int, s: String?) {
        }
    }

    private val c2cPrivateListener = object : MessageReceiver.C2CPrivateListener {
        override fun receivePrivateMsg(msg: IMMessage<*>?) {
            msg?.let {
                val conv = it.timMessage.conversation
                conv.loadConversation(object : TIMEXTConvert {
                    override fun onConvert(item: ConversationItem?) {
                        // The cast relies on publishConversations having posted an ArrayList; the
                        // same list is changed in place and posted again. If nothing has been
                        // published yet, list is null and the message is dropped.
                        val list = customConvListLiveData.value as ArrayList<ConversationItem>?
                        item?.let {
                            if (list != null) {
                                // replace the existing entry in place, otherwise put the new one on top
                                for (i in list.indices) {
                                    // Matching uses ConversationItem.equals. For example, a match
                                    // at index 3 is replaced at index 3 and keeps its old topType,
                                    // so its pin survives; with no match the item goes to index 0.
                                    if (list[i].equals(it)) {
                                        item.topType = list[i].topType
                                        list.removeAt(i)
                                        list.add(i, item)
                                        customConvListLiveData.value = list
                                        return
                                    }
                                }
                                list.add(0, it)
                                customConvListLiveData.value = list
                            }
                        }
                    }
                })
            }
        }

    }

    private fun refreshData() {
        getOrganizeUserType()
        getLatestOfficialMessage()
        loadConversationList()
    }

    fun loadConversationList() {
        // count increases on every callback, including null items, so the list is still published
        // once the last conversion returns.
        var count = 0
        LogUtil.tag("TestIm").log("getLatestConversationlist")
        val convList = TIMManagerExt.getInstance().getConversationList()
        val convs = ArrayList<ConversationItem>()
        // With no conversations the loop never runs and no callback would fire, so this publishes
        // directly; the anchor chat can still be added.
        if (convList.isEmpty()) publishConversations(convs)
        for (i in convList.indices) {
            convList[i].loadConversation(object : TIMEXTConvert {
                override fun onConvert(item: ConversationItem?) {
                    count++
                    item?.also {
                        if (it.convType == TIMConversationType.C2C) {
                            val convId = it.peer
                            if (topConvIds.contains(convId)) {
                                // Ids saved through addTopConv get topType 1, while the anchor
                                // chat gets 2 in publishConversations.
                                it.topType = 1
                            }
                            LogUtil.log("im-- 获取到了私聊数据" + it.userName)
                            convs.add(it)
                        } else if (it.convType == TIMConversationType.Group) {
                            // The group conversation is always marked 1 and goes to its own
                            // LiveData, not into convs.
                            it.topType = 1
                            LogUtil.log("im-- 获取到了群的数据(公会)" + it.userName)
                            guildConvLiveData.value = it
                        }
                    }

                    LogUtil.log("count-->$count   size-->${convList.size}")
                    // Example: with three conversations, one group and two C2C, the third callback
                    // posts a list of the two private chats.
                    if (count == convList.size) publishConversations(convs)
                }
            })
        }
    }

    /** Pins the anchor's chat when anchorUid is set, then publishes convs. */
    private fun publishConversations(convs: ArrayList<ConversationItem>) {
        // pin the anchor's private conversation, creating it when it does not exist yet
        if (!anchorUid.isNullOrEmpty() && !anchorUid.equals(UserInfoManager.getUserId().toString())){
            var conv: ConversationItem? = null
            // The loop does not stop early, so the last item whose peer matches wins.
            for (i in convs) {
                if (i.peer == anchorUid){
                    conv = i
                }
            }

            if (conv == null) {
                conv = ConversationItem()
                conv.timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, anchorUid)
                conv.timConversationExt = TIMConversationExt(conv.timConversation)
                conv.peer = anchorUid
                // A newly created anchor chat goes to the front of the list.
                convs.add(0,conv)
            }
            conv.topType = 2
        }
        customConvListLiveData.value = convs
    }

    @SuppressLint("CheckResult")
    fun loadGuildApplyList() {
        getRepo(GuildReposity::class.java).getApplyList(UserInfoManager.getUserId())
                .subscribe(Consumer {
                    // When applications exist, the first one carries the total count as
                    // unreadCount, so [a, b, c] posts a with unreadCount 3; an empty result posts
                    // null.
                    var first: ApplyMemberModel? = null
                    if (!it.isEmpty()) {
                        first = it[0]
                        first.unreadCount = it.size
                    }

                    guildApplyConvLiveData.value = first
                })
    }

    @SuppressLint("CheckResult")
    fun getLatestOfficialMessage() {
        // zip pairs the mapped last official message with the unread system message result, and
        // LatestOfficialMessageCombiner builds the bean; any error in either stream posts null
        // instead.
        Observable.zip(getRepo(OfficialReposity::class.java).getOfficialLastMessage(UserInfoManager.getUserId()).map(LatestOfficialMessageMapper()),
                getRepo(OfficialReposity::class.java).getUnReadSystemmsg(UserInfoManager.getUserId()), LatestOfficialMessageCombiner())
                .subscribe(Consumer {
                    officialConvLiveData.value = it
                }, Consumer { officialConvLiveData.value = null })
    }

    /**
     * The OrganizeUserTypeBean value is not read here; the decision rests only on
     * GuildInfoManager.
     */
    private val organizeUserTypeConsumer = Consumer<OrganizeUserTypeBean> {
        // Guild presidents and managers see the applications to join their guild.
        if (GuildInfoManager.isGuildPresident() || GuildInfoManager.isGuildManager()) loadGuildApplyList()
    }

    fun getOrganizeUserType() {
        getRepo(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
                .subscribe(organizeUserTypeConsumer)
    }

    fun removeListeners() {
        IMManager.getInstance().registerLoginCallback(loginCallback, false)
        MessageReceiver.getInstance().removeC2CPrivateListener(c2cPrivateListener)
    }

    fun registerListeners() {
        // Data is loaded once immediately, so the screen fills even if no login callback follows.
        refreshData()

        // The true flag registers the callback here, and removeListeners passes false to the same
        // call.
        IMManager.getInstance().registerLoginCallback(loginCallback, true)
        MessageReceiver.getInstance().addC2CPrivateListener(c2cPrivateListener)
    }

    fun reloadConversations() {
        loadConversationList()
    }

    fun removeTopConv(convId: String) {
        // Preferences are written only when the set actually changed. Items that are already
        // published keep their topType until the next loadConversationList.
        if (topConvIds.remove(convId)) {
            msgSp.putStringSet(SPConstant.Message.KEY_CONV_TOP,topConvIds)
        }
    }

    fun addTopConv(convId: String) {
        if (topConvIds.add(convId)) {
            msgSp.putStringSet(SPConstant.Message.KEY_CONV_TOP,topConvIds)
        }
    }
}
