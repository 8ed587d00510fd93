/** Stand-in for the LINE SDK's permission Scope; c is the (obfuscated) PROFILE scope the callers use. */
package com.linecorp.linesdk;

public final class Scope {
    /** The "profile" scope. */
    public static final Scope c = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }
}
