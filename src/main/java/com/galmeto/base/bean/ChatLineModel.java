/*
 * Fills a chat line for a user joining the room: both public methods run one private fill that
 * differs only in the action code, and return this for chaining. The fill copies identity, VIP and
 * role flags from the user, leaves normal_Msg empty, and puts a MsgModel built from the same data,
 * serialized by JsonUtil, into msg.
 */
package com.galmeto.base.bean;

import com.quararen.json.JsonUtil;

/** JSON bean: one line of the room chat, as sent in the room's IM group. msg holds a MsgModel as JSON. */
public class ChatLineModel {
    public int userAction;
    public String userId;
    public String nickName;
    public String headPic;
    public String msg;
    public String normal_Msg;
    public String vipLevel;
    public String honuorImg;
    public boolean isMember;
    public boolean isAgent;

    /** This line as the entry line (action 261) of the given user. */
    public ChatLineModel setEnterRoomMedel(UserInfo user) {
        return from(261, user);
    }

    /** This line as the VIP entry line (action 268) of the given user. */
    public ChatLineModel setVVipModel(UserInfo user) {
        return from(268, user);
    }

    /**
     * Overwrites this object's fields and returns it; user, user.getVip() and user.getMedals() are
     * all dereferenced, so a null in any of them throws NullPointerException.
     */
    private ChatLineModel from(int action, UserInfo user) {
        userAction = action;
        userId = user.getUid();
        nickName = user.getNickname();
        headPic = user.getAvatar();
        vipLevel = user.getVip().getLevel();
        honuorImg = user.getVip().getOnimg();
        isMember = user.isMember();
        isAgent = user.isIs_agent();
        normal_Msg = "";
        msg = JsonUtil.toJson(new MsgModel(String.valueOf(user.getLevel()), vipLevel, "", user, userId, honuorImg,
                user.getMedals().getOnimg(), user.getAdorable(), user.getGuard_tag(), isAgent));
        return this;
    }
}
