/*
 * Fields are public; img alone has a getter, while all four have setters, so a banner can be built
 * in code as well as parsed.
 */
package com.galmeto.base.bean;

/** JSON bean: one banner (image, link, title, flag). */
public class BannerModel {
    public String img;
    public String href;
    public String title;
    public String flag;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
