/*
 * Abstract chat screen that ties a message list, an input bar, voice recording and gift sending to
 * a view model of type M. setViewData attaches the adapter and input listeners, registers the
 * event bus and asks the view model for initial data, while observeLiveData feeds drafts, history
 * pages, new messages and gift results back into the views. Gift sending spans two steps:
 * onSendGiftClick stores the pending gift in two fields, and the gift-result observer later reads
 * them to send the message and play the animation. onPause saves the draft and cancels recording,
 * and onDestroy removes the forever-observer and releases playback.
 */
package com.galmeto.module.chat

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.quararen.idialog.BaseDialogFragment
import com.quararen.logger.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.permission.PermissionCallback
import com.quararen.toast.ToastUtil
import com.quararen.ut.ClipboardUtil
import com.quararen.widget.PopMenuSupport
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GiftInfo
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.dialog.CommDialog
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GiftInfoMessage
import com.galmeto.chatinput.ChatInputView
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.chatinput.voice.RecorderHelper
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.dialog.CallMemberDialog
import com.galmeto.module.chat.event.EventInvite
import com.galmeto.module.chat.util.BigAnimationUtil
import com.galmeto.module.chat.vh.MsgViewHolderBase
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.TIMElemType
import kotlinx.android.synthetic.main.chat_chat_detail.*
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

/**
 * @describe: 聊天详情界面基类
 */
abstract class BaseChatActivity<M : BaseMessageViewModel> : BaseActivity<M>(), IVoiceRecord,
    ChatInputView.OperateActionClickListener,
    ChatInputView.SendGiftClickListener,
    ChatAdapter.ViewHolderEventListener {

    /**
     * Assigned only in onSendGiftClick and read by the gift-result observer, so a successful gift
     * result must follow a click that took the sending branch.
     */
    private lateinit var gitInfoMesssage: GiftInfoMessage
    private lateinit var giftModel: GiftModel.GrabsBean
    /**
     * Created on first use, which may be the clearCache call in onPause rather than an animation.
     */
    private val bigAnimationFactory by lazy {
        BigAnimationUtil()
    }

    /**
     * Supplied by each subclass and handed to inputView in setViewData; clicks on these actions
     * come back through onOperateActionClick.
     */
    protected abstract val operateActions: MutableList<OperateAction>

    //插入@提及时不再弹出成员选择
    private var isInsertingMention = false

    //匹配光标前的@提及
    private val pattern by lazy {
        // Matches an '@', one or more characters that are neither '@' nor whitespace, then one
        // whitespace character, anchored at the end. "hi @bob " matches "@bob ", but "hi @bob"
        // does not, because the trailing space is missing.
        Pattern.compile("(@[^@\\s]+\\s)$")
    }

    private fun scrollToLatestMessage() {
        // Posting defers the scroll until pending adapter updates are laid out; with an empty list
        // itemCount - 1 is -1, and max clamps it to 0.
        messageRv?.post(Runnable {
            messageRv.smoothScrollToPosition(Math.max(0, mAdapter.itemCount - 1));
        })
    }

    /**
     * 显示金币不足对话框
     */
    private fun showInsufficientCoinsDialog() {
        CommDialog().CommDialog(this, getString(R.string.dialog_title_coins_insufficient),
            getString(R.string.dialog_coins_insufficient_recharge),
            false, R.color.color_ff4444, getString(R.string.dialog_confirm_gorecharge),
            getString(R.string.dialog_btn_cancel), object : CommDialog.Callback {
                override fun onCancel() {

                }

                // Recharge opens only when a login model exists; cancelling does nothing.
                override fun onOK() {
                    if (UserInfoManager.getLoginModel() != null) {
                        RechargeControl.goToRecharge(this@BaseChatActivity, supportFM)
                    }
                }

            })
    }

    private val mAdapter by lazy {
        ChatAdapter().apply {
            // Makes this activity the receiver of onMessageLongClick and onMessageClick from the
            // rows.
            setEventListener(this@BaseChatActivity)
        }
    }

    /**
     * Registered with observeForever, not tied to the lifecycle, so it keeps receiving while
     * paused until onDestroy removes it.
     */
    private val messageObserver = object : Observer<IMMessage<*>> {
        override fun onChanged(t: IMMessage<*>?) {
            if (t == null) {
                return
            }
            // Filtering applies only when the runtime class's simple name is exactly
            // "PrivateChatActivity"; for any other subclass every message is appended. Here a
            // message passes only if its userId is the current user's id or this conversation's
            // peer.
            if (this@BaseChatActivity.javaClass.simpleName == "PrivateChatActivity") {
                if (t.userId.equals(UserInfoManager.getUserId().toString()) ||
                    viewModel.conversationPeer.equals(t.userId)
                ) {
                    //同一个私信会话, 处理完标记一下已读
                    if (t.userId.equals(UserInfoManager.getUserId().toString()) &&
                        (t.timMessage != null) &&
                        (t.timMessage.conversation != null) &&
                        (viewModel.conversationPeer != t.timMessage.conversation.peer)
                    ) {
                        //来自不同会话的消息就不处理
                        return
                    }
                    // A message from the peer is marked read. An own message whose userId is the
                    // current user's id, not the peer, is left unmarked.
                    if (!t.isSelf || viewModel.conversationPeer.equals(t.userId)) {
                        t.setRead();
                    }
                } else {
                    //侦听者与自己不会话, 消息不提醒.
                    return
                }
            }

            mAdapter.addData(t)
            // Timestamps are computed for just the new item, passing false where the history
            // observer passes isFirstFetch.
            mAdapter.markTimeStamps(listOf(t), false, true)
            scrollToLatestMessage()
            //别人发上去的礼物消息,播放礼物动画
            when (t) {
                is GiftInfoMessage -> {
                    // Received gifts animate here; the sender's own gift animates in the
                    // gift-result observer after the send succeeds.
                    if (!t.isSelf) {
                        playBigGift(t.giftInfo.svg)
                    }
                }
            }
        }
    }

    private val recorder by lazy {
        RecorderHelper()
    }

    override fun observeLiveData() {
        viewModel.draftMessageLiveData.observe(this@BaseChatActivity, object : Observer<String> {
            override fun onChanged(msg: String?) {
                // The draft goes through EmotionHelper so saved emoji codes show as images again.
                inputView.setInputText(
                    EmotionHelper.parseEmotions(
                        this@BaseChatActivity,
                        SpannableStringBuilder(msg)
                    )
                )
            }
        })
        viewModel.msgListLiveData.observe(this@BaseChatActivity, object : Observer<List<IMMessage<*>>> {
            override fun onChanged(t: List<IMMessage<*>>?) {
                // Called before the null check so the pull-to-refresh spinner stops even when no
                // page arrives.
                refreshLayout.finishRefresh(true)
                // Read before insertion: an empty adapter means this is the first page. Older
                // pages go in at position 0, and only the first page scrolls to the bottom, so
                // paging back keeps the reading position.
                val isFirstFetch = mAdapter.getMessageCount() == 0
                if (t != null) {
                    mAdapter.addData(0, t)
                    mAdapter.markTimeStamps(t, isFirstFetch, true)
                }
                if (isFirstFetch) {
                    scrollToLatestMessage()
                }
            }
        })
        //收到消息逻辑
        viewModel.newMsgLiveData.observeForever(messageObserver)
        //礼物逻辑
        viewModel.sendGiftBeanMutableLiveData.observe(this@BaseChatActivity, object : Observer<SendGiftBean> {
            override fun onChanged(bean: SendGiftBean?) {
                if (bean != null) {
                    // A non-null dataBean means success: the cached coin balance is updated, the
                    // stored gitInfoMesssage is sent and giftModel's animation plays. A null
                    // dataBean shows the error message instead.
                    if (bean.dataBean != null) {
                        //送礼成功
                        val userInfo = UserInfoManager.getUserInfo()!!
                        userInfo.coin = bean.dataBean!!.remainCoins
                        UserInfoManager.updateUserInfo(userInfo)
                        viewModel.sendMessage(gitInfoMesssage)
                        inputView.setCoins(bean.dataBean!!.remainCoins)
                        playBigGift(giftModel.svga)
                    } else {
                        //送礼失败
                        ToastUtil.show(this@BaseChatActivity, "送禮失敗" + bean.errorMessage)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        // Undoes the forever registration from observeLiveData and the event bus registration from
        // setViewData before super runs.
        viewModel.newMsgLiveData.removeObserver(messageObserver)
        viewModel.onPause()
        unregisterEventBus(this)
        PlayEngine.release()
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(eventInvite: EventInvite) {
        // Status 0 calls onInviteAccepted; any other value calls onInviteCanceled. Both hooks are
        // empty unless a subclass overrides them.
        if (eventInvite.status == 0) {
            onInviteAccepted()
        } else {
            onInviteCanceled()
        }
    }

    open fun onInviteAccepted() {

    }

    open fun onInviteCanceled() {

    }

    override fun onPause() {
        PlayEngine.pause()
        super.onPause()
        bigAnimationFactory.clearCache()
        // The synthetic view is copied and null-checked before use; recording is cancelled and the
        // current text is saved so draftMessageLiveData can restore it.
        val inputView = inputView
        if (inputView != null) {
            inputView.cancelVoiceRecording()
            viewModel.saveDraft(inputView.getInputText())
        }
    }

    override fun requestLayoutId()= R.layout.chat_chat_detail

    override fun setViewData(savedInstanceState: Bundle?) {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            // Pull-to-refresh loads older history; the msgListLiveData observer ends the refresh.
            override fun onRefresh(it: RefreshLayout) {
                viewModel.loadHistoryMessages()
            }
        })

        val layoutManager = LinearLayoutManager(this@BaseChatActivity, LinearLayoutManager.VERTICAL, false)
        messageRv.layoutManager = layoutManager
        messageRv.adapter = mAdapter
        mContainer.setOnClickListener {
            inputView.resetInputPanels()
        }
        messageRv.setOnTouchListener(object : View.OnTouchListener {
            // Returns false so the list still scrolls normally; panels collapse only when the
            // finger lifts.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    LogUtil.debug("messageRv ACTION_UP");
                    val inputView = inputView
                    inputView.resetInputPanels()
                }
                return false
            }
        })

        inputView.setFragmentManager(supportFM)
        inputView.setOperateActions(operateActions)
        inputView.setVoiceRecorder(this@BaseChatActivity)
        inputView.setOperateActionClickListener(this@BaseChatActivity)
        inputView.setSendGiftClickListener(this@BaseChatActivity)
        inputView.setBottomShowListener(object : ChatInputView.OnBottomShowListener {
            override fun onBottomShow(isShow: Boolean) {
                if (isShow) {
                    //键盘导致底部面板弹出（完全显示出来以后），同滑动到底部
                    scrollToLatestMessage()
                }
            }
        })
        //判断是否@
        inputView.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (isInsertingMention) {
                    return
                }
                // Only the newly inserted chunk [start, start + count) is checked, so deletions,
                // whose count is 0, never open the dialog, while pasting "a@b" does.
                text?.subSequence(start, start + count)?.also {
                    if (it.contains("@") == true) {
                        var mCallMemberDialog = CallMemberDialog()
                        mCallMemberDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, t: Any) {
                                if (t is String) {
                                    // Replaces the last character of the inserted chunk with
                                    // "@name ". Typing "@" at index 3 with name "bob" replaces
                                    // index 3 with "@bob ".
                                    text!!.replaceRange(start + count - 1, start + count, "@$t ").apply {
                                        isInsertingMention = true
                                        // The flag is raised while the text is rewritten so the
                                        // watcher ignores the '@' it just inserted, and finally
                                        // lowers it even if setInputText throws.
                                        try {
                                            inputView.setInputText(this)
                                        } finally {
                                            isInsertingMention = false
                                        }
                                        // With count 1 the cursor lands after the trailing space.
                                        // For start 3 and "bob", 3 + 3 + 2 = 8, just past "@bob "
                                        // at indices 3 to 7.
                                        inputView.inputEditText.setSelection(start + t.length + 2)
                                    }
                                }
                                super.onDialogPositiveClick(dialog, t)
                            }
                        })
                        mCallMemberDialog.show(supportFragmentManager)
                    }
                }
            }

        })
        inputView.inputEditText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Acts on ACTION_DOWN only, so each key press is handled once. It also requires
                // selectionStart == selectionEnd, so a selected range is deleted the normal way.
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    //删除时整体删除光标前的@提及
                    val content = inputView.inputEditText.text.toString()
                    val selectIndex = inputView.inputEditText.selectionStart
                    if (selectIndex == inputView.inputEditText.selectionEnd) {
                        val preStr = content.substring(0, selectIndex)
                        val lastStr = content.substring(selectIndex)
                        val matcher = pattern.matcher(preStr)
                        if (matcher.find()) {
                            // The pattern has one group, so groupCount() - 1 is 0 and group(0) is
                            // the whole match. For "hi @bob |x", preStr "hi @bob " loses "@bob ",
                            // the text becomes "hi x" and the cursor goes to 3.
                            val group = matcher.group(matcher.groupCount() - 1)
                            val prex = preStr.removeSuffix(group)
                            val selection = prex.length
                            inputView.setInputText(prex + lastStr)
                            inputView.inputEditText.setSelection(selection)
                            // Consuming the key stops the default delete from also removing one
                            // more character.
                            return@setOnKeyListener true
                        }
                    }
                }
            }
            // Keys that were not handled fall through to the EditText's default behaviour.
            return@setOnKeyListener false
        }
        registerEventBus(this)
        viewModel.onResume()
        viewModel.loadInitialData()
    }

    override fun showRecording() {
        //启动动画
        voiceRecordView.visibility = View.VISIBLE
        // Only drives the recording animation; the recorder itself starts in beginRecording once
        // permission is granted.
        voiceRecordView.startRecording()
    }

    override fun beginRecording() {
        permissionHelper.requestPermissions(
            setOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ), object : PermissionCallback {
                override fun onGranted() {
                    // Rechecks the input state because the user may have released the record
                    // button while the permission prompt was showing.
                    if (inputView.isRecordingVoice) {
                        voiceRecordView.visibility = View.VISIBLE
                        voiceRecordView.startRecording()
                        recorder.start()
                    }
                }
            })
    }

    override fun showCancelling() {
        //启动动画
        voiceRecordView.visibility = View.VISIBLE
        // Switches the same overlay to its cancelling animation without stopping the recorder.
        voiceRecordView.cancelRecording()

    }

    /**
     * Recording is stopped in either case. The voice file is sent only when send is true and
     * the duration is at least 1.
     */
    override fun finishRecording(send: Boolean) {
        // Returns early when recording never started, for example when permission was denied.
        if (!recorder.isRecording) {
            return
        }
        //停下动画
        voiceRecordView.stopRecording()
        voiceRecordView.visibility = View.GONE
        recorder.stop()
        if (!send) {
            return
        }
        if (recorder.duration < 1) {
            ToastUtil.show(this, getString(R.string.chat_audio_too_short))
        } else {
            viewModel.sendVoiceMessage(recorder.filePath, recorder.duration)
        }
    }

    override fun onSendGiftClick(grabsBean: GiftModel.GrabsBean) {
        // Compares the cached coin balance and the gift price as floats; a lower balance opens the
        // recharge dialog.
        if (UserInfoManager.getUserInfo()?.coin?.toFloat()!! < grabsBean.grab_price.toFloat()) {
            //提示金币不足
            showInsufficientCoinsDialog()
        } else {
            // Stores the gift and its message for the gift-result observer; nothing is sent to the
            // chat until that observer sees a success.
            giftModel = grabsBean
            viewModel.sendGift(grabsBean)
            gitInfoMesssage = GiftInfoMessage(GiftInfo().apply {
                this.coins = grabsBean.grab_price
                this.img = grabsBean.img
                this.name = grabsBean.grab_name
                this.svg = grabsBean.svga
            })
        }
    }

    open fun playBigGift(svg: String) {
        // Open so subclasses can change how the animation plays; by default it plays into
        // svgaBigGift.
        bigAnimationFactory.play(
            this@BaseChatActivity,
            svgaBigGift,
            svg
        )
    }


    @Suppress("unused")
    private fun onViewClick(v: View) {
    }

    override fun onOperateActionClick(item: OperateAction): Boolean {
        // Returns true for the three handled actions and false for any other, leaving those to the
        // caller.
        when (item.getIntent().action) {
            "action_pic" -> {
                KdMatisse(this).pickFromAlbum(Size(0, 0), object : PickCallback {
                    override fun onSuccess(pathList: MutableList<String>) {
                        // Only the first picked path is sent.
                        viewModel.sendFileMessage(pathList[0])
                    }
                })
                return true
            }
            "action_camare" -> {
                KdMatisse(this).takePhoto(Size(0, 0), object : PickCallback {
                    override fun onSuccess(pathList: MutableList<String>) {
                        viewModel.sendFileMessage(pathList[0])
                    }
                })
                return true
            }
            "action_input_text" -> {
                // Texts longer than 100 characters and whitespace-only input are rejected with a
                // toast; otherwise the raw, untrimmed text is sent and the box cleared.
                if (inputView.getInputText().length > 100) {
                    ToastUtil.show(this@BaseChatActivity, getString(R.string.word_limit_over))
                } else if (inputView.getInputText().trim().length > 0) {
                    viewModel.sendTextMessage(inputView.getInputText())
                    inputView.setInputText("")
                } else {
                    ToastUtil.show(this@BaseChatActivity, "請輸入內容")
                }
                return true
            }
        }
        return false
    }

    override fun onMessageLongClick(clickView: View, view: MsgViewHolderBase<*>, message: IMMessage<*>): Boolean {
        val pop = PopMenuSupport(this, clickView)
        pop.inflateMenu(R.menu.chat_menu_message)
        // Copy is offered only for text messages; delete is always shown.
        pop.setItemVisible(R.id.copyMenu, message.msgType == TIMElemType.Text)
        pop.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.copyMenu -> {
                    if (message is TextMessage) {
                        ClipboardUtil.copy(this@BaseChatActivity, message.text)
                    }
                }
                R.id.deleteMenu -> {
                    // The row leaves the adapter only when remove() reports success.
                    if (message.remove()) {
                        //删除消息
                        mAdapter.removeMessage(message, true)
                    }
                }
            }
            // Every menu click is reported as handled.
            true
        }
        pop.showAt(0, 0)
        return true
    }

    override fun onMessageClick(resendMessage: IMMessage<*>) {
        // A click on a message row asks the view model to resend it.
        viewModel.resendMessage(resendMessage)
    }

}
