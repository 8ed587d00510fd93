/*
 * Holds the logged-in user's profile as public fields plus accessors. MsgModel reads the nickname,
 * avatar, isMember and isManager from it to build chat lines. Balances and counts such as coin,
 * fans and concern are strings, while level is an int. vip and medals are nested objects that stay
 * null unless the reply includes them, so getVip and getMedals results must be checked before
 * their images are read.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the logged-in user's profile, balance, VIP and medal state. */
public class UserInfo {
    public String uid;
    public String nickname;
    public String avatar;
    public String sex;
    public String sign;
    public String cellphone;
    public String familyname;
    public String coin;
    public int level;
    public String concern;
    public String fans;
    public String adorable;
    public String guard_tag;
    public boolean isMember;
    public boolean is_agent;
    public boolean isManager;
    public VipBean vip;
    public MedalsBean medals;
    /**
     * Null unless the reply lists supporters, and each entry carries only an avatar.
     */
    public List<InvesterBean> invester;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoin() {
        return coin;
    }

    /**
     * Replaces the stored balance text, and nothing here checks that it is numeric.
     */
    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getLevel() {
        return level;
    }

    public String getAdorable() {
        return adorable;
    }

    public void setAdorable(String adorable) {
        this.adorable = adorable;
    }

    public String getGuard_tag() {
        return guard_tag;
    }

    public boolean isMember() {
        return isMember;
    }

    /**
     * MsgModel copies this flag when it is built, so a change made here later does not reach chat
     * lines already created.
     */
    public void setMember(boolean member) {
        isMember = member;
    }

    public boolean isIs_agent() {
        return is_agent;
    }

    public boolean isManager() {
        return isManager;
    }

    public VipBean getVip() {
        return vip;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    /** VIP level (as text) and its honor image. */
    public static class VipBean {
        /**
         * The VIP level is kept as text, unlike the int user level.
         */
        public String level;
        public String onimg;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getOnimg() {
            return onimg;
        }

        public void setOnimg(String onimg) {
            this.onimg = onimg;
        }
    }

    /** The avatar mask (img) and honor image (onimg) of the user's medal. */
    public static class MedalsBean {
        public String img;
        public String onimg;

        public String getOnimg() {
            return onimg;
        }
    }

    /** One of the user's top supporters (callers only hand the list to an adapter). */
    public static class InvesterBean {
        public String avatar;
    }
}
