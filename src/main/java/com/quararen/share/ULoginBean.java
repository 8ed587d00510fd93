/*
 * Plain public fields that UShare fills, giving name and nickName, headimgurl and iconUrl, and sex
 * and gender the same value each; extra is left unset there.
 */
package com.quararen.share;

/** What a third-party platform tells about the user who authorized the app. */
public class ULoginBean {
    public String uid;
    public String unionid;
    public String accessToken;
    public String name;
    public String nickName;
    public String headimgurl;
    public String iconUrl;
    public String sex;
    public String gender;
    public String extra;
}
