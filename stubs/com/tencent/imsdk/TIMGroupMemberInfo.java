/** Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: a group member; no name cards are kept, so it is "". */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    TIMGroupMemberInfo() {
    }

    public String getNameCard() {
        return "";
    }
}
