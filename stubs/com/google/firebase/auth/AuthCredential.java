// Stand-in for Firebase Authentication's credential: carries the e-mail of the account to sign in.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;

    AuthCredential(String email) {
        this.email = email;
    }
}
