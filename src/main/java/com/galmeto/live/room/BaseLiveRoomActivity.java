/*
 * Sets up what every room screen shares and leaves the room-specific parts to subclasses.
 * onActivityCreateStart keeps the screen on, makes the tip dialog and seeds the pager list with a
 * blank first page. onCreate either closes the screen when checkData refuses or registers for IM
 * messages. onDestroy removes those registrations, clears the chat manager's listeners and marks
 * the user as no longer in a room. System group messages are forwarded to onGroupSystemMessage,
 * while the other message hooks and onClick are left empty for subclasses.
 */
package com.galmeto.live.room;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.base.BaseActivity;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.im.MessageReceiver;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.room.dialog.CustomDialog;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.R;
import com.galmeto.live.room.presenter.RoomActivityPresenter;
import com.quararen.toast.ToastUtil;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the room screens (viewer and host): full screen, the room's chat manager and presenter,
 * a pager whose page 0 is empty (swipe to see only the video) and whose next page is the room
 * fragment, a close button and a tip dialog. It listens to the site-wide and guild IM groups and
 * to private messages while it is up.
 */
public abstract class BaseLiveRoomActivity<VM extends LiveRoomViewModel> extends BaseActivity<VM> implements BaseRoomInterface,
        View.OnClickListener, MessageReceiver.GroupMsgListener, MessageReceiver.GroupSystemMsgListener, MessageReceiver.C2CPrivateListener {
    protected TCChatRoomMgr chatRoomMgr = TCChatRoomMgr.getInstance();
    protected RoomActivityPresenter presenter;
    protected String roomId = "";
    protected boolean isSecret;
    protected CustomDialog tipDialog;
    protected View closeButton;
    protected ViewPager fragmentPager;
    /**
     * Pages appended later follow the blank one that always sits at index 0.
     */
    protected final List<Fragment> fragmentList = new ArrayList<>();
    protected FragmentStatePagerAdapter fragmentAdapter;

    @Override
    public boolean isToolBarEnable() {
        return false;
    }

    /** Whether the screen has what it needs to start; a false answer closes it. */
    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void onActivityCreateStart() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tipDialog = new CustomDialog(this);
        // A plain Fragment with no view of its own gives the empty first page.
        fragmentList.add(new Fragment());
        // This adapter keeps the default item positions, so, unlike MyFragmentPagerAdapter,
        // existing pages are not re-created on notifyDataSetChanged.
        fragmentAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On refusal it returns before registering, so no IM listener is added.
        if (!checkData(savedInstanceState)) {
            finish();
            return;
        }
        // The casts pick which register overload applies, since this class implements both
        // listener types. Chat messages come only from the guild group; system messages come from
        // both the site-wide and the guild group.
        MessageReceiver.INSTANCE.register((MessageReceiver.GroupMsgListener) this, Arrays.asList(GuildInfoManager.INSTANCE.getGroupId()));
        MessageReceiver.INSTANCE.register((MessageReceiver.GroupSystemMsgListener) this,
                Arrays.asList(EnvironmentConfig.IMSDK_BIGGROUDID, GuildInfoManager.INSTANCE.getGroupId()));
        MessageReceiver.INSTANCE.addC2CPrivateListener(this);
    }

    @Override
    protected void onDestroy() {
        MessageReceiver.INSTANCE.unregister((MessageReceiver.GroupMsgListener) this);
        MessageReceiver.INSTANCE.unregister((MessageReceiver.GroupSystemMsgListener) this);
        MessageReceiver.INSTANCE.removeC2CPrivateListener(this);
        // Both chat-manager listeners are set to null, so the manager no longer calls into this
        // finished screen.
        chatRoomMgr.setListener(null, null);
        // The living-room flag is reset on every close, including a close after checkData refused.
        UserInfoManager.INSTANCE.setLivingRoom(false);
        super.onDestroy();
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
    }

    @Override
    protected void observeLiveData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleGroupSystemMessage(@NonNull IMMessage msg, @NonNull String groupId) {
        onGroupSystemMessage(msg, groupId);
    }

    /** A system message of the site-wide or the guild group. */
    public void onGroupSystemMessage(IMMessage msg, String key) {
    }

    @Override
    public void receiveGroupMsg(@NonNull IMMessage message, @NonNull String groupId) {
    }

    @Override
    public void receivePrivateMsg(IMMessage msg) {
    }

    /** The result of a text sent into the room's group: a refused one is told. */
    protected void handleTimMessage(int resultType, TIMMessage msg) {
        // Zero is success. 10017 shows the no-speak tip, and any other non-zero code shows the
        // generic send-failed text.
        if (resultType != 0) {
            ToastUtil.show(this, getString(resultType == 10017 ? R.string.tips_chat_message_nospeek : R.string.room_send_failed));
        }
    }

    @Override
    public boolean canSendMessage() {
        return chatRoomMgr.getConversation() != null;
    }

    /**
     * Subclasses decide how the close button appears; the base only holds the closeButton field.
     */
    public abstract void showCloseButton();

    public abstract void hideCloseButton();
}
