/*
 * Carries the account returned at login as public fields filled from the JSON reply, with a few
 * accessors named after the fields. The identity and flag fields are flat, and medals nests the
 * watch counter. Every field has only its default (zero, false or null) until the reply sets it.
 */
package com.galmeto.base.bean;

/** JSON bean: the logged-in account (uid, tokens, account type and flags). */
public class LoginModel {
    public int uid;
    public String token;
    public String sig;
    public String utype;
    public String anchor_type;
    public int is_disturbance;
    public boolean is_reward_exGift;
    public boolean isluckydraw;
    public boolean isNewX;
    public String sendcoin;
    /**
     * Null unless the reply holds a medals object, so getMedals must be checked before getWatch is
     * read.
     */
    public MedalsBean medals;

    public boolean isIs_reward_exGift() {
        return is_reward_exGift;
    }

    public void setIs_reward_exGift(boolean is_reward_exGift) {
        this.is_reward_exGift = is_reward_exGift;
    }

    public boolean isIsluckydraw() {
        return isluckydraw;
    }

    public MedalsBean getMedals() {
        return medals;
    }

    /** The account's medal counters (watch: seconds watched). */
    public static class MedalsBean {
        public int watch;

        public int getWatch() {
            return watch;
        }

        public void setWatch(int watch) {
            this.watch = watch;
        }
    }
}
