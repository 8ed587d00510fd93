/*
 * Room gift reply: a text code and a DataBean that holds the gift rows and the amounts offered.
 */
package com.dramevik.chat.model;

import java.util.List;

/** The call room's gift list: its gifts and the amounts a gift can be sent in. */
public class GiftModel2 {
    public String code;
    public String message;
    public DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<GrabsBean> grabs;
        /** The amounts offered, such as "1", "10", "99". */
        public List<String> multiLick;

        public List<GrabsBean> getGrabs() {
            return grabs;
        }

        public List<String> getMultiLick() {
            return multiLick;
        }

        /** A room gift: a chat gift with its category ("6" room gifts), whether it is paid in silver ("1") and its animation class (cid "2" plays a big animation). */
        public static class GrabsBean extends GiftBeen.GrabsBean {
            public String category;
            /**
             * Starts as "0", so the gift counts as not paid in silver unless the reply sets this
             * field.
             */
            public String silver = "0";
            /**
             * GiftAnimationModel.makeGiftAnimationModel copies this into the event, which is why
             * that method checks for this subclass.
             */
            public String cid;

            public String getCategory() {
                return category;
            }

            public String getCid() {
                return cid;
            }
        }
    }
}
