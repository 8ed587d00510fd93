/*
 * Holds one profile record as plain fields, each with a getter and a setter, plus a nested
 * AudioBean for a clip path and a time string. Nearly every value is a String, including age,
 * level, weight and status, so callers parse them as needed; only member_level is an int and price
 * a long. This class and AudioBean both implement Serializable, so an instance can be written
 * whole through Java serialization as long as the tab list serializes too. The isPlay flag sits
 * apart from the other fields and starts false.
 */
package com.dramevik.chat.model;

import java.io.Serializable;
import java.util.List;

public class GirlsModel implements Serializable {

    private String age;
    /**
     * Null until set and without a default, unlike the fields inside AudioBean, so callers must
     * check it before reading path or time.
     */
    private AudioBean audio;
    private String city;
    private String constellation;
    private String howPay;
    private String is_disturb;
    private String level;
    private int member_level;
    private String nickname;
    private String pic;
    private long price;
    private String sign;
    private String signature;
    private String status;
    /**
     * The setter stores the caller's list reference and the getter hands back that same list, so
     * edits made through either side are seen by the other.
     */
    private List<String> tab;
    private String time_span;
    private String uid;
    private String weight;

    public String getAge() {
        return age;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public String getCity() {
        return city;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getHowPay() {
        return howPay;
    }

    public String getIs_disturb() {
        return is_disturb;
    }

    public String getLevel() {
        return level;
    }

    public int getMember_level() {
        return member_level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public long getPrice() {
        return price;
    }

    public String getSign() {
        return sign;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getTab() {
        return tab;
    }

    public String getTime_span() {
        return time_span;
    }

    public String getUid() {
        return uid;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setHowPay(String howPay) {
        this.howPay = howPay;
    }

    public void setIs_disturb(String is_disturb) {
        this.is_disturb = is_disturb;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMember_level(int member_level) {
        this.member_level = member_level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTab(List<String> tab) {
        this.tab = tab;
    }

    public void setTime_span(String time_span) {
        this.time_span = time_span;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Initialised to false when each instance is created, like the fields declared above it, and
     * changed only through setPlay.
     */
    private boolean isPlay = false;

    /**
     * Nested holder for the audio clip; it must be Serializable itself, or serializing a
     * GirlsModel with a non-null audio would fail.
     */
    public static class AudioBean implements Serializable {

        /**
         * Both strings default to empty rather than null, so a fresh AudioBean never returns null
         * unless a setter is given null.
         */
        private String path = "";
        private String time = "";

        public String getPath() {
            return path;
        }

        public String getTime() {
            return time;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
