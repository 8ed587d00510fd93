package com.galmeto.base.bean;

import java.io.Serializable;

/** JSON bean: a user's public info, as the room's user card shows it. */
public class UinfoModel implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;

    public String getNickname() {
        return nickname;
    }
}
