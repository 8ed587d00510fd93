/** Stand-in for a signed-in Google account; B() and G() are the (obfuscated) getters the callers use. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import java.util.Collections;
import java.util.Set;

/**
 * Only the server auth code and granted scopes here; the Play services account also carries the
 * id, e-mail and ID token.
 */
public class GoogleSignInAccount {
    private final String serverAuthCode;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String serverAuthCode, Set<Scope> grantedScopes) {
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
    }

    /** The granted scopes. */
    public Set<Scope> B() {
        return grantedScopes;
    }

    /** The server auth code. */
    public String G() {
        return serverAuthCode;
    }
}
