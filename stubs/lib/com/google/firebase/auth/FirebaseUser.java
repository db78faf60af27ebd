package com.google.firebase.auth;

/** Stand-in for firebase-auth (no registry here serves it): the signed-in user; the app reads nothing from it. */
public class FirebaseUser {
}
