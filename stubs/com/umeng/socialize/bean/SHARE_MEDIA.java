/** Stand-in for Umeng share's platform list (com.umeng.socialize.bean.SHARE_MEDIA), the platforms this app offers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    FACEBOOK,
    TWITTER,
    LINE
}
