/*
 * Holds a single instance of the customer-service details, reached through two static fields and a
 * static getter that all return the same object.
 */
package com.galmeto.base.utils;

/**
 * The details handed to the customer-service module when a chat is opened. Reachable as
 * CustomServiceInfo.INSTANCE.getInfo() (Java), CustomServiceInfo.getInfo() and
 * CustomServiceInfo.info (Kotlin); all give the one instance.
 */
public final class CustomServiceInfo {
    public static final CustomServiceInfo INSTANCE = new CustomServiceInfo();
    public static final CustomServiceInfo info = INSTANCE;

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private CustomServiceInfo() {
    }

    public static CustomServiceInfo getInfo() {
        return INSTANCE;
    }
}
