/*
 * Stand-in for the licence check's callback of Google Play's licensing library, which no registry
 * serves: the three answers that the project handles.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
