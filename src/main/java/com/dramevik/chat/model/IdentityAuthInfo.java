/*
 * The application form. audio holds an Audio serialized by toJsonStr, so build an Audio and store
 * its JSON string there.
 */
package com.dramevik.chat.model;

import com.quararen.json.JsonUtil;

/** An anchor application: voice greeting (as JSON), cover, signature and tag ids. */
public class IdentityAuthInfo {
    public String audio;
    public String cover;
    public String sign;
    /** Tag ids joined with commas. */
    public String tab;

    /** The voice greeting: its file and length in seconds. */
    public static class Audio {
        public String path;
        public String time;

        public Audio(String path, String time) {
            this.path = path;
            this.time = time;
        }

        /**
         * Serializes path and time, both strings, through JsonUtil.
         */
        public String toJsonStr() {
            return JsonUtil.toJson(this);
        }
    }
}
