package com.galmeto.base.bean;

/** The gift carried by a private-chat gift message (price, image, name, animation). */
public class GiftInfo {
    public String coins;
    public String img;
    public String name;
    public String svg;
}
