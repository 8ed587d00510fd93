/*
 * Wraps the PK start push. Its data holds the timeout as a long and the PK kind as an int code,
 * and both stay zero until the push is parsed.
 */
package com.galmeto.base.bean;

/** JSON bean: the PK start push (normal_pkstart). */
public class PKStartBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public long timeout;
        public int pk_type;

        public long getTimeout() {
            return timeout;
        }

        public int getPk_type() {
            return pk_type;
        }
    }
}
