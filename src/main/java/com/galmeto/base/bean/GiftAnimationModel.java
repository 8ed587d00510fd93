/*
 * Both builder methods fill this same instance and return it rather than making a new one.
 * sendToOtherModel copies the sender's uid, nickname and avatar from the user, the gift's name,
 * image, animation, cid and price from the gift, and the counts, coin type and reply as given;
 * sendToLiverModel is the same fill aimed at the host. The filled object is what the room displays
 * and broadcasts for the send.
 */
package com.galmeto.base.bean;

/**
 * JSON bean: a sent gift as the room shows it and broadcasts it (custom message 257): who sent
 * what, how many, to whom (otherName empty for the host); DataBean is the back end's reply to the
 * send.
 */
public class GiftAnimationModel {
    public String uid;
    public String userName;
    public String avatar;
    public String name;
    public String img;
    public String svga;
    public String cid;
    public String grab_price;
    public String grab_shell_price;
    public String coinType;
    public String otherName;
    public String otherUid;
    /** How many of the gift this send holds, and the running total of the combo it belongs to. */
    public int giftAmount;
    public int comboCount;
    public DataBean data;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public String getCoinType() {
        return coinType;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public DataBean getData() {
        return data;
    }

    /** The model of a gift the user sent to the room's host. */
    public GiftAnimationModel sendToLiverModel(String roomId, DataBean dataBean, GiftModel.GrabsBean gift, UserInfo user, String amount, int comboCount, String coinType, String silver) {
        // Passes roomId into the uid slot and null as the name, so for the host otherUid holds the
        // room id and otherName is null.
        return sendToOtherModel(null, dataBean, gift, roomId, user, amount, comboCount, coinType, silver);
    }

    /** The model of a gift the user sent to another user of the room (name, uid). */
    public GiftAnimationModel sendToOtherModel(String name, DataBean dataBean, GiftModel.GrabsBean gift, String uid, UserInfo user, String amount, int comboCount, String coinType, String silver) {
        // user and gift are dereferenced at once, so either being null throws NullPointerException
        // before anything is set.
        this.uid = user.getUid();
        this.userName = user.getNickname();
        this.avatar = user.getAvatar();
        this.name = gift.getGrab_name();
        this.img = gift.getImg();
        this.svga = gift.getSvga();
        this.cid = gift.getCid();
        this.grab_price = gift.getGrab_price();
        this.coinType = coinType;
        this.otherName = name;
        this.otherUid = uid;
        // amount must be a decimal integer string: "3" gives giftAmount 3, while null or "x"
        // throws NumberFormatException after the earlier fields are set but before comboCount and
        // data.
        this.giftAmount = Integer.parseInt(amount);
        this.comboCount = comboCount;
        this.data = dataBean;
        return this;
    }

    /** The reply to a gift send: the sender's coins left, a lucky multiplier won, the pearls assigned to the host. */
    public static class DataBean {
        private String remainCoins;
        private String mutil;
        private String chargeAssign;

        public String getRemainCoins() {
            return remainCoins;
        }

        public String getMutil() {
            return mutil;
        }

        public String getChargeAssign() {
            return chargeAssign;
        }
    }
}
