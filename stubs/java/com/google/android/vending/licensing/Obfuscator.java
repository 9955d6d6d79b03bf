/*
 * Stand-in for the obfuscator type of Google Play's licensing library, which no registry serves:
 * the type that APKExpansionPolicy takes; nothing is stored, so nothing is obfuscated.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
