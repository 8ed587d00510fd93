package com.galmeto.base.bean;

/** JSON bean: the push that ends a PK (type 1 = punishment time follows, 2 = over). */
public class ServicePkEndBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int type;
        public int is_abnormal;
        public long timeout;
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
