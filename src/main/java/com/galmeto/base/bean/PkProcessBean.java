package com.galmeto.base.bean;

/** JSON bean: a PK progress push (this room's and the other room's side). */
public class PkProcessBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public UidDataBean thisUidData;
        public UidDataBean otherUidData;

        public UidDataBean getThisUidData() {
            return thisUidData;
        }

        public UidDataBean getOtherUidData() {
            return otherUidData;
        }
    }

    /** One side of the PK (callers only hand it to the PK panel). */
    public static class UidDataBean {
    }
}
