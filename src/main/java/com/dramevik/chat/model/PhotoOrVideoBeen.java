/*
 * Record of one media item in which ids, payment flags, amount, process and init_time are all
 * Strings, plus an int videoTime, an UploadStatus and a path. The getters and setters store and
 * return values unchanged. No field has a default, so uploadStatus is null until setUploadStatus
 * is called, unlike NewMediaItem, which starts at UploadStatus.None.
 */
package com.dramevik.chat.model;

public class PhotoOrVideoBeen {

    private String id;
    private String  uid;
    private String is_pay;
    private String pay_amount;

    private String process;
    private String is_buy;
    private String init_time;
    private String cover_path;


    private int videoTime;
    private UploadStatus uploadStatus;




    public String getCover_path() {
        return cover_path;
    }

    public String getId() {
        return id;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getIs_pay() {
        return is_pay;
    }



    public String getPay_amount() {
        return pay_amount;
    }

    public String getProcess() {
        return process;
    }

    public String getUid() {
        return uid;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public int getVideoTime() {
        return videoTime;
    }

    /**
     * Named like a boolean accessor but returns the is_buy String as stored, so callers compare
     * its text rather than treating it as a flag.
     */
    public String isIs_buy() {
        return is_buy;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Declared after the accessors but behaves like the other fields: null until setPath is
     * called.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
