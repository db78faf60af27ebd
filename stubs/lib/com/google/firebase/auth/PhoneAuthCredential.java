package com.google.firebase.auth;

/** Stand-in for firebase-auth (no registry here serves it): a verification id with the code the user typed. */
public class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
