/*
 * Plain Serializable record of a user entry with uid, nickname, city, path, sign, an int status
 * and a tab list, each with a getter and a setter.
 */
package com.dramevik.chat.model;

import java.io.Serializable;
import java.util.List;

public class InterestedModel implements Serializable {

    /**
     * Builds a debug string that quotes the string fields and prints status and tab as they are;
     * sign is left out, so two records that differ only in sign print the same.
     */
    @Override
    public String toString() {
        return "InterestedModel{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", city='" + city + '\'' +
                ", path='" + path + '\'' +
                ", status=" + status +
                ", tab=" + tab +
                '}';
    }

    private String uid;
    private String nickname;
    private String city;
    private String path;
    private String sign;
    private int status;
    /**
     * Stored and returned by reference, so the list is shared with whoever set it.
     */
    private List<String> tab;

    public String getCity() {
        return city;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPath() {
        return path;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getTab() {
        return tab;
    }

    public String getUid() {
        return uid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTab(List<String> tab) {
        this.tab = tab;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
