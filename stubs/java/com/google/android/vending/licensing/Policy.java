/*
 * Stand-in for the licence policy type of Google Play's licensing library, which no registry
 * serves: only what the project needs. It holds the reason that the licence stand-in refuses with.
 */
package com.google.android.vending.licensing;

public interface Policy {
    /** The reason given with every refusal: the app is not licensed. */
    int NOT_LICENSED = 0x0231;
}
