// Stand-in for the obfuscated Play Billing library's client implementation: it answers unpaid.
// The purchases it holds start empty; only test code (same package) can add to the store.
// Answers are posted on the main looper like the real asynchronous client; queryPurchases is
// synchronous.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class m extends BillingClient {
    static final List<Purchase> store = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    m(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(0));
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(0, new ArrayList<>(store));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(0), details);
            }
        });
    }

    @Override
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase is made: the flow ends as cancelled by the user (response 1).
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null)
                    purchasesListener.onPurchasesUpdated(new BillingResult(1), null);
            }
        });
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        // 0 when a held purchase has that token, 8 (item not owned) otherwise.
        int code = 8;
        for (Purchase purchase : store) {
            if (purchase.b().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = 0;
            }
        }
        final int responseCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(responseCode));
            }
        });
    }
}
