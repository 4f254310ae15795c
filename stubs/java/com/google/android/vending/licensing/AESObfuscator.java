// Stand-in for the licensing library's AESObfuscator; the refusing checker caches nothing, so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
