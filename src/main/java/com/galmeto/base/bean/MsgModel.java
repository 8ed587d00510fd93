/*
 * Builds the body of a chat line from the sender's UserInfo plus level, badge and image strings.
 * The short constructor copies the name, avatar, member flag and manager mark from the sender. The
 * long constructor runs the short one first, then sets the picture fields and replaces isMember
 * with its own argument, so the caller's flag wins over the sender's.
 */
package com.galmeto.base.bean;

/** JSON bean: the body of a room chat line (ChatLineModel.msg): sender, levels, badges and text. */
public class MsgModel {
    public String level;
    public String vipLevel;
    public String normal_Msg;
    public String nickName;
    public String headPic;
    public String uid;
    public String honuorImg;
    public String medalImg;
    public String adorable;
    public String guardTag;
    /** "1" for a line with three leading pictures, "0" for one. */
    public String flag;
    public String pic1;
    public String pic2;
    public String pic3;
    public boolean isMember;
    public boolean isAgent;
    /** The host a follow or share line is about. */
    public String toUid;
    /** Whether the sender follows the room's host. */
    public boolean isFans;
    /** "是超管" when a super manager wrote the line. */
    public String isManagerStr;

    /**
     * sender must be non-null, because its nickname, avatar, member and manager flags are read
     * directly.
     */
    public MsgModel(String level, String vipLevel, String msg, UserInfo sender, String uid, String honuorImg, String medalImg,
                    String adorable, String guardTag, boolean isAgent) {
        this.level = level;
        this.vipLevel = vipLevel;
        this.normal_Msg = msg;
        this.nickName = sender.getNickname();
        this.headPic = sender.getAvatar();
        this.uid = uid;
        this.honuorImg = honuorImg;
        this.medalImg = medalImg;
        this.adorable = adorable;
        this.guardTag = guardTag;
        this.isMember = sender.isMember();
        this.isAgent = isAgent;
        // Set only when the sender is a manager, so for anyone else the field stays null.
        this.isManagerStr = sender.isManager() ? "是超管" : null;
    }

    public MsgModel(String level, String vipLevel, String msg, UserInfo sender, String uid, String honuorImg, String medalImg,
                    String adorable, String guardTag, String flag, String pic1, String pic2, String pic3, boolean isMember,
                    boolean isAgent) {
        this(level, vipLevel, msg, sender, uid, honuorImg, medalImg, adorable, guardTag, isAgent);
        // flag and pic1 to pic3 are set only by this constructor, so with the short constructor
        // they stay null.
        this.flag = flag;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.pic3 = pic3;
        // Runs after the chained call, so it overrides sender.isMember(). For example, a member
        // sender passed with false ends up false.
        this.isMember = isMember;
    }

    public String getLevel() {
        return level;
    }
}
