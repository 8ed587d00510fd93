/** Stand-in for the Tencent IM SDK's TIMUserProfile: identifier, nick name and avatar url ("" when unknown). */
package com.tencent.imsdk;

public class TIMUserProfile {
    /** Keys of TIMFriendshipManager.modifySelfProfile. */
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";

    private final String identifier;
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
