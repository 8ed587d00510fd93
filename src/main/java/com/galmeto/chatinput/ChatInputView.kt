/*
 * Builds a chat input bar that switches among a text row, a hold-to-talk voice button and a banned
 * notice, with one bottom area that holds a more-actions grid, an emoji pager or a gift pager.
 * Clicks and touches go through onClick and onTouch. These call showPanels, the text/voice/banned
 * panel switches and updateSendButton together, so buttons and panels stay consistent. The emoji
 * and action panels are inflated from view stubs on first show, while the gift pager is inflated
 * in init. The banned flag gates both onClick and onTouch. Hosts receive actions, gifts, recording
 * calls and bottom-area visibility through listeners and the recorder installed by setters.
 */
package com.galmeto.chatinput

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.widget.RxTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SoftInputUtil
import com.quararen.ut.ViewUtil
import com.quararen.ut.helper.KeyboardStateHelper
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.chatinput.bean.OperateAction
import com.galmeto.chatinput.gift.PagerGridLayoutManager
import com.galmeto.chatinput.gift.PagerGridSnapHelper
import com.galmeto.chatinput.voice.IVoiceRecord
import com.galmeto.emoji.EmotionKindViewPager

import kotlinx.android.synthetic.main.base_chat_input.view.*

import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

/**
 * 聊天输入控件
 */
@NBSInstrumented
class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {

    /**
     * True while a voice gesture should end in sending. ACTION_DOWN sets it, ACTION_MOVE flips it
     * as the finger crosses the cancel line, and ACTION_UP passes it to finishVoiceRecord.
     */
    private var voiceWillSend: Boolean = false

    /**
     * In the more-actions grid, returning false or having no listener makes the view start the
     * action's intent. For the send button the return value is ignored.
     */
    interface OperateActionClickListener {
        /**
         * @return true,不进行默认点击事件处理
         */
        fun onOperateActionClick(operateAction: OperateAction): Boolean
    }

    /**
     * Called with true when the soft keyboard opens or any bottom panel is shown, and with false
     * when the keyboard closes or all panels are hidden. Panel changes arrive one frame later
     * through a post.
     */
    interface OnBottomShowListener {
        fun onBottomShow(show: Boolean)
    }

    /**
     * Receives the gift at the selected position when the send-gift button is pressed.
     */
    interface SendGiftClickListener {
        fun onSendGiftClick(grabsBean: GiftModel.GrabsBean)
    }


    interface InputingListener {
        fun onInputing(str: String, count: Int)
    }

    private var operateRecyclerView: RecyclerView? = null
    private var emotionViewPager: EmotionKindViewPager? = null
    private var fragmentManager: FragmentManager? = null
    private var banned = false
    /**
     * Guards ACTION_UP, so a gesture already ended by ACTION_CANCEL is not finished a second time.
     */
    private var recordingVoice = false
    private var voiceRecorder: IVoiceRecord? = null
    private var operateActionClickListener: OperateActionClickListener? = null
    private var bottomShowListener: OnBottomShowListener? = null
    private var sendGiftClickListener: SendGiftClickListener? = null
    /**
     * Backs the more-actions grid. setOperateActions and addOperateActions change it in place,
     * then notify the grid's adapter if the grid exists.
     */
    private var operateActionList = arrayListOf<OperateAction>()
    private val keyboardStateHelper = KeyboardStateHelper(this)

    /**
     * Forwards keyboard open and close events to the bottom-show listener, so hosts get the same
     * callback for the keyboard as for the panels.
     */
    private val keyboardStateListener =
        object : KeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeight: Int) {
                bottomShowListener?.onBottomShow(true)
            }

            override fun onSoftKeyboardClosed() {
                bottomShowListener?.onBottomShow(false)
            }
        }

    private lateinit var giftView: LinearLayout
    private lateinit var coinTextView: TextView
    private lateinit var giftAdapter: GiftAdapter



    /**
     * Inflates the layout into this view, wires the view's own click and touch handlers, and
     * builds the gift pager right away, so the gift fields are ready before any setter runs.
     */
    init {
        View.inflate(context, R.layout.base_chat_input, this)
        orientation = LinearLayout.VERTICAL
        // Every text change re-evaluates whether the add button or the send button is visible.
        RxTextView.textChanges(inputEt).map { true }.subscribe {
            updateSendButton(it, true)
        }
        voice_panel.setOnTouchListener(this)
        btn_voice.setOnClickListener(this)
        btn_keyboard.setOnClickListener(this)
        btnEmoticon.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        bannedPanel.setOnClickListener(this)
        inputEt.setOnTouchListener(this)
        // Registered through a class-level call, so onDetachedFromWindow has to remove it again.
        KeyboardStateHelper.addSoftKeyboardStateListener(keyboardStateListener)
        // The gift stub is inflated once here, so giftView, coinTextView and giftAdapter are
        // always initialized after construction.
        giftView = findViewById<ViewStub>(R.id.viewGiftList).inflate() as LinearLayout
        val recyclerView =
            giftView.findViewById<RecyclerView>(R.id.giftrecyclerview)
        val sendGiftButton = giftView.findViewById<TextView>(R.id.btnSendGift)
        val rechargeLayout = giftView.findViewById<LinearLayout>(R.id.btnRecharge)
        coinTextView = giftView.findViewById<TextView>(R.id.tvCoin)

        val userInfo = UserInfoManager.getUserInfo()
        // Shows the coin value from the user info. If there is no user info, the text is set to
        // null. setCoins replaces it later.
        coinTextView.text = userInfo?.coin
        recyclerView.layoutManager =
            PagerGridLayoutManager(2, 4, 1)
        giftAdapter = GiftAdapter()
        recyclerView.addItemDecoration(GiftItemDecoration())
        recyclerView.adapter = giftAdapter
        val pagerSnapHelper = PagerGridSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        // Selection is updated by hand: the old cell's background and flag are cleared and the new
        // cell's are set, without notifying the adapter. getViewByPosition can return null for a
        // cell that is not laid out, hence the safe calls.
        giftAdapter.setOnItemClickListener { adapter, view, position ->
            val lastcoverview =
                giftAdapter.getViewByPosition(recyclerView, selectedPosition, R.id.clCover)
            lastcoverview?.setBackgroundResource(R.drawable.shape_item_gift_unselected)
            val coverview = giftAdapter.getViewByPosition(recyclerView, position, R.id.clCover)
            coverview?.setBackgroundResource(R.drawable.shape_item_gift_selected)

            val grabsBean = giftAdapter.data[selectedPosition] as GiftModel.GrabsBean
            grabsBean.isSelection = false
            val selectGrabsBean = giftAdapter.data[position] as GiftModel.GrabsBean
            selectGrabsBean.isSelection = true
            selectedPosition = position
        }
        sendGiftButton.setOnClickListener {
            // Sends the currently selected gift. With no gift list set there is nothing to send.
            (giftAdapter.data.getOrNull(selectedPosition) as? GiftModel.GrabsBean)?.let {
                sendGiftClickListener?.onSendGiftClick(it)
            }
        }
        // Opens the recharge page through the in-app web route. The model marks the visit as a
        // recharge of gift type.
        rechargeLayout.setOnClickListener {
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.PAY_PAL
            webTransportModel.title = resources.getString(R.string.title_str_recharge)
            webTransportModel.auid = ""
            webTransportModel.isRecharge = true
            webTransportModel.rechargeType = RechargeType.Gift
            val postcard: Postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model",webTransportModel)
            PRouter.open(context, postcard)
        }
    }


    /**
     * Pads each gift cell by 3.5 dp on the left and right and 6 dp below, so two neighbouring
     * cells sit 7 dp apart and rows sit 6 dp apart.
     */
    class GiftItemDecoration:RecyclerView.ItemDecoration(){
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val value = ViewUtil.dp2px(3.5f)
            outRect.set(value,0,value,ViewUtil.dp2px(6))
        }

    }

    /**
     * 获取文字操作
     */
    private val textOperateAction: OperateAction by lazy {
        // One blank action instance is created on first use and passed to the action listener on
        // every send click.
        OperateAction()
    }

    private fun isBottomViewVisible(): Boolean {
        return bottomView.visibility == View.VISIBLE
    }

    private fun isSoftKeyboardShown(): Boolean {
        return false
    }

    private fun isEmotionPanelVisible(): Boolean {
        return emotionViewPager?.visibility == View.VISIBLE
    }

    private fun isOperatePanelVisible(): Boolean {
        return operateRecyclerView?.visibility == View.VISIBLE
    }

    /**
     * After each of these three switches, exactly one of the voice, banned and text panels is
     * visible.
     */
    private fun showBannedPanel() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.VISIBLE
        text_panel.visibility = View.GONE
    }

    private fun showTextPanel() {
        voice_panel.visibility = View.GONE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.VISIBLE
    }

    /**
     * Focuses the field and resets the emoji icon to its idle image before asking the input method
     * to show.
     */
    private fun showSoftKeyboard() {
        inputEt.requestFocus()
        btnEmoticon?.setImageResource(R.drawable.chat_btn_expression_n)
        SoftInputUtil.showSoftInput(inputEt)
    }

    fun isVoiceAvailable(): Boolean {
        return false
    }

    private fun showVoicePanel() {
        voice_panel.visibility = View.VISIBLE
        bannedPanel.visibility = View.GONE
        text_panel.visibility = View.GONE
    }

    fun isBanned(): Boolean {
        return banned
    }

    val isRecordingVoice: Boolean
        get() = recordingVoice

    /**
     * Ends any recording without sending and resets the hold-to-talk button the same way a normal
     * release does.
     */
    fun cancelVoiceRecording() {
        finishVoiceRecord(false)
    }

    /**
     * When banned, every click only shows the banned toast. Otherwise each button updates the
     * voice/keyboard toggle, the visible row, the add/send pair and the bottom panels together, so
     * all four stay in step.
     */
    override fun onClick(v: View?) {
        if (this@ChatInputView.banned) {
            ToastUtil.show(context, "您已被禁言，请稍后重试!")
        } else {
            if (v == btn_voice) {
                hideSoftKeyboard()
                toggleVoiceKeyboardButton(false)
                showVoicePanel()
                // Forces the add button while in voice mode, whatever text has been typed.
                updateSendButton(true, false)
                showPanels(false, false, false)
            } else if (v == btn_keyboard) {
                toggleVoiceKeyboardButton(true)
                showTextPanel()
                updateSendButton(true, true)
                showPanels(false, false, false)
                // Posted so the keyboard request runs after the text row has been made visible.
                post(object : Runnable {
                    override fun run() {
                        showSoftKeyboard()
                    }
                })
            } else if (v == btnEmoticon) {
                toggleVoiceKeyboardButton(true)
                showTextPanel()
                updateSendButton(true, true)
                // The emoji button toggles. If the emoji panel is open, it closes and the keyboard
                // returns. Otherwise the keyboard is hidden and the panel is shown 100 ms after
                // the hide was requested.
                if (isEmotionPanelVisible()) {
                    showPanels(false, false, false)
                    btnEmoticon?.setImageResource(R.drawable.chat_btn_expression_n)
                    showSoftKeyboard()
                } else {
                    hideSoftKeyboard()
                    postDelayed(object : Runnable {
                        override fun run() {
                            showPanels(false, true, false)
                            btnEmoticon?.setImageResource(R.drawable.chat_btn_expression_active)
                        }
                    }, 100)
                }
            } else if (v == btn_add) {
                toggleVoiceKeyboardButton(true)
                showTextPanel()
                // Same toggle as the emoji button, applied to the more-actions grid.
                if (isOperatePanelVisible()) {
                    btn_add.setImageResource(R.drawable.chat_btn_more_function_n)
                    showPanels(false, false, false)
                    showSoftKeyboard()
                } else {
                    hideSoftKeyboard()
                    postDelayed(object : Runnable {
                        override fun run() {
                            showPanels(true, false, false)
                            btn_add.setImageResource(R.drawable.chat_btn_more_active)
                        }
                    }, 100)
                }
            } else if (v == btn_send) {
                // Only the send button is routed to the listener, and it passes the shared blank
                // action.
                operateActionClickListener?.onOperateActionClick(textOperateAction)
            } else if (v == bannedPanel) {
            }
        }
    }

    /**
     * Unregisters the keyboard listener added in init and releases the helper before the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        KeyboardStateHelper.removeSoftKeyboardStateListener(keyboardStateListener)
        keyboardStateHelper.release()
        super.onDetachedFromWindow()

    }

    /**
     * Returns true to consume the touch. For the input field it returns false, so the field still
     * handles the touch itself.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        var consumed = false
        // All touches are consumed while banned, but the toast shows only on ACTION_DOWN, so one
        // gesture gives one toast.
        if (banned) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                ToastUtil.show(context, "您已被禁言，请稍后重试!")
            }
            return true
        }
        if (view == inputEt) {
            inputEt.requestFocus()
            // Moves the caret to the end on every touch event. On press it also closes any bottom
            // panel so the keyboard can take its place.
            inputEt.setSelection(inputEt.text.length)
            if (event.action == MotionEvent.ACTION_DOWN) {
                showPanels(false, false, false)
            }
        } else if (view == voice_panel) {
            LogUtil.tag("voice_panel").log("action:" + event.action)
            when (event.action) {
                MotionEvent.ACTION_CANCEL -> {
                    cancelVoiceRecording()
                }
                // Pressing starts a recording that will send unless the finger moves past the
                // cancel line.
                MotionEvent.ACTION_DOWN -> {
                    recordingVoice = true
                    voiceWillSend = true
                    event.y
                    voice_panel.setText(R.string.voice_record_release_end)
                    voice_panel.setBackgroundResource(R.drawable.btn_voice_pressed)
                    voiceRecorder?.beginRecording()
                }
                MotionEvent.ACTION_UP -> {
                    if (recordingVoice) {
                        finishVoiceRecord(voiceWillSend)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (recordingVoice) {
                        // The cancel line is 200 px above the button's top. At event.y = -250, yy
                        // = 150 > 100, so the recorder shows cancelling. At event.y = -150, yy =
                        // 50, so it shows recording again and sending is re-armed.
                        val yy = -event.y - 100
                        if (yy > 100) {
                            voiceWillSend = false
                            voiceRecorder?.showCancelling()
                        } else {
                            voiceWillSend = true
                            voiceRecorder?.showRecording()
                        }
                    }
                }
            }
            consumed = true
        }
        return consumed
    }


    /**
     * Clears the recording flag and restores the button's idle label and background before telling
     * the recorder whether to send.
     */
    private fun finishVoiceRecord(send: Boolean) {
        recordingVoice = false
        voice_panel.setText(R.string.voice_record_press_talk)
        voice_panel.setBackgroundResource(R.drawable.btn_voice_normal)
        voiceRecorder?.finishRecording(send)
    }

    fun setVoiceButtonVisibility(visibility: Int) {
        btn_voice.visibility = visibility
    }

    val inputEditText: EditText
        get() = inputEt

    /**
     * Returns the text with surrounding whitespace removed, so "  hi " yields "hi".
     */
    fun getInputText(): String {
        return inputEt.text.toString().trim()
    }

    /**
     * Closes the keyboard and every bottom panel, which also notifies the bottom-show listener
     * with false.
     */
    fun resetInputPanels() {
        hideSoftKeyboard()
        showPanels(false, false, false)
    }

    fun hideSoftKeyboard() {
        SoftInputUtil.hideSoftInput(inputEt)
        // Sets the emoji button to the keyboard-input image. Callers such as the emoji toggle then
        // set its final image.
        btnEmoticon?.setImageResource(R.drawable.ic_keyboard_input)
    }


    private fun showEmotionPanel(show: Boolean) {
        // The stub is inflated only on the first show. Inflating a ViewStub replaces it in the
        // hierarchy, so the null check is what prevents a second lookup. The pager is set up only
        // if setFragmentManager was called before this first show, and setup is not retried later.
        if (show && null == emotionViewPager) {
            val emotionStubView = findViewById<ViewStub>(R.id.viewStubEmoji).inflate()
            emotionViewPager = emotionStubView as EmotionKindViewPager
            fragmentManager?.let {
                emotionViewPager!!.setupEmotionPager(it, inputEt)
            }
        }
        if (show) {
            emotionViewPager?.visibility = View.VISIBLE
            btnEmoticon.setImageResource(R.drawable.chat_btn_expression_active)
        } else {
            emotionViewPager?.visibility = View.GONE
            btnEmoticon.setImageResource(R.drawable.chat_btn_expression_n)
        }
    }


    /**
     * giftView is always initialized in init, so this only flips its visibility.
     */
    private fun showGiftPanel(show: Boolean) {
        if (show) {
            giftView?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            giftView?.let {
                it.visibility = View.GONE
            }
        }

    }



    fun setCoins(coins: String) {
        coinTextView.text = coins
    }

    /**
     * 更多操作
     */
    private fun showOperatePanel(show: Boolean) {
        // Inflated on first show like the emoji panel, as a four-column grid over
        // operateActionList.
        if (show && null == operateRecyclerView) {
            val operateStubView = findViewById<ViewStub>(R.id.viewStubOperate).inflate()!!
            operateRecyclerView = operateStubView.findViewById(R.id.operateRv)
            operateRecyclerView?.layoutManager = GridLayoutManager(context, 4)
            operateRecyclerView?.adapter = OperateActionAdapter(operateActionList)
            operateRecyclerView?.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    val operateAction = operateActionList.get(position)
                    val title = AppCache.getContext().getString(R.string.gift)
                    // An action whose title equals the localized gift string opens the gift panel
                    // in the bottom area. It does not go to the listener or start an intent.
                    if (operateAction.title.equals(title)) {
                        showPanels(false, false, true)
                        return
                    }
                    // Starts the action's intent unless a listener exists and returns true.
                    if (operateActionClickListener?.onOperateActionClick(operateAction) != true) {
                        context.startActivity(operateAction.intent)
                    }
                }
            })
        }
        if (show) {
            btn_add.setImageResource(R.drawable.chat_btn_more_active)
            operateRecyclerView?.visibility = VISIBLE
        } else {
            btn_add.setImageResource(R.drawable.chat_btn_more_function_n)
            operateRecyclerView?.visibility = GONE
        }
    }

    /**
     * The voice and keyboard buttons swap. show=true shows the voice button and hides the keyboard
     * button; false does the reverse.
     */
    private fun toggleVoiceKeyboardButton(show: Boolean) {
        btn_voice.visibility = if (show) View.VISIBLE else View.GONE
        btn_keyboard.visibility = if (show) View.GONE else View.VISIBLE
    }


    /**
     * Replaces the list contents, and a null list leaves it empty. The adapter is notified only if
     * the grid has been inflated; otherwise the grid picks up the list when it is first built.
     */
    fun setOperateActions(list: MutableList<OperateAction>?) {
        operateActionList.clear()
        list?.let {
            operateActionList.addAll(list)
        }
        operateRecyclerView?.let { it.adapter?.notifyDataSetChanged() }
    }

    /**
     * Changes only the flag that gates clicks and touches. applyBannedState also updates the
     * visible panels.
     */
    fun setBanned(banned: Boolean) {
        this.banned = banned
    }

    fun setFragmentManager(fm: FragmentManager) {
        this.fragmentManager = fm
    }

    private var selectedPosition = 0
    private var pageCount = 0
    private var unusedIndex = 0


    /**
     * An empty list is ignored and the previous gifts stay. Otherwise the first gift becomes
     * selected, and pageCount is the gift count divided by 8, rounded up: 9 gifts give 1.125, so 2
     * pages.
     */
    fun setGiftList(grabs: ArrayList<GiftModel.GrabsBean>) {
        if (grabs.size != 0) {
            grabs.get(0).isSelection = true
            selectedPosition = 0
            val pageCount : Double = grabs.size.toDouble().div(8)
            // 获取向上取整值
            this@ChatInputView.pageCount = ceil(pageCount).toInt()
            giftAdapter.setNewData(grabs)
        }
    }



    /**
     * Appends without clearing. A null list changes nothing and sends no notification.
     */
    fun addOperateActions(list: MutableList<OperateAction>?) {
        list?.let {
            operateActionList.addAll(list)
            operateRecyclerView?.let { it.adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * Places the caret at the length of the trimmed text, so "hi  " puts the caret right after
     * "hi".
     */
    fun setInputText(stringBuilder: CharSequence?) {
        inputEt.setText(stringBuilder)
        inputEt.setSelection(inputEt.text.toString().trim().length)
    }

    /**
     * Both branches show the voice button, hide every bottom panel and show the add button. They
     * differ only in showing the banned notice or the text row.
     */
    fun applyBannedState(banned: Boolean) {
        this.banned = banned
        hideSoftKeyboard()
        if (banned) {
            toggleVoiceKeyboardButton(true)
            showBannedPanel()
            updateSendButton(true, false)
            showPanels(false, false, false)
        } else {
            toggleVoiceKeyboardButton(true)
            showTextPanel()
            updateSendButton(true, false)
            showPanels(false, false, false)
        }
    }

    fun setBannedText(bannedText: String) {
        bannedPanel.text = bannedText
    }

    /**
     * With both flags true, the add button shows only for blank text: "  " shows add, "a" shows
     * send. With updateByInputText false, the first flag alone decides, so (true, false) always
     * shows add. Exactly one of add and send is visible after each call.
     */
    private fun updateSendButton(textureInput: Boolean, updateByInputText: Boolean) {
        var showAdd = textureInput
        if (textureInput && updateByInputText) {
            showAdd = TextUtils.isEmpty(inputEt.text.toString().trim())
        }
        btn_add.visibility = if (showAdd) View.VISIBLE else View.GONE
        btn_send.visibility = if (showAdd) View.GONE else View.VISIBLE
    }

    /**
     * Callers in this view pass at most one true flag. The bottom container is visible when any
     * flag is set. Each panel is then shown or hidden, and the listener gets the result on the
     * next frame through a post.
     */
    private fun showPanels(showOperate: Boolean, showEmotion: Boolean, showGift: Boolean) {
        bottomView.visibility = if (showOperate or showEmotion or showGift) View.VISIBLE else View.GONE
        showOperatePanel(showOperate)
        showEmotionPanel(showEmotion)
        showGiftPanel(showGift)
        if (showOperate || showEmotion || showGift) {
            bottomView.post(object :Runnable{
                override fun run() {
                    bottomShowListener?.onBottomShow(true)
                }
            })
        }else{
            bottomView.post(object :Runnable{
                override fun run() {
                    bottomShowListener?.onBottomShow(false)
                }
            })
        }
    }

    /**
     * This recorder receives the begin, hint and finish calls from the voice button. With none
     * set, the gestures only change the button's look.
     */
    fun setVoiceRecorder(voiceRecord: IVoiceRecord) {
        this.voiceRecorder = voiceRecord
    }

    fun setOperateActionClickListener(operateActionClickListener: OperateActionClickListener?) {
        this.operateActionClickListener = operateActionClickListener
    }

    fun setBottomShowListener(bottomShowListener: OnBottomShowListener?) {
        this.bottomShowListener = bottomShowListener
    }

    fun setSendGiftClickListener(sendGiftClickListener: SendGiftClickListener?) {
        this.sendGiftClickListener = sendGiftClickListener
    }

}
