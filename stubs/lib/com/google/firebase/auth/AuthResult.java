package com.google.firebase.auth;

/** Stand-in for firebase-auth (no registry here serves it): the result of a sign-in. */
public interface AuthResult {
    FirebaseUser getUser();
}
