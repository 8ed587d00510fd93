/** Stand-in for Google Sign-In options, with the one-letter (obfuscated) members the callers use; no keys are checked. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The default sign-in options (DEFAULT_SIGN_IN). */
    public static final GoogleSignInOptions q = new GoogleSignInOptions(false, null, null);

    final boolean email;
    final String idTokenClientId;
    final String serverAuthCodeClientId;

    private GoogleSignInOptions(boolean email, String idTokenClientId, String serverAuthCodeClientId) {
        this.email = email;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    public static final class Builder {
        private boolean email;
        private String idTokenClientId;
        private String serverAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        /** Asks for the e-mail address. */
        public Builder b() {
            email = true;
            return this;
        }

        /** Asks for an ID token for this server client id. */
        public Builder a(String serverClientId) {
            // Neither setter checks that the ID-token and auth-code client ids agree; Play
            // services rejects two different server client ids.
            idTokenClientId = serverClientId;
            return this;
        }

        /** Asks for a server auth code for this server client id. */
        public Builder b(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
