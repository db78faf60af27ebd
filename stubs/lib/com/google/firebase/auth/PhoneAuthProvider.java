/*
 * Issues a random six-digit code under a fresh UUID verification id and keeps it in a static map,
 * which FirebaseAuth checks on sign-in. The timeout and activity arguments are ignored, and
 * neither onVerificationCompleted nor onVerificationFailed is called here, unlike the library.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for firebase-auth (no registry here serves it): no SMS can be sent, so the 6-digit code
 * is written to the log (tag "FirebaseAuthStub") and onCodeSent is called on the main thread.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String> SENT = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static synchronized String sentCode(String verificationId) {
        return SENT.get(verificationId);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        synchronized (PhoneAuthProvider.class) {
            SENT.put(verificationId, code);
        }
        Log.i("FirebaseAuthStub", "OTP for " + phoneNumber + ": " + code);
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
