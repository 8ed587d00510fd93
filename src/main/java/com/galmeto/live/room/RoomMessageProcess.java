/*
 * Turns incoming live-room instant messages into calls on a single RoomGroupMsgListener.
 * dispatchRoomGroupMsg routes ordinary group messages by a numeric type code and parses the JSON
 * body into a ChatLineModel or a more specific bean. dispatchGroupSystemMsg handles system
 * messages, which are either a pipe-separated "openlogin|" triple or a Base64-encoded JSON
 * envelope whose "type" picks a handler and whose "msgBody" carries the payload. Branches decide
 * whether a message concerns them by comparing ids with anchorId and with the current user's id
 * from UserInfoManager. The enabled flag must be switched on with setEnabled before any system
 * message is processed. Several branches build highlighted HTML banners from openTag, closeTag and
 * htmlText, and the whisper branch sends a reply through MessageSender.
 */
package com.galmeto.live.room;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.tortenex.cos.TortenexCosManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.GuardWeekIm;
import com.galmeto.base.bean.LhdGameResultModel;
import com.galmeto.base.bean.LhdUserBetModel;
import com.galmeto.base.bean.PKStartBean;
import com.galmeto.base.bean.PkProcessBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.encrypt.Base64Utils;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.danmaku.model.AllDanmuModel;
import com.galmeto.danmaku.model.AllWorldModel;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理房间消息
 */
@NBSInstrumented
public class RoomMessageProcess {
    /**
     * Receiver of every decoded event. Each branch checks it for null before calling it, so a null
     * listener silences almost all dispatching; the whisper branch still sends its outgoing
     * message.
     */
    private RoomGroupMsgListener listener;
    /**
     * Used only for the localized strings in the 269 and 270 branches; the other branches read
     * strings through AppCache.getContext().
     */
    private Context context;
    /**
     * Id of the room's anchor. Branches compare it with message sender ids to tell room-specific
     * events apart; at the warning branch it is dereferenced with equals, so it must be non-null
     * there.
     */
    private String anchorId;
    /**
     * Used only by the whisper branch. Inside dispatchRoomGroupMsg this field is hidden by the
     * TIMUserProfile parameter of the same name.
     */
    private MessageSender sender;
    /**
     * openTag and closeTag wrap a value so that Html.fromHtml renders it in the highlight colour.
     * Values placed between them are escaped with htmlText first.
     */
    final String openTag = "<font color='#FFEE00'> ";
    final String closeTag = " </font>";

    /**
     * Each processor builds its own MessageSender. enabled starts false, so system messages are
     * ignored until setEnabled(true) is called.
     */
    public RoomMessageProcess(Context context, RoomGroupMsgListener listener, String anchorId) {
        this.listener = listener;
        this.context = context;
        this.anchorId = anchorId;
        sender = new MessageSender();
    }

    /**
     * Callbacks are invoked synchronously on whatever thread calls the dispatch methods, because
     * the shown code does no thread switching; the whisper reply callback is the only one fired
     * later, from the send result.
     */
    public interface RoomGroupMsgListener {

        /**
         * Fed from normal_pkstart with the timeout and pk_type of the PKStartBean data. It is
         * called only when that data object is present.
         */
        void onPkStart(long time, int pkType);

        /**
         * 聊天消息
         *
         * @param chatline 消息实体
         */
        void onChatMessage(ChatLineModel chatline);

        /**
         * Fed from type 262 with the userId of the parsed ChatLineModel.
         */
        void onUserEntered(String uid);

        /**
         * 收到礼物
         *
         * @param gift gift
         */
        void onGiftReceived(GiftAnimationModel gift);

        /**
         * Within this class it is only ever called with true, from types 263 and 265.
         */
        void onLiveStatusChanged(boolean status);

        /**
         * Fed from type 261 with the whole parsed ChatLineModel.
         */
        void onSystemMessage(ChatLineModel chatline);

        /**
         * Fed from type 267 when the message's msg field equals the current user's id.
         */
        void onKicked();

        /**
         * 弹幕消息
         *
         * @param danmaku danmaku
         */
        void onDanmaku(DanmakuEntity danmaku);

        /**
         * 升级提醒
         *
         * @param model model
         */
        void onUpLevel(UpLevelModel model);

       /**
        * Fed from normal_LHD with the body parsed as LhdUserBetModel.
        */
       void onLhdUserBet(LhdUserBetModel result);

       /**
        * Called only when the parsed ServicePkEndBean and its data are both non-null.
        */
       void onPkEnd(ServicePkEndBean bean);

       /**
        * Called only when the parsed PkProcessBean and its data are both non-null.
        */
       void onPkProcess(PkProcessBean bean);

       /**
        * Fed from normal_lhdCard, after the "canchangegame" preference has been set to true.
        */
       void onLhdGameResult(LhdGameResultModel result);

       /**
        * Receives the body's canBet value, which defaults to 0 when the key is missing.
        */
       void onBetStatus(int type);

        /**
         * Shared by normal_transfer and normal_redpacket; both arrive as an AlltransferModel.
         */
        void onTransfer(AlltransferModel model);

        /**
         * The banner's type tells the kind of banner: 1 for gift and purchase broadcasts, 2 for
         * lucky multiplier wins, 4 for game wins and 7 for lucky-gift sends.
         */
        void onTopNotify(TopNotifyBean model);

        /**
         * Called only for normal_changeNewguardList messages whose sender is this room's anchor.
         */
        void onGuardWeekUpdate(GuardWeek data);

        /**
         * Receives showMsg from normal_noSayOneDay, and only when the body's uid is the current
         * user.
         */
        void onNotice(String msg);

        /**
         * 三国积分
         */
        void onCampTotal(String camp, String total);

        /**
         * 直播间警告
         */
        void onLiveWarning(String tip, String title, String msg);

        /**
         * 直播被关闭
         *
         * @param reason 原因
         */
        void onLiveClosed(String reason);

        /**
         * 禁言通知
         *
         * @param content
         */
        void onMuteNotice(String content);

        /**
         * 踢出房间
         */
        void onKickedOut();

        /**
         * 封号
         */
        void onForceLogout();

        /**
         * Fed from normal_waplogin when the body's uid equals the current user's uid.
         */
        void onAccountBanned();

        /**
         * Fed from normal_playCard. The camp argument gets the body's "camp" field and campTotal
         * gets its "campTotal" field, even though the local variable names in that branch are
         * crossed.
         */
        void onCampBet(String camp, String total, String uid, String campTotal);

        /**
         * 开启抢包
         *
         * @param isGrab 开启抢包
         */
        void onGrabStatus(boolean isGrab);

        /**
         * 换游戏了
         */
        void onGameTypeChanged(int game_type);

        /**
         * Called after a whisper reply has been sent successfully, with the content, the original
         * sender's uid and nickname, and an empty ticket.
         */
        void onGroupMessage(String msg, String senderId, String extension, String sendTicket);

        /**
         * 原始消息 json
         */
        void onRawMessage(String json);

        /**
         * Fed from type 278 with only the msg field of the parsed ChatLineModel.
         */
        void onSpecialMessage(String msg);

        /**
         * Fed from type 277 with the unparsed message JSON.
         */
        void onCustomMessage(String msg);


    }

    /**
     * Gates only dispatchGroupSystemMsg; dispatchRoomGroupMsg ignores this flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * False by default, so system messages are dropped until setEnabled(true) is called.
     */
    boolean enabled = false;


    /**
     * The body is parsed into a ChatLineModel once, up front, whatever the type. Branches then
     * either use that model or re-parse msg into their own type. Unknown type codes fall through
     * to the default case and are ignored.
     */
    public void dispatchRoomGroupMsg(int type, String msg, TIMUserProfile sender, String sendTicket) {
        LogUtil.debug("receiveRoomGroupMsg-->" + type + "---" +
                msg);

        // Shared by most branches below. The gift, danmaku and game-change branches parse msg
        // again into their own shapes.
        ChatLineModel chatLineModel = JsonUtil.fromJson(msg, ChatLineModel.class);
        // Turns the numeric user id into a string so it can be compared with string userIds. For
        // example, 123 becomes "123".
        final String myID = "" + UserInfoManager.INSTANCE.getUserId();
        switch (type) {
            // The body nests JSON. Its "param" value is itself a JSON string that holds
            // "gametype", and optInt yields 0 when that key is missing. The toast is shown before
            // parsing, so it appears even when parsing fails and no callback follows.
            case 100012:
                if (listener != null) {
                    try {
                        ToastUtil.show(AppCache.getContext(), AppCache.getContext().getString(R.string.change_game));
                        String param = NBSJSONObjectInstrumentation.init(msg).optString("param");
                        int game_type = NBSJSONObjectInstrumentation.init(param).optInt("gametype");
                        listener.onGameTypeChanged(game_type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Plain chat line passed through unchanged.
            case 260:
                if (listener != null) {
                    listener.onChatMessage(chatLineModel);
                }
                break;


            // User-entered notice; only the userId of the parsed model is forwarded.
            case 262:
                if (listener != null) {
                    listener.onUserEntered(chatLineModel.userId);
                }
                break;
            // Reports the live status as on, without forwarding the message.
            case 263:
                if (listener != null) {
                    listener.onLiveStatusChanged(true);
                }
                break;
            // Gift message. A body that does not parse as GiftAnimationModel produces no callback.
            case 257:
                GiftAnimationModel gift = JsonUtil.fromJson(msg, GiftAnimationModel.class);
                LogUtil.debug("礼物消息\n" + msg);
                if (gift != null) {
                    if (listener != null)
                        listener.onGiftReceived(gift);
                }
                break;
            // Acts only when the message's user is this room's anchor, and reports the closure
            // with a fixed localized reason.
            case 269:
                if (chatLineModel.userId.equals(anchorId)) {
                    if (listener != null) {
                        listener.onLiveClosed(context.getString(R.string.superManager_closeLive));
                    }
                }
                break;
            // Applies only when the targeted user is the current user. The message text is mapped
            // to sendType 0, 1 or 2; any other text leaves it at -1, which reaches the default
            // case and does nothing.
            case 270:
                if (chatLineModel.userId.equals(myID)) {
                    String sendMsg = chatLineModel.msg;
                    int sendType = -1;
                    // chatLineModel.msg must be non-null here, because a switch on a null String
                    // throws NullPointerException.
                    switch (sendMsg) {
                        case "禁言":
                            sendType = 0;
                            break;
                        case "封号":
                            sendType = 1;
                            break;
                        case "踢人":
                            sendType = 2;
                            break;
                    }


                    switch (sendType) {
                        // The nickName field acts as a flag that picks the global mute message.
                        // headPic is compared with the fixed string first; that value is beyond
                        // int range, so Integer.parseInt would throw on it. Any other value is
                        // parsed as seconds and shown in minutes, for example "600" becomes 10. A
                        // non-numeric headPic throws NumberFormatException, which is not caught
                        // here.
                        case 0:
                            String text;
                            if (chatLineModel.nickName.equals("是全局")) {
                                if (chatLineModel.headPic.equals("4294967296")) {
                                    text = context.getString(R.string.superManager_nospeek_tips);
                                } else {
                                    text = String.format(context.getString(R.string.superManager_nospeek_time), Integer.parseInt(chatLineModel.headPic) / 60);
                                }
                            } else {
                                text = context.getString(R.string.superManager_link_official);
                            }

                            if (listener != null) {
                                listener.onMuteNotice(text);
                            }
                            break;
                        case 1:
                            if (listener != null) {
                                listener.onForceLogout();
                            }
                            break;
                        case 2:
                            if (listener != null) {
                                listener.onKickedOut();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Sends both the status change and the chat line, in that order.
            case 265:
                if (listener != null) {
                    listener.onLiveStatusChanged(true);
                    listener.onChatMessage(chatLineModel);
                }
                break;
            case 266:
                if (listener != null) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
            // The only branch that null-checks chatLineModel. The message's msg field carries the
            // id of the kicked user.
            case 267:
                if (chatLineModel != null && chatLineModel.msg.equals("" + UserInfoManager.INSTANCE.getUserId())) {
                    if (listener != null) {
                        listener.onKicked();
                    }
                }

                break;
            // Danmaku with a null or empty msg are dropped. Type 0 marks a room danmaku, as
            // opposed to type 1, which the site-wide broadcast branch sets.
            case 258:
                DanmakuEntity danmakuEntity = JsonUtil.fromJson(msg, DanmakuEntity.class);
                if (danmakuEntity != null && danmakuEntity.msg != null && !danmakuEntity.msg.isEmpty()) {
                    if (listener != null) {
                        danmakuEntity.setType(0);
                        listener.onDanmaku(danmakuEntity);
                    }
                }
                break;

            // These three type codes all display as ordinary chat lines. 279 is also the type the
            // whisper branch sends.
            case 275:
            case 276:
            case 279:
                if (listener != null) {
                    listener.onChatMessage(chatLineModel);
                }
                break;
            // Forwards the raw JSON for the listener to interpret.
            case 268:
                if (listener != null) {
                    listener.onRawMessage(msg);
                }
                break;
            case 261:
                if (listener != null) {
                    listener.onSystemMessage(chatLineModel);
                }
                break;
            case 277:
                if (listener != null) {
                    listener.onCustomMessage(msg);
                }
                break;
            // Only the msg text is forwarded, not the whole model.
            case 278:
                if (listener != null) {
                    listener.onSpecialMessage(chatLineModel.msg);
                }
                break;
            // Unrecognized type codes are ignored silently.
            default:
                break;


        }

    }

    /**
     * Processes only while enabled. An "openlogin|" triple is handled first, otherwise a Base64
     * JSON envelope, and anything else is ignored. A JSONException inside one branch ends
     * processing of that message only. getString calls throw when their key is missing, so such
     * messages are skipped silently.
     */
    public void dispatchGroupSystemMsg(String msg, String sendId) {
        try {
            if (!enabled) return;
            // contains rather than startsWith, so the marker can appear anywhere in the text. For
            // example, "openlogin|qq|abc" splits into three parts and calls
            // notifyUserAction("abc", 256).
            if(msg.contains("openlogin|")){
                // The pipe is escaped because split takes a regular expression.
                String[] s =  msg.split("\\|");
                // split drops trailing empty strings, so "openlogin|qq|" yields two parts and is
                // ignored, as is any message with extra pipes.
                if(s.length!=3)return;
                String relType = s[1];
                // Maps the login kind to the userAction code stored in the synthetic chat line;
                // unknown kinds are ignored.
                switch (relType){
                    case "weixin":
                        notifyUserAction(s[2], 255);
                        break;
                    case "weibo":
                        notifyUserAction(s[2], 257);
                        break;
                    case "qq":
                        notifyUserAction(s[2], 256);
                        break;
                        default:
                            break;
                }

            }else if (Base64Utils.isCheck(msg)) {
                // The decoded bytes are read as UTF-8 JSON. A missing "type" becomes "" through
                // optString and matches no case.
                byte[] decodeBytes = Base64Utils.decode(msg);
                String decodeText = new String(decodeBytes, "UTF-8");

                LogUtil.debug("receiveGroupSystemMsg-->" + sendId + "---" + decodeText);
                JSONObject jsonObject = null;
                try {
                    jsonObject = NBSJSONObjectInstrumentation.init(decodeText);
                    String messageType = jsonObject.optString("type");
                    String messageJson = jsonObject.optString("msgBody");

                    switch (messageType) {

                        // Guard list updates are accepted only when the system message was sent by
                        // this room's anchor.
                        case "normal_changeNewguardList":
                            if (sendId.equals(anchorId)) {
                                GuardWeekIm guard = JsonUtil.fromJson(messageJson, GuardWeekIm.class);
                                if (guard != null && listener != null)
                                    listener.onGuardWeekUpdate(guard.getContents());
                            }

                            break;
                        // Deliberately has no body and falls into normal_redpacket, so both
                        // message types share one parse and one callback.
                        case "normal_transfer":
                            //转赠
                        case "normal_redpacket":
                            AlltransferModel alltransferModel = JsonUtil.fromJson(messageJson, AlltransferModel.class);
                            if (alltransferModel != null) {
                                if (listener != null)
                                    listener.onTransfer(alltransferModel);
                            }
                            break;
                        case "normal_upLevelPush":
                            //等级通知
                            UpLevelModel upLevelModel = JsonUtil.fromJson(messageJson, UpLevelModel.class);
                            if (upLevelModel != null) {
                                if (listener != null)
                                    listener.onUpLevel(upLevelModel);
                            }

                            break;
                        // Builds a top banner that highlights four escaped values: sender
                        // nickname, price, gift name and recipient. getContents() must be non-null
                        // for this branch to work.
                        case "normal_bigGrab":
                            AllWorldModel allWorldModel = JsonUtil.fromJson(messageJson, AllWorldModel.class);
                            if (allWorldModel != null) {
                                TopNotifyBean topNotifyBean = new TopNotifyBean();
                                String nickName = allWorldModel.getNickname();
                                String getUserName = allWorldModel.getContents().getAnchor();
                                String redName = allWorldModel.getContents().getGrab();
                                topNotifyBean.setMsg(Html.fromHtml(openTag + htmlText(nickName) + closeTag
                                        + "送出价值"
                                        + openTag + htmlText(allWorldModel.getContents().getPrice()) + closeTag
                                        + "的"
                                        + openTag + htmlText(redName) + closeTag
                                        + "给"
                                        + openTag + htmlText(getUserName) + closeTag)
                                );
                                topNotifyBean.setType(1);
                                if (listener != null) {
                                    listener.onTopNotify(topNotifyBean);
                                }

                            }
                            break;
                        // Uses the model's prebuilt push message as the banner text; nothing is
                        // escaped or highlighted here.
                        case "normal_smBuyGrab":
                            AllWorldModel smbuyGrab = JsonUtil.fromJson(messageJson, AllWorldModel.class);
                            if (smbuyGrab != null) {
                                TopNotifyBean topNotifyBean = new TopNotifyBean();
                                topNotifyBean.setMsg(smbuyGrab.getSMPushMessage());
                                topNotifyBean.setType(1);
                                if (listener != null) {
                                    listener.onTopNotify(topNotifyBean);
                                }

                            }
                            break;
                        // Same banner layout and type 1 as normal_bigGrab.
                        case "normal_buyRocket":
                            //购买火箭
                            AllWorldModel workModel = JsonUtil.fromJson(messageJson, AllWorldModel.class);
                            if (workModel != null) {
                                TopNotifyBean topNotifyBean = new TopNotifyBean();
                                String nickName = workModel.getNickname();
                                String getUserName = workModel.getContents().getAnchor();
                                String redName = workModel.getContents().getGrab();
                                topNotifyBean.setMsg(Html.fromHtml(openTag + htmlText(nickName) + closeTag
                                        + "送出价值"
                                        + openTag + htmlText(workModel.getContents().getPrice()) + closeTag
                                        + "的"
                                        + openTag + htmlText(redName) + closeTag
                                        + "给"
                                        + openTag + htmlText(getUserName) + closeTag)
                                );
                                topNotifyBean.setType(1);
                                if (listener != null) {
                                    listener.onTopNotify(topNotifyBean);
                                }

                            }
                            break;
                        // Type-2 banner that highlights the sender, the gift and the multiplier
                        // from getMutil().
                        case "normal_luckGrab":
                            //幸运礼物中得倍数大奖
                            AllWorldModel model1 = JsonUtil.fromJson(messageJson, AllWorldModel.class);
                            if (model1 != null) {
                                TopNotifyBean topNotifyBean = new TopNotifyBean();
                                String name = model1.getNickname();
                                String redName = model1.getContents().getGrab();
                                topNotifyBean.setMsg(Html.fromHtml(openTag + htmlText(name) + closeTag +
                                        "送出" +
                                        openTag + htmlText(redName) + closeTag + "中得" +
                                        openTag + htmlText(model1.getContents().getMutil()) + closeTag + "倍大奖 "));
                                topNotifyBean.setType(2);
                                if (listener != null) {
                                    listener.onTopNotify(topNotifyBean);
                                }
                            }
                            break;
                        // Type-7 banner. The sender and recipient are highlighted; the count and
                        // gift name are escaped and appended.
                        case "normal_sendLuckyGrab":
                            //赠送幸运礼物
                            AllWorldModel model2 = JsonUtil.fromJson(messageJson, AllWorldModel.class);
                            if (model2 != null) {
                                TopNotifyBean topNotifyBean = new TopNotifyBean();
                                String name = model2.getNickname();
                                String redName = model2.getContents().getGrab();
                                String getUserName = model2.getContents().getAnchor();

                                topNotifyBean.setMsg(Html.fromHtml(openTag + htmlText(name) + closeTag +
                                        "赠送" +
                                        openTag + htmlText(getUserName) + closeTag +
                                        htmlText(model2.getContents().getNum()) + "个" +
                                        htmlText(redName) + closeTag
                                ));
                                topNotifyBean.setType(7);
                                if (listener != null) {
                                    listener.onTopNotify(topNotifyBean);
                                }
                            }
                            break;
                        // Copies the site-wide danmaku fields into a DanmakuEntity with type 1. An
                        // unparseable body ends the branch early through break.
                        case "normal_broadcast":
                            //全站弹幕
                            AllDanmuModel danmuModel = JsonUtil.fromJson(messageJson, AllDanmuModel.class);
                            if (danmuModel == null) {
                                break;
                            }
                            DanmakuEntity danmakuEntity = new DanmakuEntity();
                            danmakuEntity.setHeadPic(danmuModel.getAvatar());
                            danmakuEntity.setMsg(danmuModel.getContents());
                            danmakuEntity.setUserId(danmuModel.getUid());
                            danmakuEntity.setLevel(danmuModel.getLevel());
                            danmakuEntity.setNickName(danmuModel.getNickname());
                            danmakuEntity.setType(1);
                            if (listener != null) {
                                listener.onDanmaku(danmakuEntity);
                            }
                            break;
                        // Compares against getUserInfo().getUid(), not getUserId(). A missing uid
                        // becomes "" and never matches.
                        case "normal_waplogin":
                            JSONObject jsonObject1 = NBSJSONObjectInstrumentation.init(messageJson);
                            String uid = jsonObject1.optString("uid");
                            if (uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                                if (listener != null) {
                                    listener.onAccountBanned();
                                }
                            }
                            break;
                        // The notice is shown only to the user named by the body's uid.
                        case "normal_noSayOneDay":
                            //通知
                            JSONObject jsonObject2 = NBSJSONObjectInstrumentation.init(messageJson);
                            String showMsg = jsonObject2.optString("showMsg");
                            String uid1 = jsonObject2.optString("uid");
                            if (uid1.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                                if (listener != null) {
                                    listener.onNotice(showMsg);
                                }
                            }
                            break;

                        // Scores are accepted only when the body's hourMinute equals the current
                        // minute in GMT+08; for example, at 14:05 there it must be "1405".
                        // Messages from any other minute are dropped. A missing key throws
                        // JSONException, which the catch below handles.
                        case "normal_sanGuo":
                            //三国积分
                            JSONObject jsonObject10 = NBSJSONObjectInstrumentation.init(messageJson);

                            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                            String newDateStr = sdf.format(new Date());
                            String nowTime = jsonObject10.getString("hourMinute");
                            if (nowTime.equals(newDateStr)) {
                                String camp = jsonObject10.getString("camp");
                                String total = jsonObject10.getString("total");
                                if (listener != null)
                                    listener.onCampTotal(camp, total);
                            }
                            break;
                        // The three game-result types differ only in the activity name shown in
                        // the banner.
                        case "normal_sanGuoMsg":
                            //三国结果
                            postWinNotice(messageJson, "火拼三國");
                            break;
                        case "normal_lhdMsg":
                            // 龍虎鬥
                            postWinNotice(messageJson, "龍虎鬥");
                            break;

                        case "normal_playCardMsg":
                            // 美女三张結果
                            postWinNotice(messageJson, "美女三張");
                            break;

                        // Every key is read with getString, so a body missing any of them produces
                        // no callback.
                        case "normal_playCard":

                            JSONObject jsonObject4 = NBSJSONObjectInstrumentation.init(messageJson);
                            String campTotal = jsonObject4.getString("camp");
                            String total = jsonObject4.getString("total");
                            String camp = jsonObject4.getString("campTotal");
                            String uid2 = jsonObject4.getString("uid");
                            if (listener != null)
                                listener.onCampBet(campTotal, total, uid2, camp);
                            break;
                        // The parsed model is passed on whether or not parsing succeeded.
                        case "normal_LHD":
                            LhdUserBetModel lhdUserBetModel = JsonUtil.fromJson(messageJson, LhdUserBetModel.class);
                            if (listener != null) {
                                listener.onLhdUserBet(lhdUserBetModel);
                            }
                            break;
                        // Marks the game as not switchable in shared preferences before the body
                        // is parsed, so the flag flips even when the body is malformed.
                        case "normal_LHDBet":
                            // 下注通知继续或者停止
                            SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).putBoolean("canchangegame", false);
                            JSONObject betStatus = NBSJSONObjectInstrumentation.init(messageJson);
                            int status = betStatus.optInt("canBet", 0);
                            if (listener != null) {
                                listener.onBetStatus(status);
                            }
                            break;
                        // Re-enables game switching before the result is forwarded.
                        case "normal_lhdCard":
                            //通知可以切换界面
                            SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).putBoolean("canchangegame", true);
                            LhdGameResultModel lhdGameResultModel = JsonUtil.fromJson(messageJson, LhdGameResultModel.class);
                            if (listener != null) {
                                listener.onLhdGameResult(lhdGameResultModel);
                            }
                            break;
                        // optBoolean yields false when "status" is missing, which reports grabbing
                        // as off.
                        case "normal_grabsocket": // 主播添加抢包
                            JSONObject jsonObject6 = NBSJSONObjectInstrumentation.init(messageJson);
                            boolean isGrab = jsonObject6.optBoolean("status");
                            if (listener != null) {
                                listener.onGrabStatus(isGrab);
                            }
                            break;
                        // Applies only to warnings aimed at this room's anchor. showLocation 1
                        // shows the warning to everyone, 2 only when the current user is that
                        // anchor, and 3 to everyone else. Any other value shows nothing.
                        case "normal_liveWaraning":
                            JSONObject jsonObject7 = NBSJSONObjectInstrumentation.init(messageJson);
                            String title = jsonObject7.optString("title");
                            String msgBody = jsonObject7.optString("contents");
                            String warningUid = jsonObject7.optString("uid");
                            int showLocation = jsonObject7.optInt("showLocation");
                            String tips = AppCache.getContext().getString(R.string.tip);
                            if (!TextUtils.isEmpty(warningUid) && anchorId.equals(warningUid)) {
                                if (listener != null) {
                                    if (showLocation == 1) {
                                        listener.onLiveWarning(tips, title, msgBody);
                                    }
                                    if (showLocation == 2 && UserInfoManager.INSTANCE.getUserInfo().getUid().equals(warningUid)) {
                                        listener.onLiveWarning(tips, title, msgBody);
                                    }
                                    if (showLocation == 3 && !UserInfoManager.INSTANCE.getUserInfo().getUid().equals(
                                            warningUid
                                    )) {
                                        listener.onLiveWarning(tips, title, msgBody);
                                    }
                                }
                            }
                            break;
                        // Acts only when the body's type is "1". It uses the same showLocation
                        // scheme as the warning branch, but compares against getUserId().
                        case "normal_forceOffline":
                            JSONObject jsonObject8 = NBSJSONObjectInstrumentation.init(messageJson);
                            String forceUid = jsonObject8.optString("uid");
                            String type = jsonObject8.optString("type");
                            String contents = jsonObject8.optString("contents");
                            int showLocationr = jsonObject8.optInt("showLocation");
                            if (listener != null && type.equals("1")) {
                                if (showLocationr == 2 && String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(forceUid)) {
                                    listener.onLiveClosed(AppCache.getContext().getString(R.string.living_be_closed) + contents);
                                } else if (showLocationr == 1) {
                                    listener.onLiveClosed(AppCache.getContext().getString(R.string.living_be_closed) + contents);
                                } else if (showLocationr == 3 && !String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(forceUid)) {
                                    listener.onLiveClosed(AppCache.getContext().getString(R.string.living_be_closed) + contents);
                                }
                            }
                            // no break: the whisper handling below also runs for this message
                        case "normal_sendWhisper":
                            //悄悄话
                            JSONObject noSayObject = NBSJSONObjectInstrumentation.init(messageJson);
                            String goodUid = noSayObject.optString("uid");
                            String nationName = noSayObject.optString("nickname");
                            String auid = noSayObject.optString("auid");
                            String content = noSayObject.optString("content");
                            if (!auid.equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))) {
                                return;
                            }
                            // Sends the whisper content into the current conversation as group
                            // type 279, which dispatchRoomGroupMsg routes to onChatMessage. Errors
                            // surface only as a toast with the error text; on success the listener
                            // gets the content.
                            sender.sendMessage(TCChatRoomMgr.getInstance().getConversation(), 279, UserInfoManager.INSTANCE.getUserInfo(),
                                    content,
                                    "1", goodUid, nationName, "", new TIMValueCallBack<TIMMessage>() {
                                        @Override
                                        public void onError(int i, String s) {
                                            ToastUtil.show(AppCache.getContext(), s);
                                        }

                                        @Override
                                        public void onSuccess(TIMMessage timMessage) {
                                            if (listener != null)
                                                listener.onGroupMessage(content, goodUid, nationName, "");
                                        }
                                    });
                            break;
                        // The callback is skipped unless both the bean and its data parsed.
                        case "normal_pkstart":
                            //开始PK
                            PKStartBean pkStartBean = JsonUtil.fromJson(messageJson, PKStartBean.class);
                            if (listener != null && pkStartBean != null && pkStartBean.getData() != null) {
                                listener.onPkStart(pkStartBean.getData().getTimeout(), pkStartBean.getData().getPk_type());
                            }
                            break;
                        case "normal_pkprocess":
                            //PK过程
                            PkProcessBean pkProcessBean = JsonUtil.fromJson(messageJson, PkProcessBean.class);
                            if (listener != null && pkProcessBean != null && pkProcessBean.getData() != null) {
                                listener.onPkProcess(pkProcessBean);
                            }

                            break;
                        // Logs receipt before parsing, so the log line appears even when parsing
                        // fails.
                        case "normal_pkfinal":
                            //PK结束
                            LogUtil.info("receive -- 结束pk" );
                            ServicePkEndBean servicePkEndBean = JsonUtil.fromJson(messageJson, ServicePkEndBean.class);
                            if (listener != null && servicePkEndBean != null && servicePkEndBean.getData() != null) {
                                listener.onPkEnd(servicePkEndBean);
                            }
                            break;
                            //机器人喊话
                        case "normal_robotChat":
                            // Builds a chat line by hand. msg holds a JSON string with level,
                            // normal_Msg, n_SendUid, uid and n_Followuid copied from the body, and
                            // the nickname gets a trailing colon, for example "Bob" becomes
                            // "Bob:". JSONObject.put can throw JSONException, which the catch
                            // below handles.
                            ChatLineModel robotModel = new ChatLineModel();
                            JSONObject jsonObject90 = NBSJSONObjectInstrumentation.init(messageJson);
                            String nickname1 = jsonObject90.optString("nickname");
                            JSONObject json1 = new JSONObject();

                            json1.put("level", jsonObject90.optString("level"));
                            json1.put("normal_Msg", jsonObject90.optString("content"));
                            json1.put("n_SendUid", jsonObject90.optString("uid"));
                            json1.put("uid", jsonObject90.optString("uid"));
                            json1.put("n_Followuid", jsonObject90.optString("auid"));

                            robotModel.nickName = nickname1 + ":";
                            robotModel.userId = jsonObject90.optString("uid");
                            robotModel.normal_Msg = jsonObject90.optString("content");
                            robotModel.msg = NBSJSONObjectInstrumentation.toString(json1);
                            if (listener != null) {
                                listener.onChatMessage(robotModel);
                            }
                            break;
                        // The upload runs only when the body's uid is the current user. init is
                        // called before uploadLog on every such message.
                        case "normal_UPLOG":
                            JSONObject jsonObject3000 = NBSJSONObjectInstrumentation.init(messageJson);
                            String aimType = jsonObject3000.optString("uid");
                            if(aimType.equals(String.valueOf(UserInfoManager.INSTANCE.getUserId()))){
                                TortenexCosManager.init("YOUR_COS_BUCKET", "ap-hongkong");
                                TortenexCosManager.uploadLog(AppCache.getContext(), String.valueOf(UserInfoManager.INSTANCE.getUserId()));
                            }
                            break;


                    }
                } catch (JSONException e) {
                    // A malformed body or a missing required key ends processing of this message;
                    // other messages are unaffected.
                    e.printStackTrace();

                }


            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is guaranteed by the Java platform, so this handler is not expected to
            // run in practice.
            e.printStackTrace();
        }
    }


    /**
     * Builds a type-4 banner that highlights the escaped nickname, the activity name and the
     * escaped amount. Missing keys show as empty text. activityName is inserted unescaped because
     * callers pass fixed strings. A malformed body throws JSONException into the caller's catch.
     */
    private void postWinNotice(String msgBody, String activityName) throws JSONException {
        TopNotifyBean topNotifyBean = new TopNotifyBean();
        JSONObject object = NBSJSONObjectInstrumentation.init(msgBody);
        String openName = object.optString("nickname");
        String amount = object.optString("amount");
            topNotifyBean.setMsg(Html.fromHtml(
                    openTag+ htmlText(openName) +closeTag+"在" +openTag+ activityName+closeTag+"中获胜，赢得"+ openTag+ htmlText(amount) +closeTag+"金币 "
            ));
        topNotifyBean.setType(4);

        if (listener != null) {
            listener.onTopNotify(topNotifyBean);
        }
    }

    /**
     * String.valueOf turns null into the text "null", then HTML special characters are escaped so
     * they display literally inside Html.fromHtml. For example, "a<b" becomes "a&lt;b".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds a synthetic chat line that carries only the action code, plus the account id placed
     * in nickName.
     */
    private void notifyUserAction(String accountId, int action){
        ChatLineModel m = new ChatLineModel();
        m.userAction = action;
        m.nickName = accountId;
        if (listener != null) listener.onChatMessage(m);
    }
}
