/*
 * Stand-in for the result of a Firebase sign-in. Not the real SDK.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
