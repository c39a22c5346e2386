// Stand-in for the obfuscated Play Billing library's BillingResult: a response code
// (0 ok, 1 user cancelled, 8 item not owned).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
