package com.galmeto.base.bean;

/** The outcome of a gift send (dataBean null = failed, with errorMessage). */
public class SendGiftBean {
    public GiftModel.GrabsBean grabsBean;
    public GiftAnimationModel.DataBean dataBean;
    public int giftNub;
    public int giftCount;
    public String receiveId;
    public String receiveName;
    public boolean isSendToLiver;
    public String errorMessage;

    public GiftModel.GrabsBean getGrabsBean() {
        return grabsBean;
    }

    public GiftAnimationModel.DataBean getDataBean() {
        return dataBean;
    }

    public int getGiftNub() {
        return giftNub;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public boolean isSendToLiver() {
        return isSendToLiver;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
