/**
 * Stand-in only (not part of the Facebook SDK): the Facebook sign-in server cannot be reached here, so a
 * sign-in ends in FacebookCallback.onError unless a test has set a signed-in account with setAccount(..).
 */
package com.facebook.login;

public final class FacebookLoginStandIn {
    static String userId;
    static String name;
    static String token;

    private FacebookLoginStandIn() {}

    /** Makes the next sign-ins succeed with this account; setAccount(null, null, null) clears it. */
    public static synchronized void setAccount(String userId, String name, String token) {
        FacebookLoginStandIn.userId = userId;
        FacebookLoginStandIn.name = name;
        FacebookLoginStandIn.token = token;
    }

    static synchronized boolean hasAccount() {
        return token != null && userId != null;
    }
}
