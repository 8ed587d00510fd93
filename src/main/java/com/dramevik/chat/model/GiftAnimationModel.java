/*
 * Builds a gift event in one chained call from the sender, the gift and the send options, filling
 * the inherited fields.
 */
package com.dramevik.chat.model;

/** A sent gift as the room plays it and passes it to the other side: the live program's, with the silver flag. */
public class GiftAnimationModel extends com.galmeto.base.bean.GiftAnimationModel {
    /** "1" when the gift was paid in silver. */
    public String silver;

    /**
     * Fills and returns this same object, so it can follow new directly. A null user or gift
     * leaves those inherited fields as they were. amount must parse as an int: "10" gives
     * giftAmount 10, while null or "x" makes Integer.parseInt throw NumberFormatException.
     */
    public GiftAnimationModel makeGiftAnimationModel(DataBean data, GiftBeen.GrabsBean gift, UserInfo user, String amount, int comboCount, String coinType, String silver) {
        if (user != null) {
            this.uid = user.uid;
            this.userName = user.nickname;
            this.avatar = user.avatar;
        }
        if (gift != null) {
            this.name = gift.grab_name;
            this.img = gift.img;
            this.svga = gift.svga;
            this.grab_price = gift.grab_price;
            // Only a room gift carries cid, so a plain chat gift leaves cid unchanged.
            if (gift instanceof GiftModel2.DataBean.GrabsBean) this.cid = ((GiftModel2.DataBean.GrabsBean) gift).cid;
        }
        this.giftAmount = Integer.parseInt(amount);
        this.comboCount = comboCount;
        this.coinType = coinType;
        this.silver = silver;
        this.data = data;
        return this;
    }

    /** The sender's coins left after the gift (remainCoins). */
    public static class DataBean extends com.galmeto.base.bean.GiftAnimationModel.DataBean {
    }
}
