/** Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: a group member's name card ("" when the member set none). */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    String nameCard = "";

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }
}
