package com.galmeto.base.bean;

import android.net.Uri;

/**
 * JSON bean: an album photo or video; uploadStatus, process and upLoadProcess (percent) track a
 * local upload.
 */
public class PhotoOrVideoBeen implements PlayAble {
    public String id;
    public String path;
    public String cover_path;
    public String is_pay;
    public int videoTime;
    public String process;
    public int upLoadProcess;
    public UploadStatus uploadStatus;

    @Override
    public Uri getPlayUrl() {
        return Uri.parse(path == null ? "" : path);
    }

    @Override
    public Uri getVideoCover() {
        return Uri.parse(cover_path == null || cover_path.isEmpty() ? (path == null ? "" : path) : cover_path);
    }
}
