package com.galmeto.base.bean;

/** JSON bean: the sender details carried in a chat line's msg (levels, badges, leading pictures). */
public class MsgModel {
    public String level;
    public String vipLevel;
    public String msg;
    public String nickname;
    public String avatar;
    public String uid;
    public String vipOnimg;
    public String medalOnimg;
    public String adorable;
    public String guard_tag;
    public String flag;
    public String pic1;
    public String pic2;
    public String pic3;
    public boolean isMember;
    public boolean isAgent;
    public String isManagerStr;

    public MsgModel() {
    }

    public MsgModel(String level, String vipLevel, String msg, UserInfo user, String uid, String vipOnimg,
                    String medalOnimg, String adorable, String guardTag, String flag, String pic1, String pic2,
                    String pic3, boolean isMember, boolean isAgent) {
        this(level, vipLevel, msg, user, uid, vipOnimg, medalOnimg, adorable, guardTag, isAgent);
        this.flag = flag;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.pic3 = pic3;
        this.isMember = isMember;
    }

    public MsgModel(String level, String vipLevel, String msg, UserInfo user, String uid, String vipOnimg,
                    String medalOnimg, String adorable, String guardTag, boolean isAgent) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.msg = msg;
        if (user != null) {
            this.nickname = user.nickname;
            this.avatar = user.avatar;
            this.isMember = user.isMember;
        }
        this.uid = uid;
        this.vipOnimg = vipOnimg;
        this.medalOnimg = medalOnimg;
        this.adorable = adorable;
        this.guard_tag = guardTag;
        this.isAgent = isAgent;
    }

    public String getLevel() {
        return level;
    }
}
