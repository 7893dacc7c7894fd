// Stand-in for the Google Sign-In SDK's account: the e-mail the host signed in, its id and token derived from it.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        return Integer.toString(email.hashCode() & 0x7fffffff);
    }

    /** The token is the e-mail itself, so the Firebase stand-in can tell whom to sign in. */
    public String getIdToken() {
        return email;
    }

    public String getEmail() {
        return email;
    }
}
