/*
 * Carries the viewer's entry state into the room screen: stream urls, follow, membership and
 * manager flags, pending red packets, PK and game state, and level and VIP badges. Fields are
 * public and also have getters, plus setters for the flags that change while the room is open, so
 * the screen updates this one object in place. Serializable lets it travel in an Intent or Bundle.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/** JSON bean: what entering a live room returns (stream urls, the viewer's state in the room). */
public class EntenModel implements Serializable {
    /**
     * Null when the reply omits it; a caller taking the first url must check the list first.
     */
    public List<String> steamurl;
    public boolean isnowords;
    public int isFirstGame;
    public int game_type;
    public boolean onPKing;
    /**
     * Java serialization of this object writes each element of this list, so RedpacketModel must
     * be Serializable or writing throws NotSerializableException once the list holds an item.
     */
    public List<RedpacketModel> redpacketqueue;
    public String isNewAdorable;
    public String showNewAdorable;
    public String showGrowfund;
    public String firstRechargeUrl;
    public String onimg;
    public String vipLevel;
    public String myLevel;
    public String wapurl;
    public long uidWatchMin;
    public long expireDoubleLevel;
    public boolean followed;
    public boolean isMember;
    /** The viewer manages this room (may kick and mute). */
    public boolean isManager;
    public boolean playUpAnimation;

    public boolean getIsnowords() {
        return isnowords;
    }

    public void setIsnowords(boolean isnowords) {
        this.isnowords = isnowords;
    }

    public int getIsFirstGame() {
        return isFirstGame;
    }

    public void setIsFirstGame(int isFirstGame) {
        this.isFirstGame = isFirstGame;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public boolean isOnPKing() {
        return onPKing;
    }

    public void setOnPKing(boolean onPKing) {
        this.onPKing = onPKing;
    }

    public List<RedpacketModel> getRedpacketqueue() {
        return redpacketqueue;
    }

    public String getIsNewAdorable() {
        return isNewAdorable;
    }

    public void setIsNewAdorable(String isNewAdorable) {
        this.isNewAdorable = isNewAdorable;
    }

    public String getShowNewAdorable() {
        return showNewAdorable;
    }

    public String getShowGrowfund() {
        return showGrowfund;
    }

    public String getFirstRechargeUrl() {
        return firstRechargeUrl;
    }

    public String getOnimg() {
        return onimg;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getMyLevel() {
        return myLevel;
    }

    public String getWapurl() {
        return wapurl;
    }

    public long getUidWatchMin() {
        return uidWatchMin;
    }

    public long getExpireDoubleLevel() {
        return expireDoubleLevel;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isManager() {
        return isManager;
    }

    /**
     * Only a setter exists; the flag is read through the public field.
     */
    public void setPlayUpAnimation(boolean playUpAnimation) {
        this.playUpAnimation = playUpAnimation;
    }
}
