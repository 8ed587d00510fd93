/**
 * Stand-in only (not part of Google Play services): Google's sign-in server cannot be reached here, so a
 * sign-in ends in ApiException status 7 (NETWORK_ERROR) unless a test has set a signed-in account with setAccount(..).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInStandIn {
    private static GoogleSignInAccount account;

    private GoogleSignInStandIn() {}

    /**
     * Makes the next sign-ins succeed with this server auth code and these granted scope URIs (none given: the
     * default sign-in's "openid" and "profile"); null clears it.
     */
    public static synchronized void setAccount(String serverAuthCode, String... grantedScopeUris) {
        if (serverAuthCode == null) {
            account = null;
            return;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : grantedScopeUris.length > 0 ? grantedScopeUris : new String[] {"openid", "profile"}) {
            scopes.add(new Scope(uri));
        }
        account = new GoogleSignInAccount(serverAuthCode, scopes);
    }

    static synchronized GoogleSignInAccount account() {
        return account;
    }
}
