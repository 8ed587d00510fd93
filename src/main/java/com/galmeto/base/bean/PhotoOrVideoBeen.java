/*
 * Extends the shared media bean with album fields and local upload state. The upload fields are
 * transient, so serialization skips them and they never travel with the item.
 */
package com.galmeto.base.bean;

/**
 * JSON bean: a photo or video of a user's album (path, and for a video its cover and length in
 * seconds), with the upload state the album screen keeps while it is being sent. process "1" is
 * under review, "-1" waits for its upload.
 */
public class PhotoOrVideoBeen extends CircleModel.ResContentsBean {
    public String id;
    public String is_pay;
    public String process;
    public int videoTime;
    /**
     * Starts as Success, so an item read from the server counts as already uploaded.
     */
    public transient UploadStatus uploadStatus = UploadStatus.Success;
    /** Percent sent of an upload. */
    public transient int upLoadProcess;
}
