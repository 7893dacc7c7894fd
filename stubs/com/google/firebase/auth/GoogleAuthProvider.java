// Stand-in for Firebase Authentication's Google provider: the Google stand-in's idToken is the account's e-mail.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
