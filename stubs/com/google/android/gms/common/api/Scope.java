/** Stand-in for Google Play services' OAuth Scope; x() is the (obfuscated) scope URI getter the callers use. */
package com.google.android.gms.common.api;

/**
 * No equals or hashCode here, unlike Play services' Scope, so sets compare scopes by identity.
 */
public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    /** The scope URI. */
    public String x() {
        return scopeUri;
    }
}
