// Stand-in for Firebase Authentication's sign-in result (the callers read nothing from it).
package com.google.firebase.auth;

public interface AuthResult {
}
