/*
 * Stand-in for the AES obfuscator of Google Play's licensing library, which no registry serves:
 * only its constructor, which the project calls. It keeps nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
