/*
 * Wraps both the PK progress push and the PK-info reply in one shape. Its data pairs this room's
 * side with the other side, and each side is a PKAvatarBean holding the uid, name, avatar and
 * score.
 */
package com.galmeto.base.bean;

/** JSON bean: the PK progress push (normal_pkprocess): the scores of this room's host and the other host
 * (also the PK-info reply, with the seconds left). */
public class PkProcessBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public PKAvatarBean thisUidData;
        public PKAvatarBean otherUidData;
        /** Seconds left in the PK, in the PK-info reply. */
        public long timeLeft;

        public PKAvatarBean getThisUidData() {
            return thisUidData;
        }

        public PKAvatarBean getOtherUidData() {
            return otherUidData;
        }
    }
}
