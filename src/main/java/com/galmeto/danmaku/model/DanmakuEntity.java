package com.galmeto.danmaku.model;

import com.galmeto.base.bean.UserInfo;

/** JSON bean: one bullet comment (type 0 = room, 1 = site-wide). */
public class DanmakuEntity {
    public String userId;
    public String nickName;
    public String headPic;
    public int level;
    public String msg;
    public int type;

    public DanmakuEntity() {
    }

    public DanmakuEntity(DanmakuEntity other) {
        userId = other.userId;
        nickName = other.nickName;
        headPic = other.headPic;
        level = other.level;
        msg = other.msg;
        type = other.type;
    }

    /** Fills this with user's comment msg of the given type; returns this. */
    public DanmakuEntity Danmaku(UserInfo user, String msg, int type) {
        if (user != null) {
            userId = user.uid;
            nickName = user.nickname;
            headPic = user.avatar;
            level = user.level;
        }
        this.msg = msg;
        this.type = type;
        return this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
