// Stand-in for the obfuscated Play Billing library's Purchase, read from its JSON with org.json:
// a() product id, b() purchase token, d() acknowledged, e() original JSON, f() signature,
// getPurchaseState() (1 purchased, 2 pending).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        productId = json.optString("productId");
        purchaseToken = json.optString("purchaseToken");
        // Kept as written in the JSON; the library instead reports JSON state 4 as pending (2) and
        // any other state as purchased (1).
        purchaseState = json.optInt("purchaseState");
        acknowledged = json.optBoolean("acknowledged");
    }

    public String a() {
        return productId;
    }

    public String b() {
        return purchaseToken;
    }

    public boolean d() {
        return acknowledged;
    }

    public String e() {
        return originalJson;
    }

    public String f() {
        return signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
