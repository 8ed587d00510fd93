/*
 * Wraps the PK end push. Its data carries the end kind, an abnormal-end flag as an int, the
 * timeout as a long and the winner's uid, all read through getters.
 */
package com.galmeto.base.bean;

/** JSON bean: the PK end push (normal_pkfinal). type 1 ends the fight (timeout: the punishment time), type 2 the PK. */
public class ServicePkEndBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int type;
        /**
         * An int code that stays zero when the reply leaves it out.
         */
        public int is_abnormal;
        public long timeout;
        /** The winner's uid, empty for a draw. */
        public String suid;

        public int getType() {
            return type;
        }

        public int getIs_abnormal() {
            return is_abnormal;
        }

        public long getTimeout() {
            return timeout;
        }

        public String getSuid() {
            return suid;
        }
    }
}
