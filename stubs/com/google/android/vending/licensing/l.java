// Stand-in for the obfuscated licensing library's policy (class l). The stand-in checker always
// refuses, so the policy keeps nothing.
package com.google.android.vending.licensing;

import android.content.Context;

public class l {

    public l(Context context, AESObfuscator obfuscator) {
    }
}
