/*
 * Runs the chat input bar: a text field plus a pager of four panels (voice recording, gifts,
 * emoji, more), with buttons that switch between the soft keyboard and a panel. init wires every
 * listener once the view exists. showPanel is the single switch that sets pageType, panel
 * visibility, keyboard state and the highlighted button. While the fragment is resumed, keyboard
 * height reports from KeyboardHeightProvider arrive through onKeyboardHeightChanged and size the
 * vTemp spacer. Text, picked images and recorded voice clips all pass through
 * viewModel.checkCoinsThenRun before viewModel.sendMessage.
 */
package com.dramevik.chat.pages.im.chat

import androidx.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.quararen.base.utils.kb.KeyboardHeightObserver
import com.quararen.base.utils.kb.KeyboardHeightProvider
import com.quararen.base.view.CommonViewPagerAdapter
import com.quararen.ut.callback.Callback
import com.dramevik.chat.R
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.ext.showToast
import com.dramevik.chat.manager.RoomManager
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.ImageMessage
import com.dramevik.chat.manager.im.TextMessage
import com.dramevik.chat.manager.im.VoiceMessage
import com.dramevik.chat.model.NewAudioBean
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity
import com.dramevik.chat.pages.im.chat.input.GiftPanFragment
import com.dramevik.chat.pages.im.chat.input.ViewEmojiPan
import com.dramevik.chat.pages.im.chat.input.VoiceRecordPan
import com.dramevik.chat.utils.PhotoUtil
import com.dramevik.chat.utils.ToastUtils
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.view_chat_input.*
import java.util.ArrayList

/**
 * Implements KeyboardHeightObserver so it can register itself with keyboardHeightProvider in
 * onResume.
 */
class ChatInputEdit : BaseVmFragment<ChatInputPanModel>(), KeyboardHeightObserver {


    /**
     * Created the first time the pager lands on the gift page, so the gift content is only built
     * if the user opens it.
     */
    private var giftPanFragment: GiftPanFragment? = null
    private var emojiPan: ViewEmojiPan? = null

    companion object {
        /**
         * pageType is stored under "model" and read back in init to open that panel after layout;
         * isInDialog turns off the keyboard spacer in adjustForKeyboardHeight.
         */
        fun newInstance(pageType: Int, isInDialog: Boolean): ChatInputEdit {
            val fragment = ChatInputEdit()
            val bundle = Bundle()
            bundle.putInt("model", pageType)
            bundle.putBoolean("isInDialog", isInDialog)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun init() {

        arguments?.let {
            inDialog = it.getBoolean("isInDialog")
        }

        /**
         * Keyboard height provider
         */
        keyboardHeightProvider = KeyboardHeightProvider(activity)
        // Deferred with post so the provider starts after the pager view has been attached.
        vp_pager.post { keyboardHeightProvider?.start() }
        vp_pager.adapter = CommonViewPagerAdapter(getPageList2())
        // Keeping every page alive off-screen means the four inflated panels are never destroyed
        // while swiping; getPageList2 returns the same lazy list on both calls.
        vp_pager.offscreenPageLimit = getPageList2().size
        vp_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Index 1 is the gift page (showPanel maps pageType 2 to item 1); the null check
                // means the fragment is added to flContent only once.
                if (position == 1 && giftPanFragment == null) {
                    childFragmentManager.beginTransaction()?.also { tra ->
                        giftPanFragment = GiftPanFragment()
                        tra.replace(R.id.flContent, giftPanFragment)
                        tra.commit()
                    }
                }
                vp_pager.resetHeight(position)
            }

        })

        // Drops the very first focus event; every later one hides the pager and, on gaining focus,
        // calls showPanel(0) to bring up the keyboard.
        var skipFocus = true
        etMsgEdit.setOnFocusChangeListener { _, hasFocus ->
            if (skipFocus) {
                //不处理
                skipFocus = false
                return@setOnFocusChangeListener
            }
            if (vp_pager.visibility == View.VISIBLE) {
                vp_pager.visibility = View.GONE
            }
            if (hasFocus) {
                showPanel(0)
            }
        }

        // Tapping the field while a panel is shown only hides the pager and clears the button
        // highlights; pageType is not changed.
        etMsgEdit.setOnClickListener {
            if (vp_pager.visibility == View.VISIBLE) {
                vp_pager.visibility = View.GONE
                highlightTab(0)
            }
        }

        // Voice toggles between the recording panel and the keyboard (pageType 0) instead of
        // collapsing everything, and is blocked while RoomManager reports an active room.
        ivVoice.setOnClickListener {
            if (RoomManager.INSTANCE.inRoom) {
                getString(R.string.videochat_cannot_voice).showToast()
                return@setOnClickListener
            }
            if (ivVoice.isSelected) {
                showPanel(0)
            } else {
                showPanel(1)
            }
        }
        ivVideoChat.setOnClickListener {
            if (RoomManager.INSTANCE.inRoom) {
                getString(R.string.in_videochat).showToast()
                return@setOnClickListener
            }
            AbsVideoChatActivity.start(context!!, viewModel.peerId, viewModel.pubId, true, null)
        }
        // Gift, emoji and more work as toggles: a second tap on the selected button calls
        // showPanel(-1), which hides both the pager and the keyboard.
        ivGift.setOnClickListener {
            if (ivGift.isSelected) {
                showPanel(-1)
            } else {
                showPanel(2)
            }
        }
        ivEmoj.setOnClickListener {
            if (ivEmoj.isSelected) {
                showPanel(-1)
            } else {
                showPanel(3)
            }
        }
        ivMore.setOnClickListener {
            if (ivMore.isSelected) {
                showPanel(-1)
            } else {
                showPanel(4)
            }
        }
        // A non-negative "model" argument opens that panel once the pager is laid out; a missing
        // key would read as 0 and raise the keyboard.
        arguments?.let {
            pageType = it.getInt("model")
            if (pageType >= 0) {
                vp_pager?.post { showPanel(pageType) }
            }
        }
        // Empty text is ignored; the field is cleared only inside the coin-check callback, so if
        // that callback does not run, the typed text stays.
        btSend.setOnClickListener {
            val msg = etMsgEdit.text.toString()
            if (TextUtils.isEmpty(msg)) {
                return@setOnClickListener
            }
            viewModel.checkCoinsThenRun {
                val textMsg = TextMessage(msg)
                viewModel.sendMessage(textMsg, true)
                etMsgEdit.setText("")
            }
        }
    }

    /**
     * Hides the keyboard spacer and the soft keyboard; showPanel calls this before showing a panel
     * and for pageType -1.
     */
    private fun openKeyboard() {
        vTemp.visibility = View.GONE
        Utility.hideKeyboard(etMsgEdit, context)
    }

    /**
     * Hides the pager, records pageType 0 and shows the soft keyboard for etMsgEdit.
     */
    private fun closeKeyboard() {
        vp_pager.visibility = View.GONE
        pageType = 0
        Utility.showKeyboard(etMsgEdit, context)
    }

    private var keyboardHeight = 0

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The more panel's camera and photo buttons start these requests with this fragment, so
        // the picked file comes back here.
        PhotoUtil.getResultFileFromFragment(requestCode, resultCode, data, this)?.also { file ->

            if (!TextUtils.isEmpty(file.absolutePath)) {
                viewModel.checkCoinsThenRun {
                    if (file.exists()) {
                        // 10 * 1024 * 1024 is 10,485,760 bytes; a 12 MB photo is refused with a
                        // toast and no message is sent.
                        if (file.length() > 10 * 1024 * 1024) {
                            ToastUtils.show(activity, getString(R.string.chat_file_too_large))
                            return@checkCoinsThenRun
                        }
                        val imageMessage = ImageMessage(file.absolutePath,false)
                        viewModel.sendMessage(imageMessage, true)
                    } else {
                        ToastUtils.show(activity, getString(R.string.chat_file_not_exist))
                        return@checkCoinsThenRun
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHeightProvider?.close()
    }

    /**
     * The observer is attached only between onResume and onPause, so keyboard changes while paused
     * do not touch the views; the provider itself is closed in onDestroyView.
     */
    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
    }

    override fun initView() {
        init()
    }

    override fun initData() {
        // When chatting is not free, the hint shows the private chat price, falling back to "100"
        // when the posted value or its price is null.
        viewModel.privateChatPriceLiveData.observe(this, Observer {
            if (!UserInfoMannager.isChatFree()) {
                etMsgEdit.hint = String.format(getString(R.string.private_chat_cost), it?.price ?: "100")
            }
        })
    }

    private var inDialog = false

    /**
     * pageType:页面输入类型
     */
    private var pageType = -1


    /**
     * Returns the last panel type set by showPanel or read from the arguments, or -1 if neither
     * has happened.
     */
    fun initViewModel(): Int {
        return pageType
    }


    /**
     * 高亮输入框下面的按钮
     */
    private fun highlightTab(pageType: Int) {
        // All four buttons are cleared first, so pageType 0 or -1 leaves none selected.
        ivVoice.isSelected = false
        ivGift.isSelected = false
        ivEmoj.isSelected = false
        ivMore.isSelected = false
        when (pageType) {
            1 -> {
                ivVoice.isSelected = true
            }
            2 -> {
                ivGift.isSelected = true
            }
            3 -> {
                ivEmoj.isSelected = true
            }
            4 -> {
                ivMore.isSelected = true
            }
        }
    }

    /**
     * 记录软键盘的高度
     * 在弹出时使用其高度填充布局
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        adjustForKeyboardHeight(height)
    }

    private fun adjustForKeyboardHeight(heightPx: Int) {
        keyboardHeight = heightPx
        // Inside a dialog only the height is recorded, and the spacer is left alone.
        if (inDialog) return
        val lp = vTemp.layoutParams
        // When the keyboard opens, the hidden spacer vTemp takes its exact height (for example 800
        // px), and on close it is hidden again; the visibility checks keep repeated reports from
        // resetting layout params.
        if (heightPx > 0 && vTemp.visibility == View.GONE) {
            vTemp.visibility = View.VISIBLE
            lp.height = heightPx
            vTemp.layoutParams = lp
        }
        if (heightPx <= 0 && vTemp.visibility == View.VISIBLE) {
            vTemp.visibility = View.GONE
            lp.height = heightPx
            vTemp.layoutParams = lp
        }
        // A positive height hides the pager, so a shown keyboard and a shown panel do not overlap.
        if (heightPx > 0 && vp_pager.visibility == View.VISIBLE) {
            vp_pager.visibility = View.GONE
        }
    }

    /**
     * @param pageType 0:无，1：语音 2:礼物 3.表情 4.更多
     */
    fun showPanel(pageType: Int) {
        this.pageType = pageType
        // Values 0 and -1 collapse the pager and show the text row; 0 then raises the keyboard and
        // -1 hides it.
        if (pageType <= 0) {
            //收起
            vp_pager.visibility = View.GONE

            clEdit.visibility = View.VISIBLE

            if (pageType == 0) {
                closeKeyboard()
            }
            if (pageType == -1) {
                openKeyboard()
            }
        } else {
            // The text row stays visible for emoji and more, where the emoji pan is tied to
            // etMsgEdit, but is hidden for voice and gift.
            clEdit.visibility = if (pageType == 4 || pageType == 3) View.VISIBLE else View.GONE
            //弹出
            openKeyboard()
            vp_pager.visibility = View.VISIBLE
            // Pager items are zero-based while pageType starts at 1, so pageType 3 (emoji) shows
            // item 2.
            vp_pager.currentItem = pageType - 1
        }
        highlightTab(pageType)
    }

    private fun getPageList2(): ArrayList<View> {
        return pageListDelegate
    }

    /**
     * Built on first access from init, after the view exists, because it inflates into vp_pager
     * and uses etMsgEdit; the list order must match the pageType mapping in showPanel and
     * highlightTab.
     */
    private val pageListDelegate: ArrayList<View> by lazy {
        val pageList = ArrayList<View>()
        //语音
        pageList.add(
            LayoutInflater.from(context).inflate(R.layout.layout_luyin_pan, vp_pager, false)
                .apply {
                    this as VoiceRecordPan
                    // A finished recording is sent as a VoiceMessage carrying its duration and
                    // file path, after the coin check.
                    callback = object : Callback<NewAudioBean> {
                        override fun onResult(bean: NewAudioBean) {
                            viewModel.checkCoinsThenRun {
                                val message = VoiceMessage(bean.time.toLong(), bean.path)
                                viewModel.sendMessage(message, true)
                            }
                            //开始消息发送
                        }
                    }
                }
        )
        //礼物
        pageList.add(LayoutInflater.from(activity).inflate(R.layout.layout_gift_pan, vp_pager, false))
        //表情
        pageList.add(LayoutInflater.from(activity).inflate(R.layout.layout_emoji_pan, vp_pager, false)
            .apply {
                this as ViewEmojiPan
                emojiPan = this
            })

        // The emoji pan gets the child fragment manager for its own pages and is given etMsgEdit.
        emojiPan?.setupPager(childFragmentManager)
        emojiPan?.setEditView(etMsgEdit)
        //更多
        pageList.add(LayoutInflater.from(context).inflate(R.layout.layout_more_pan, vp_pager, false)
            .apply {
                val btnCaramer = findViewById<View>(R.id.btn_image)
                val btnPhoto = findViewById<View>(R.id.btn_photo)

                btnCaramer.setOnClickListener {
                    PhotoUtil.requestCameraPermissionForFragment(this@ChatInputEdit)
                }
                btnPhoto.setOnClickListener {
                    PhotoUtil.requestPhotoLibraryForFragment(this@ChatInputEdit)
                }
            }
        )


        // Each page view is registered with the pager under its index, 0 through 3.
        vp_pager.setObjectForPosition(pageList[0], 0)
        vp_pager.setObjectForPosition(pageList[1], 1)
        vp_pager.setObjectForPosition(pageList[2], 2)
        vp_pager.setObjectForPosition(pageList[3], 3)
        pageList
    }

    override fun getLayoutId(): Int = R.layout.view_chat_input

    override fun shareViewModelWithParent(): Boolean = true

}
