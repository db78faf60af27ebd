package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for firebase-auth (no registry here serves it): signs in when the code matches the one PhoneAuthProvider sent. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (credential.smsCode.equals(PhoneAuthProvider.sentCode(credential.verificationId))) {
            FirebaseUser user = new FirebaseUser();
            source.setResult(() -> user);
        } else {
            source.setException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid"));
        }
        return source.getTask();
    }
}
