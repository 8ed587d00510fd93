/**
 * Stand-in for the Tencent IM SDK's TIMGroupSystemElem: a group system notice. Built by
 * IMServerStandIn.groupSystemElem(..) for a test's delivery.
 */
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final String opUser;
    private final byte[] userData;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser, byte[] userData) {
        super(TIMElemType.GroupSystem);
        this.subtype = subtype;
        this.groupId = groupId;
        this.opUser = opUser == null ? "" : opUser;
        this.userData = userData == null ? new byte[0] : userData;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public byte[] getUserData() {
        return userData;
    }
}
