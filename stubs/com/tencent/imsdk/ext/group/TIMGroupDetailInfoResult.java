/** Stand-in for the Tencent IM SDK's TIMGroupDetailInfoResult: one group's entry in a getGroupInfo answer. */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    TIMGroupDetailInfoResult(String groupId) {
        super(groupId);
    }
}
