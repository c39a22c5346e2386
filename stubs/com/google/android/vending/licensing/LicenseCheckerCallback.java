// Stand-in for the obfuscated licensing library's LicenseCheckerCallback. The stand-in checker
// always refuses: only b(int) is ever called. a(int) allow, b(int) don't allow,
// c(int) application error.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void a(int reason);

    void b(int reason);

    void c(int errorCode);
}
