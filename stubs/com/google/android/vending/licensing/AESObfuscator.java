// Stand-in for the obfuscated licensing library's AESObfuscator. The stand-in checker always
// refuses, so nothing is stored or obfuscated here.
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
