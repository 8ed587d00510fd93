/*
 * Mirrors a nested payload: an outer userAction code and a value object whose uids object carries
 * click_uid, target_uid and timeline_id, matching the sample in the comments below. Each level has
 * only getters and setters, so reading an id takes getValue().getUids().getClick_uid(), and
 * getValue or getUids returns null when that level was never set.
 */
package com.dramevik.chat.model;

public class LikeImMsgBeen {

    /**
     * value : {"uids":{"click_uid":1000001,"target_uid":100004,"timeline_id":111111109}}
     * userAction : 10000
     */

    private int userAction;
    /**
     * Null until set; the action code sits beside it at the outer level, not inside it.
     */
    private ValueBean value;

    public int getUserAction() {
        return userAction;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {
        /**
         * uids : {"click_uid":1000001,"target_uid":100004,"timeline_id":111111109}
         */

        private UidsBean uids;

        public UidsBean getUids() {
            return uids;
        }

        public void setUids(UidsBean uids) {
            this.uids = uids;
        }

        public static class UidsBean {
            /**
             * click_uid : 1000001
             * target_uid : 100004
             * timeline_id : 111111109
             */

            private int click_uid;
            /**
             * All three ids are int, so nothing above 2147483647 fits; the sample values are well
             * within range.
             */
            private int target_uid;
            private int timeline_id;

            public int getClick_uid() {
                return click_uid;
            }

            public int getTarget_uid() {
                return target_uid;
            }

            public int getTimeline_id() {
                return timeline_id;
            }

            public void setClick_uid(int click_uid) {
                this.click_uid = click_uid;
            }

            public void setTarget_uid(int target_uid) {
                this.target_uid = target_uid;
            }

            public void setTimeline_id(int timeline_id) {
                this.timeline_id = timeline_id;
            }
        }
    }
}
