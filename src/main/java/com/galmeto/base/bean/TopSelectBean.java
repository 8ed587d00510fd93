/*
 * Models a featured video post and plays it through PlayAble, with both Uri getters looking only
 * at the first entry of res_contents. When the list is null or empty, or that entry lacks the
 * needed path, the getters parse an empty string instead. This way they return a Uri object rather
 * than null.
 */
package com.galmeto.base.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: a featured short video post: author, text, media, follow and like state. */
public class TopSelectBean implements PlayAble {
    public String id;
    public String uid;
    public String avatar;
    public String nickname;
    public String content;
    public int like_nums;
    public boolean is_follow;
    public boolean is_like;
    /**
     * Starts as an empty list, and first() also copes with null in case parsing replaces it.
     */
    public List<ResContentsBean> res_contents = new ArrayList<>();

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    /** The first media entry's video. */
    @Override
    public Uri getPlayUrl() {
        ResContentsBean r = first();
        return Uri.parse(r == null || r.path == null ? "" : r.path);
    }

    /** The first media entry's cover. */
    @Override
    public Uri getVideoCover() {
        ResContentsBean r = first();
        return Uri.parse(r == null || r.cover_path == null ? "" : r.cover_path);
    }

    /**
     * Returns null when res_contents is null or empty, as for a post with no media; both getters
     * handle that null.
     */
    private ResContentsBean first() {
        return res_contents == null || res_contents.isEmpty() ? null : res_contents.get(0);
    }

    /** One media entry of the post. */
    public static class ResContentsBean implements java.io.Serializable {
        public String path;
        public String cover_path;
    }
}
