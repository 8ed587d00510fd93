package com.galmeto.base.bean;

/**
 * JSON bean: a sent gift as broadcast to the room (message 257) and played by the gift views.
 * otherName/otherUid are set only for gifts to someone other than the anchor.
 */
public class GiftAnimationModel {
    public String uid;
    public String userName;
    public String avatar;
    public String liverId;
    public String otherUid;
    public String otherName;
    public String giftId;
    public String name;
    public String img;
    public String svga;
    public String cid;
    public String coinType;
    public String grab_shell_price;
    public String silver;
    public int giftAmount;
    public int sendGiftType;
    public DataBean data;

    /** The gift from user to the anchor of room roomId. */
    public GiftAnimationModel sendToLiverModel(String roomId, DataBean dataBean, GiftModel.GrabsBean gift, UserInfo user,
                                               String amount, int sendGiftType, String coinType, String silver) {
        GiftAnimationModel m = fill(dataBean, gift, user, amount, sendGiftType, coinType, silver);
        m.liverId = roomId;
        return m;
    }

    /** The gift from user to the user uid called name. */
    public GiftAnimationModel sendToOtherModel(String name, DataBean dataBean, GiftModel.GrabsBean gift, String uid, UserInfo user,
                                               String amount, int sendGiftType, String coinType, String silver) {
        GiftAnimationModel m = fill(dataBean, gift, user, amount, sendGiftType, coinType, silver);
        m.otherName = name;
        m.otherUid = uid;
        return m;
    }

    private static GiftAnimationModel fill(DataBean dataBean, GiftModel.GrabsBean gift, UserInfo user, String amount,
                                           int sendGiftType, String coinType, String silver) {
        GiftAnimationModel m = new GiftAnimationModel();
        m.data = dataBean;
        if (user != null) {
            m.uid = user.uid;
            m.userName = user.nickname;
            m.avatar = user.avatar;
        }
        if (gift != null) {
            m.giftId = gift.id;
            m.name = gift.grab_name;
            m.img = gift.img;
            m.svga = gift.svga;
            m.cid = gift.cid;
            m.grab_shell_price = gift.grab_price;
        }
        try {
            m.giftAmount = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            m.giftAmount = 1;
        }
        m.sendGiftType = sendGiftType;
        m.coinType = coinType;
        m.silver = silver;
        return m;
    }

    public String getUid() {
        return uid;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public String getCoinType() {
        return coinType;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public DataBean getData() {
        return data;
    }

    /** The server's answer to a gift send: remaining coins, prize multiplier, shells credited. */
    public static class DataBean {
        public String remainCoins;
        public String mutil;
        public String chargeAssign;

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
