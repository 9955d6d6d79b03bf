/*
 * Stand-in for the licence checker of Google Play's licensing library, which no registry serves,
 * and for the licensing server behind it: it always refuses. checkAccess answers dontAllow with
 * Policy.NOT_LICENSED on the main thread, as a later answer; it never allows, and the key is not
 * used.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
