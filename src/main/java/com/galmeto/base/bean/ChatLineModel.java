package com.galmeto.base.bean;

/**
 * JSON bean: one line of the room chat (userAction is the message type, e.g. 261 = entered,
 * 268 = VIP entered; msg holds a MsgModel as JSON).
 */
public class ChatLineModel {
    public int userAction;
    public String userId;
    public String nickName;
    public String headPic;
    public String vipLevel;
    public String honuorImg;
    public boolean isMember;
    public boolean isAgent;
    public String msg;
    public String normal_Msg;

    /** Makes this the "user entered the room" line (261) of user; returns this. */
    public ChatLineModel setEnterRoomMedel(UserInfo user) {
        userAction = 261;
        setUser(user);
        return this;
    }

    /** Makes this the "VIP entered the room" line (268) of user; returns this. */
    public ChatLineModel setVVipModel(UserInfo user) {
        userAction = 268;
        setUser(user);
        return this;
    }

    private void setUser(UserInfo user) {
        if (user == null) {
            return;
        }
        userId = user.uid;
        nickName = user.nickname;
        headPic = user.avatar;
        if (user.vip != null) {
            vipLevel = user.vip.level;
            honuorImg = user.vip.onimg;
        }
        isMember = user.isMember;
        isAgent = user.is_agent;
    }
}
