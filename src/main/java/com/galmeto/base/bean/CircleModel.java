/*
 * Maps one moment, with getters and setters for is_follow and is_pull so follow and like state can
 * be flipped on the parsed object. Each media item implements PlayAble and never hands null to
 * Uri.parse, which would throw.
 */
package com.galmeto.base.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: a moment (circle post): author, text, media (type "3" = video), follow and like state. */
public class CircleModel {
    public String id;
    public String uid;
    public String avatar;
    public String nickname;
    public String content;
    public String type;
    public String init_time;
    public String pull_nums;
    public boolean is_follow;
    public boolean is_pull;
    /**
     * Starts empty, so a moment with no media can be looped over without a null check.
     */
    public List<ResContentsBean> res_contents = new ArrayList<>();

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_pull() {
        return is_pull;
    }

    public void setIs_pull(boolean is_pull) {
        this.is_pull = is_pull;
    }

    /** One picture or video of a moment; width_height is width / height as text. */
    public static class ResContentsBean implements PlayAble {
        public String path;
        public String cover_path;
        public String width_height;

        @Override
        public Uri getPlayUrl() {
            return Uri.parse(path == null ? "" : path);
        }

        @Override
        public Uri getVideoCover() {
            // Falls back to the media path when the cover is null or empty; for example cover_path
            // "" with path "v.mp4" gives Uri "v.mp4", and both null give an empty Uri.
            return Uri.parse(cover_path == null || cover_path.isEmpty() ? (path == null ? "" : path) : cover_path);
        }
    }
}
