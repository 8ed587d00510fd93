/*
 * Gathers everything about one gift send into a single object, held as private fields with getter
 * and setter pairs. These cover the server reply, the failure text, the gift chosen, two counts,
 * and the receiver's name and id. No constructor sets anything, so each field keeps its default
 * (null, zero or false) until its setter runs. Callers therefore have to set every value they
 * later read.
 */
package com.galmeto.base.bean;

/** The outcome of a gift send: the server's reply (null when refused, errorMessage then says why) with what was sent and to whom. */
public class SendGiftBean {
    private GiftAnimationModel.DataBean dataBean;
    private String errorMessage;
    private GiftModel.GrabsBean grabsBean;
    /**
     * giftNub and giftCount are separate ints with no link kept between them, and neither is
     * checked here for zero or negative values.
     */
    private int giftNub;
    private int giftCount;
    private String receiveName;
    private String receiveId;
    private boolean sendToLiver;

    public GiftAnimationModel.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(GiftAnimationModel.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public GiftModel.GrabsBean getGrabsBean() {
        return grabsBean;
    }

    public void setGrabsBean(GiftModel.GrabsBean grabsBean) {
        this.grabsBean = grabsBean;
    }

    public int getGiftNub() {
        return giftNub;
    }

    public void setGiftNub(int giftNub) {
        this.giftNub = giftNub;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public boolean isSendToLiver() {
        return sendToLiver;
    }

    public void setSendToLiver(boolean sendToLiver) {
        this.sendToLiver = sendToLiver;
    }
}
