/*
 * Shows the user's one-to-one conversations in a list below a message header, keeps that list
 * current, and offers per-chat and bulk read and delete actions through a long-press popup.
 * onCreateView binds the layout and calls initChatList. initChatList registers this fragment with
 * the group-system and private-chat managers, builds the popup, adapter and header, and schedules
 * the first load. Incoming private messages and group-system events then arrive through listener
 * callbacks, which hand the shared chatList and adapter to MessageUtil or update the header. Popup
 * actions read selectedPosition, which a long press sets, and the listeners are removed again in
 * onDestroyView.
 */
package com.dramevik.chat.pages.im;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.logger.LogUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.base.fragment.BaseLazyFragment;
import com.dramevik.chat.manager.MessageUtil;
import com.dramevik.chat.manager.im.helper.ImMannager;
import com.dramevik.chat.manager.im.helper.TCGroupSystemMgr;
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.pages.adapter.PrivateChatListAdapter;
import com.dramevik.chat.pages.im.msg.MsgHeaderView;
import com.dramevik.chat.pages.mian.TabMenuActivity;
import com.dramevik.chat.utils.DebugLogs;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@NBSInstrumented
public class NewChatPrivateFragment extends BaseLazyFragment implements TCPrivateChatMgr.C2CListener {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerView;

    /**
     * Backing list shared with the adapter and with MessageUtil. It is only mutated in place
     * (cleared, removed from, filled elsewhere) and never reassigned, so the adapter always sees
     * the same instance.
     */
    private List<PrivateChatListModel> chatList = new ArrayList<>();
    private PrivateChatListAdapter adapter;
    MsgHeaderView headerView;
    private View rootView;
    PopupWindow popupWindow;
    /**
     * Raw adapter position of the last long-pressed row, counting the two leading header rows;
     * popup actions subtract 2 to reach chatList. Its default of 0 maps to index -2, which every
     * action ignores.
     */
    int selectedPosition ;
    /**
     * Optional host callback. When it is set, a row tap hands the peer to it instead of opening a
     * chat screen.
     */
    public OnItemCick onItemClick = null;


    /**
     * Forwards official-message, order and like events from the group-system manager to the header
     * view; the VIP, order-grab and warning callbacks have empty bodies here.
     */
    private TCGroupSystemMgr.TCGroupSystemListener groupSystemListener = new TCGroupSystemMgr.TCGroupSystemListener() {
        @Override
        public void onReceiveOfficeMsg(String data) {
            showOfficeMsg(data);
        }

        @Override
        public void onBuyVipSuccess() {

        }

        @Override
        public void onReceiveOrderGrabed(String group, String receiveOid, JSONArray nids) {
        }

        @Override
        public void onReceiveOrderMsg() {
            onOrderReceived();
        }

        @Override
        public void onReceiveLike() {
            onLikeReceived();
        }

        @Override
        public void onReceiveWarning(String msg, String skipLink) {

        }
    };

    /**
     * Builds the full-screen long-press menu. Each of the four action rows calls one handler, and
     * each of those handlers dismisses the popup itself; a tap on the surrounding root layout only
     * dismisses it.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.chat_popup, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // Setting a background drawable together with focusable and outside-touchable lets touches
        // outside the content and the back key close the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        RelativeLayout rlRoot =view.findViewById(R.id.rl_root);
        TextView tvDeleteChat = view.findViewById(R.id.tv_delete_chat);
        TextView tvChatRead = view.findViewById(R.id.tv_chat_read);
        TextView tvDeleteAll = view.findViewById(R.id.tv_delete_all);
        TextView tvReadAll = view.findViewById(R.id.tv_read_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click body is wrapped in the tracing library's enter and exit calls, with
                // the real work between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                deleteAllChats();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvDeleteChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                deleteSelectedChat();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvChatRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                markSelectedRead();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvReadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                markAllRead();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Uses recyclerView, so it must run after ButterKnife binding in onCreateView. Listeners are
     * registered first, and refreshMessages runs last so the adapter and header already exist when
     * the delayed load fires.
     */
    private void initChatList() {

        TCGroupSystemMgr.getInstance().registerListener(groupSystemListener, true);
        TCPrivateChatMgr.getInstance().addListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        initPopupWindow();
        adapter = new PrivateChatListAdapter(getContext(), R.layout.private_chat_list_item, chatList);
        // Inflated with rootView only for layout parameters (not attached), then added as an
        // XRecyclerView header; that header is one of the two rows that offset every list
        // position.
        headerView = (MsgHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.hearder_msg, (ViewGroup) rootView, false);
        headerView.loadOfficialNotice();
        recyclerView.addHeaderView(headerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // the list starts after the refresh header and the message header
                int index = position - 2;
                if (index < 0) return;

                // The chat is marked read locally and through ImMannager for the peer's C2C
                // conversation, then all rows are redrawn.
                PrivateChatListModel item = chatList.get(index);
                item.setRead(true);
                ImMannager.getInstance().setConversationRead(TIMManager.getInstance().getConversation(TIMConversationType.C2C, item.peer));

                if (adapter != null) adapter.notifyDataSetChanged();
                if (onItemClick != null) {
                    onItemClick.onPeerSelected(item.peer);
                } else {
                    // Fallback when no host callback is set: opens the private chat screen for
                    // this peer.
                    PrivateChatActivity.startPrivateChat(context, item.peer, true, false,"");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                DebugLogs.log("当前的position--》"+position);
                // Stores the raw position; the conversion to a list index happens in the popup
                // handlers.
                selectedPosition = position;
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        refreshMessages();

    }

    /**
     * Example: a long press at position 3 gives chatIndex 1, the second chat. Unlike a row tap,
     * this path calls the SDK's setReadMessage(null, ...). Only on success does it reload the list
     * through MessageUtil and refresh the tab's unread badge; on error it only logs. The popup
     * closes right away either way.
     */
    private void markSelectedRead() {
        if (chatList != null) {
            int chatIndex = selectedPosition - 2;
            if (chatIndex >= 0) {
                PrivateChatListModel model = chatList.get(chatIndex);
                model.setRead(true);
                TIMConversation conversation = TCPrivateChatMgr.getInstance().getConversation(model.getPeer());
                conversation.setReadMessage(null, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.log("im", "设置  setReadMessage" + s);
                    }

                    @Override
                    public void onSuccess() {
                        MessageUtil.loadConversations(chatList, adapter, "");
                        if (getActivity() instanceof TabMenuActivity) ((TabMenuActivity) getActivity()).updateMessageUnreadCount();
                    }
                });
            }
        }
        popupWindow.dismiss();
    }

    /**
     * Marks every chat read, both locally and through ImMannager, then redraws the list at once.
     * The tab's unread-count refresh is posted 1000 ms later on the base handler instead of
     * running immediately.
     */
    private void markAllRead() {
        for (int i = 0; i < chatList.size(); i++) {
            PrivateChatListModel model = chatList.get(i);
            model.setRead(true);
            TIMConversation conversation = TCPrivateChatMgr.getInstance().getConversation(model.getPeer());
            ImMannager.getInstance().setConversationRead(conversation);

        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof TabMenuActivity) ((TabMenuActivity) getActivity()).updateMessageUnreadCount();
            }
        }, 1000);
        adapter.notifyDataSetChanged();
        popupWindow.dismiss();


    }

    /**
     * Asks the SDK to delete each C2C conversation and its local messages, ignoring the boolean
     * results, then clears chatList unconditionally.
     */
    private void deleteAllChats() {
        for (int i = 0; i < chatList.size(); i++) {
            PrivateChatListModel model = chatList.get(i);
            TIMManager.getInstance()
                    .deleteConversationAndLocalMsgs(TIMConversationType.C2C, model.peer);
        }
        chatList.clear();
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof TabMenuActivity) ((TabMenuActivity) getActivity()).updateMessageUnreadCount();

        popupWindow.dismiss();

    }

    /**
     * Here the SDK result is checked: the row is removed (by object, not index) and the badge is
     * updated only when deletion returns true. On false the list stays unchanged.
     */
    private void deleteSelectedChat() {
        if (chatList != null && !chatList.isEmpty()) {
            int index = selectedPosition - 2;
            if (index >= 0) {
                PrivateChatListModel listModel = chatList.get(index);
                boolean deleteChat = TIMManager.getInstance()
                        .deleteConversationAndLocalMsgs(TIMConversationType.C2C, listModel.peer);
                Log.d("deleteChat", "deleteChat" + deleteChat);
                if (deleteChat) {
                    chatList.remove(listModel);
                    adapter.notifyDataSetChanged();
                    if (getActivity() instanceof TabMenuActivity) ((TabMenuActivity) getActivity()).updateMessageUnreadCount();

                }
            }
        }
        popupWindow.dismiss();

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NewChatPrivateFragment.class.getName(),
                "com.dramevik.chat.pages.im.NewChatPrivateFragment", container);
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initChatList();
        NBSFragmentSession.fragmentOnCreateViewEnd(NewChatPrivateFragment.class.getName(),
                "com.dramevik.chat.pages.im.NewChatPrivateFragment");
        return rootView;
    }

    /**
     * Empties the shared list and releases the ButterKnife bindings. Manager listeners were
     * already removed in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (chatList != null) chatList.clear();
        unbinder.unbind();
    }

    /**
     * Passing false unregisters the group-system listener. This pairs with the registration in
     * initChatList, which runs again on every onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCGroupSystemMgr.getInstance().registerListener(groupSystemListener, false);
        TCPrivateChatMgr.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NewChatPrivateFragment.class.getName(),
                "com.dramevik.chat.pages.im.NewChatPrivateFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(NewChatPrivateFragment.class.getName(),
                "com.dramevik.chat.pages.im.NewChatPrivateFragment");
    }


    /**
     * Public entry for a reload. After a 500 ms delay on the base handler, it passes chatList and
     * adapter to MessageUtil.loadConversations and refreshes the header's official count if the
     * header exists.
     */
    public void refreshMessages() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageUtil.loadConversations(chatList, adapter, "");
                if (null != headerView) {
                    headerView.refreshOfficialCount();
                }
            }
        }, 500);
    }

    public void onLikeReceived() {
        if (null != headerView) {
            headerView.showLikeCount();
        }
    }

    public void onOrderReceived() {
        if (null != headerView) {
            headerView.showOrderCount();
        }
    }


    /**
     * The callback can arrive while the fragment is detached, so it returns early in that case.
     * Messages sent by this user are skipped; others are merged into the list by
     * MessageUtil.updateConversation.
     */
    @Override
    public void onC2CMessage(TIMMessage msg) {
        if (!isAdded()) return;
        if (msg.isSelf()) {
            return;
        }
        MessageUtil.updateConversation(msg, chatList, adapter);
    }

    public void showOfficeMsg(String data) {
        if (null != headerView) {
            headerView.setOfficeMsg(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(NewChatPrivateFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(NewChatPrivateFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(NewChatPrivateFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(NewChatPrivateFragment.class.getName(),
                "com.dramevik.chat.pages.im.NewChatPrivateFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(NewChatPrivateFragment.class.getName(),
                "com.dramevik.chat.pages.im.NewChatPrivateFragment");
    }


    /**
     * Implemented by a host that wants to handle row taps itself; it receives the tapped chat's
     * peer.
     */
    public interface OnItemCick {
        void onPeerSelected(String peer);
    }

}
