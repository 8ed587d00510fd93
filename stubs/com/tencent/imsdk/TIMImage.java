/** Stand-in for the Tencent IM SDK's TIMImage: one size of a sent image; the url is the local path. */
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String url;

    TIMImage(TIMImageType type, String url) {
        this.type = type;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
