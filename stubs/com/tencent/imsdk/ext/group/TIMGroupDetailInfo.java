/** Stand-in for the Tencent IM SDK's TIMGroupDetailInfo: a group's details (callers read none of them). */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    final String groupId;

    TIMGroupDetailInfo(String groupId) {
        this.groupId = groupId;
    }
}
