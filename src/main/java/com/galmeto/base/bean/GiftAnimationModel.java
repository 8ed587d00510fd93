package com.galmeto.base.bean;

/**
 * JSON bean: a gift as the room shows and broadcasts it (IM message 257): who sent it to whom,
 * the gift, the amount, the coin type and the host's pearls it earns; DataBean is the server's
 * reply to a send (coins left, a lucky multiplier).
 */
public class GiftAnimationModel {
    public String uid;
    public String userName;
    public String headPic;
    public String otherUid;
    public String otherName;
    public String roomId;
    public String id;
    public String name;
    public String img;
    public String svga;
    public String cid;
    public int giftAmount;
    public int sendType;
    public String coinType;
    public String grab_shell_price;
    public String vipLevel;
    public DataBean data;

    public GiftAnimationModel sendToLiverModel(String roomId, DataBean dataBean, GiftModel.GrabsBean gift, UserInfo user, String amount,
                                               int sendType, String coinType, String shellPrice) {
        GiftAnimationModel model = build(dataBean, gift, user, amount, sendType, coinType, shellPrice);
        model.roomId = roomId;
        model.otherUid = roomId;
        return model;
    }

    public GiftAnimationModel sendToOtherModel(String otherName, DataBean dataBean, GiftModel.GrabsBean gift, String otherUid, UserInfo user,
                                               String amount, int sendType, String coinType, String shellPrice) {
        GiftAnimationModel model = build(dataBean, gift, user, amount, sendType, coinType, shellPrice);
        model.otherName = otherName;
        model.otherUid = otherUid;
        return model;
    }

    private static GiftAnimationModel build(DataBean dataBean, GiftModel.GrabsBean gift, UserInfo user, String amount, int sendType,
                                            String coinType, String shellPrice) {
        GiftAnimationModel model = new GiftAnimationModel();
        model.uid = user.getUid();
        model.userName = user.getNickname();
        model.headPic = user.getAvatar();
        model.vipLevel = user.getVip() == null ? null : user.getVip().getLevel();
        model.id = gift.getId();
        model.name = gift.getGrab_name();
        model.img = gift.getImg();
        model.svga = gift.getSvga();
        model.cid = gift.getCid();
        model.giftAmount = Integer.parseInt(amount);
        model.sendType = sendType;
        model.coinType = coinType;
        model.grab_shell_price = shellPrice;
        model.data = dataBean;
        return model;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getCid() {
        return cid == null ? "" : cid;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public String getCoinType() {
        return coinType;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public DataBean getData() {
        return data;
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
