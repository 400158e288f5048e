// Stand-in for the Play licensing library and its licence server (outside SDK, not served by a registry here): keeps what it is made with; this stand-in stores nothing that it would hide.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
